/*
 * Searches one private chat's messages for typed words and lists the summary text of each match.
 * On each edit the result list is rebuilt: the chat's messages are fetched from the IM kit, each
 * content is turned into its provider's summary, and summaries containing the words are kept. The
 * adapter wraps the same list that is cleared and refilled, so one notify after the loop redraws
 * it.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrira.im.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the text messages of one private chat: as the user types, the messages containing
 * the words are listed.
 */
public class SearchHistoryActivity extends BaseActivity {
    private static final String EXTRA_TARGET = "targetId";
    private static final String EXTRA_NAME = "name";

    public static void startByImIdFromPrivate(Context context, String imId, String name) {
        context.startActivity(new Intent(context, SearchHistoryActivity.class)
                .putExtra(EXTRA_TARGET, imId).putExtra(EXTRA_NAME, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String targetId = getIntent().getStringExtra(EXTRA_TARGET);
        setHeadTitle(getIntent().getStringExtra(EXTRA_NAME));
        setTitle("返回");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText keyword = new EditText(this);
        keyword.setHint("搜索聊天记录");
        root.addView(keyword);
        final List<String> found = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, found);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        root.addView(list);
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                found.clear();
                // Surrounding spaces are trimmed, so " hi " searches for "hi".
                String words = s.toString().trim();
                // Blank input, an absent IM client or a missing chat id leaves the list empty.
                if (!words.isEmpty() && RongIM.getInstance() != null && targetId != null) {
                    for (Message m : RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, targetId)) {
                        // Messages with no content, or whose content type has no registered
                        // provider, give no text and are skipped.
                        IContainerItemProvider.MessageProvider provider = m.getContent() == null ? null
                                : RongIM.getMessageTemplate(m.getContent().getClass());
                        String text = provider == null ? null : String.valueOf(provider.getContentSummary(m.getContent()));
                        // Matching is a plain, case-sensitive substring test on the summary; each
                        // matching message adds one row.
                        if (text != null && text.contains(words)) found.add(text);
                    }
                }
                // This also runs when the input is blank, so clearing the field empties the shown
                // list.
                adapter.notifyDataSetChanged();
            }
        });
        setContentView(root);
    }
}
