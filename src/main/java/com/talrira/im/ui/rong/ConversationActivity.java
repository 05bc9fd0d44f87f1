package com.talrira.im.ui.rong;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talrira.im.base.BaseActivity;
import com.talrira.im.ui.home.MainActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * A chat, opened by rong://&lt;package&gt;/conversation/{private|group}?targetId=&amp;title=[&amp;back_to_list=]:
 * IMKit's conversation fragment (the messages through their providers, and the input panel, which
 * sends through RongIM.sendMessage). For a private chat the title bar's right button opens the
 * partner's settings (FriendDetailActivity). With back_to_list=true, going back leads to the
 * conversation list.
 */
public class ConversationActivity extends BaseActivity {
    public String mTargetId;
    private boolean backToList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        mTargetId = uri == null ? null : uri.getQueryParameter("targetId");
        String title = uri == null ? null : uri.getQueryParameter("title");
        backToList = uri != null && "true".equals(uri.getQueryParameter("back_to_list"));
        setHeadTitle(TextUtils.isEmpty(title) ? mTargetId : title);
        setTitle("返回");
        if (uri != null && Conversation.ConversationType.PRIVATE.getName().equals(uri.getLastPathSegment())) {
            Button detail = getBtn_right();
            detail.setText("详情");
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendDetailActivity.start(ConversationActivity.this, mTargetId);
                }
            });
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(com.talrira.im.R.id.rong_content);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(com.talrira.im.R.id.rong_content, new ConversationFragment()).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        if (backToList) {
            MainActivity.start(this, 0);
        }
        super.onBackPressed();
    }
}
