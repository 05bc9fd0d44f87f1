// Stand-in for RongCloud IMKit's IExtensionModule: a module that adds entries to the chat
// input's "+" panel.
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    /** The module's tabs of the emoticon board; none unless the module has some. */
    default List<IEmoticonTab> getEmoticonTabs() {
        return null;
    }

    /** Called when an input panel is set up for a conversation. */
    default void onAttachedToExtension(RongExtension extension) {
    }
}
