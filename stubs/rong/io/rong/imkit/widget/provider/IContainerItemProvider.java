// Stand-in for RongCloud IMKit's IContainerItemProvider: the kinds of item providers that draw
// messages and conversations in the chat lists.
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider<T> {
    }

    interface ConversationProvider<T> extends IContainerItemProvider<T> {
    }
}
