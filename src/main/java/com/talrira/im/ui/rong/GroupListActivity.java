package com.talrira.im.ui.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrira.im.base.BaseActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's group chats. Tapping one opens it; when started to forward a message, tapping one
 * sends the message's content to that group instead and closes the list.
 */
public class GroupListActivity extends BaseActivity {
    private static Message forwardMessage;

    public static void start(Activity activity) {
        forwardMessage = null;
        activity.startActivity(new Intent(activity, GroupListActivity.class));
    }

    public static void startForwardMessage(Context context, Message message) {
        forwardMessage = message;
        Intent intent = new Intent(context, GroupListActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(forwardMessage == null ? "群组" : "转发到群组");
        setTitle("返回");
        final List<String> groups = RongIM.getInstance() == null ? new ArrayList<String>()
                : RongIM.getInstance().getConversationTargets(Conversation.ConversationType.GROUP);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupId = groups.get(position);
                if (forwardMessage != null) {
                    Message message = Message.obtain(groupId, Conversation.ConversationType.GROUP, forwardMessage.getContent());
                    message.setSenderUserId(RongIM.getInstance().getCurrentUserId());
                    message.setSentTime(System.currentTimeMillis());
                    RongIM.getInstance().insertMessage(message);
                    forwardMessage = null;
                    ToastUtils.show("已转发");
                } else {
                    AppUtils.startGroupChat(groupId, groupId);
                }
                finish();
            }
        });
        setContentView(list);
    }
}
