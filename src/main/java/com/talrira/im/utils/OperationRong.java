/*
 * Each method returns without doing anything when the IM instance is null. Otherwise it asks the
 * client for the change. On success the requested value is mirrored into
 * ConversationSettingHelper, keyed by targetId alone. On error a "设置失败" toast is shown through the
 * passed context.
 */
package com.talrira.im.utils;

import android.content.Context;

import com.talrira.im.ui.rong.helper.ConversationSettingHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Conversation settings in the IM client: pinning and do-not-disturb. What the client accepts is
 * also kept in ConversationSettingHelper; a refusal is toasted.
 */
public class OperationRong {

    public static void setConverstionNotif(final Context context, Conversation.ConversationType type, final String targetId,
                                           final boolean doNotDisturb) {
        // A null instance means no toast and no change to the helper: the call is simply dropped.
        if (RongIM.getInstance() == null) return;
        RongIM.getInstance().setConversationNotificationStatus(type, targetId,
                doNotDisturb ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        // Stores the value that was asked for, not the returned status. Because
                        // only targetId is the key, the same id under two conversation types
                        // shares one stored value.
                        ConversationSettingHelper.setUserNotiOpen(targetId, doNotDisturb);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        NToast.shortToast(context, "设置失败");
                    }
                });
    }

    public static void setConversationTop(final Context context, Conversation.ConversationType type, final String targetId,
                                          final boolean top) {
        if (RongIM.getInstance() == null) return;
        RongIM.getInstance().setConversationToTop(type, targetId, top, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // The returned Boolean is not checked; any success callback saves the requested
                // top flag.
                ConversationSettingHelper.setUserTop(targetId, top);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                NToast.shortToast(context, "设置失败");
            }
        });
    }
}
