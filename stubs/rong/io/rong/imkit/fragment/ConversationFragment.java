// Stand-in for RongCloud IMKit's ConversationFragment: one chat, for the rong:// conversation URI
// of its activity's intent. It lists the conversation's messages, each drawn by the provider
// registered for its type (RongIM.registerMessageTemplate: newView, bindView with a UIMessage),
// under the sender's name from the user-info provider; a tap and a long press on a message go to
// its provider. Under the list is the input panel (RongExtension) with the registered extension
// modules; typed text, picked pictures and what is recorded while the voice button is held are
// sent to the conversation.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the chat screen from plain views and the RongIM singleton, and refills the whole message
 * list on each resume and each store change; unlike IMKit, which pages in older history as the
 * user scrolls up, it loads every message of the conversation at once.
 */
public class ConversationFragment extends Fragment implements IExtensionClickListener {
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ListView listView;
    private RongExtension extension;
    private final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<Message> adapter;
    private MediaRecorder recorder;
    private File recording;
    private long recordStart;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (t.getName().equals(uri.getLastPathSegment())) conversationType = t;
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<Message>(getActivity(), 0, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return messageView(position, parent);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tap(view, position, false);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return tap(view, position, true);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getActivity());
        extension.setId(io.rong.sight.R.id.rc_extension);
        extension.setConversation(conversationType, targetId);
        extension.setFragment(this);
        extension.setExtensionClickListener(this);
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RongIM.getInstance() != null) RongIM.getInstance().addMessageObserver(refresh);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RongIM.getInstance() != null) RongIM.getInstance().removeMessageObserver(refresh);
    }

    private void reload() {
        messages.clear();
        if (RongIM.getInstance() != null && targetId != null) {
            messages.addAll(RongIM.getInstance().getMessages(conversationType, targetId));
        }
        adapter.notifyDataSetChanged();
        if (listView != null && !messages.isEmpty()) listView.setSelection(messages.size() - 1);
    }

    private static IContainerItemProvider.MessageProvider provider(Message message) {
        return message.getContent() == null ? null : RongIM.getMessageTemplate(message.getContent().getClass());
    }

    /** Hands a tap or a long press on a row to its message's provider; false when the message has none. */
    @SuppressWarnings("unchecked")
    private boolean tap(View row, int position, boolean longPress) {
        Message m = messages.get(position);
        IContainerItemProvider.MessageProvider provider = provider(m);
        if (provider == null) return false;
        if (longPress) provider.onItemLongClick((View) row.getTag(), position, m.getContent(), UIMessage.obtain(m));
        else provider.onItemClick((View) row.getTag(), position, m.getContent(), UIMessage.obtain(m));
        return true;
    }

    /** A message's row: the sender's name over the provider's view, own messages to the right. */
    @SuppressWarnings("unchecked")
    private View messageView(int position, ViewGroup parent) {
        Message message = messages.get(position);
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        IContainerItemProvider.MessageProvider provider = provider(message);
        if (provider == null) {
            TextView unknown = new TextView(getActivity());
            unknown.setText("[当前版本不支持此消息]");
            row.addView(unknown);
            row.setTag(unknown);
            return row;
        }
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean mine = message.getSenderUserId() != null && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId());
        row.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
        // The sender's name is shown as text here, where IMKit shows the sender's portrait image.
        if (tag.showPortrait()) {
            UserInfo info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            TextView name = new TextView(getActivity());
            name.setText(info != null && info.getName() != null ? info.getName() : message.getSenderUserId());
            row.addView(name);
        }
        View view = provider.newView(getActivity(), row);
        provider.bindView(view, position, message.getContent(), UIMessage.obtain(message));
        row.addView(view);
        if (message.getSentStatus() == Message.SentStatus.FAILED || message.getSentStatus() == Message.SentStatus.SENDING) {
            TextView state = new TextView(getActivity());
            state.setText(message.getSentStatus() == Message.SentStatus.FAILED ? "发送失败" : "发送中");
            row.addView(state);
        }
        row.setTag(view);
        return row;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    @Override
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
        SendImageManager.getInstance().sendImages(conversationType, targetId, selectedImages, origin);
    }

    /** Hold to talk: the press starts recording (AMR, in the cache), the release sends the recording. */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recording = new File(getActivity().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(recording.getPath());
                recorder.prepare();
                recorder.start();
                recordStart = SystemClock.elapsedRealtime();
            } catch (IOException | RuntimeException e) {
                recorder.release();
                recorder = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && recorder != null) {
            try {
                recorder.stop();
                VoiceMessage voice = new VoiceMessage();
                voice.setUri(Uri.fromFile(recording).toString());
                // The duration is in whole seconds, truncated, so a 2.7 s hold gives "2" and a 0.8
                // s hold sends a message with "0"; IMKit drops recordings shorter than a second,
                // stops at its recording time limit and lets a slide up cancel, and this stub has
                // none of these.
                voice.setDuration(String.valueOf((SystemClock.elapsedRealtime() - recordStart) / 1000));
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, voice), null, null, null);
            } catch (RuntimeException e) {
                recording.delete(); // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }
}
