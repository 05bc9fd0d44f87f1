package com.talrira.im.ui.rong;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.mivinia.call.bridge.CallBridgeManager;
import com.talrira.im.R;
import com.talrira.im.ui.rong.helper.ConversationSettingHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: the private-chat settings pin the chat and silence it in the IM client. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailActivityTest {

    @Test
    public void switchesPinAndSilenceTheChat() {
        Context app = RuntimeEnvironment.getApplication();
        CallBridgeManager.getInstance().initDB(app, "u1");
        // the chat exists: the settings screen is opened from it
        RongIM.getInstance().insertMessage(Message.obtain("im-lisi", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));
        Intent intent = new Intent(app, FriendDetailActivity.class).putExtra("targetId", "im-lisi");
        FriendDetailActivity activity = Robolectric.buildActivity(FriendDetailActivity.class, intent).setup().get();

        ((CompoundButton) activity.findViewById(R.id.sw_freind_top)).setChecked(true);
        ((CompoundButton) activity.findViewById(R.id.sw_friend_notfaction)).setChecked(true);

        final boolean[] top = {false};
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "im-lisi",
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        top[0] = conversation != null && conversation.isTop();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        assertTrue(top[0]);
        assertTrue(ConversationSettingHelper.getUserTop("im-lisi"));
        assertTrue(ConversationSettingHelper.getUserNotiOpen("im-lisi"));

        ((CompoundButton) activity.findViewById(R.id.sw_freind_top)).setChecked(false);
        assertFalse(ConversationSettingHelper.getUserTop("im-lisi"));
    }
}
