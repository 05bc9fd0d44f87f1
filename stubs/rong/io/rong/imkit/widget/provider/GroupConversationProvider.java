// Stand-in for RongCloud IMKit's GroupConversationProvider: a group conversation in the
// conversation list, drawn as a private one, its summary led by the sender's name.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ConversationProviderTag;

@ConversationProviderTag(conversationType = "group")
public class GroupConversationProvider extends PrivateConversationProvider {

    /** The group's id: IMKit here has no source of group names. */
    @Override
    public String getTitle(String targetId) {
        return targetId;
    }
}
