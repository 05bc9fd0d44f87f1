package com.talrira.im.ui.rong;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * A chat, opened by rong://&lt;package&gt;/conversation/{private|group}?targetId=&amp;title=: the
 * conversation's messages (as their providers summarise them) and a line to send text.
 */
public class ConversationActivity extends BaseActivity {
    public String mTargetId;
    private Conversation.ConversationType mType;
    private TextView messagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        mTargetId = uri == null ? null : uri.getQueryParameter("targetId");
        String type = uri == null ? null : uri.getLastPathSegment();
        mType = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(type)) mType = t;
        }
        String title = uri == null ? null : uri.getQueryParameter("title");
        setHeadTitle(TextUtils.isEmpty(title) ? mTargetId : title);
        setTitle("返回");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        messagesView = new TextView(this);
        root.addView(messagesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text) && RongIM.getInstance() != null) {
                    Message message = Message.obtain(mTargetId, mType, TextMessage.obtain(text));
                    message.setSenderUserId(RongIM.getInstance().getCurrentUserId());
                    message.setSentTime(System.currentTimeMillis());
                    RongIM.getInstance().insertMessage(message);
                    input.setText("");
                    showMessages();
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);
        showMessages();
    }

    private void showMessages() {
        StringBuilder sb = new StringBuilder();
        if (RongIM.getInstance() != null && mTargetId != null) {
            for (Message m : RongIM.getInstance().getMessages(mType, mTargetId)) {
                sb.append(summary(m.getContent())).append('\n');
            }
        }
        messagesView.setText(sb);
    }

    static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return content == null ? "" : content.getClass().getSimpleName();
    }
}
