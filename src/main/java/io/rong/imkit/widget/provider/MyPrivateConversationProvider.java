package io.rong.imkit.widget.provider;

/**
 * The app's provider for one-to-one conversations in the conversation list.
 */
public class MyPrivateConversationProvider extends PrivateConversationProvider {
}
