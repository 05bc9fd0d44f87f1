// Stand-in for RongCloud IMKit's AppServiceConversationProvider: a public service's conversation
// in the conversation list, drawn as a private one, titled by the service's id.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ConversationProviderTag;

@ConversationProviderTag(conversationType = "app_public_service")
public class AppServiceConversationProvider extends PrivateConversationProvider {

    @Override
    public String getTitle(String targetId) {
        return targetId;
    }
}
