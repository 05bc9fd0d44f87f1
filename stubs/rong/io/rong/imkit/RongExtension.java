// Stand-in for RongCloud IMKit's RongExtension: the chat input panel. A text field with a send
// button (text goes to the click listener's onSendToggleClick), a switch to the hold-to-talk
// button (its touches go to onVoiceInputToggleTouch), and a "+" panel with the plugins of the
// extension modules registered with RongExtensionManager. A plugin starts its activity through
// startActivityForPluginResult; the host hands the answer back with onActivityPluginResult.
// A "表情" board shows the modules' emoticon tabs, each module told when the panel is set up.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final EditText editText;
    private final Button voiceInput;
    private final Button sendButton;
    private final LinearLayout pluginPanel;
    private final LinearLayout emoticonBoard;
    private final List<IEmoticonTab> emoticonTabs = new ArrayList<>();
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;
    private IExtensionClickListener listener;

    public RongExtension(Context context) {
        this(context, null);
    }

    /**
     * This stub builds the bar and both panels in code, with fixed labels and no layout resource,
     * unlike IMKit, which inflates its own layouts; only the hold-to-talk button's text comes from
     * a string resource.
     */
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        final Button voiceToggle = new Button(context);
        voiceToggle.setText("语音");
        editText = new EditText(context);
        voiceInput = new Button(context);
        voiceInput.setText(io.rong.sight.R.string.rc_audio_input);
        voiceInput.setVisibility(GONE);
        Button emoticonToggle = new Button(context);
        emoticonToggle.setText("表情");
        Button pluginToggle = new Button(context);
        pluginToggle.setText("+");
        sendButton = new Button(context);
        sendButton.setText("发送");
        bar.addView(voiceToggle);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(voiceInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(emoticonToggle);
        bar.addView(pluginToggle);
        bar.addView(sendButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginPanel = new LinearLayout(context);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emoticonBoard = new LinearLayout(context);
        emoticonBoard.setOrientation(VERTICAL);
        emoticonBoard.setVisibility(GONE);
        addView(emoticonBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = emoticonBoard.getVisibility() != VISIBLE;
                emoticonBoard.setVisibility(show ? VISIBLE : GONE);
                for (int i = 0; show && i < emoticonTabs.size(); i++) emoticonTabs.get(i).onTableSelected(i);
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                editText.setText("");
                if (listener != null) listener.onSendToggleClick(v, text);
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = voiceInput.getVisibility() != VISIBLE;
                voiceInput.setVisibility(toVoice ? VISIBLE : GONE);
                editText.setVisibility(toVoice ? GONE : VISIBLE);
                sendButton.setVisibility(toVoice ? GONE : VISIBLE);
                voiceToggle.setText(toVoice ? "键盘" : "语音");
            }
        });
        voiceInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) listener.onVoiceInputToggleTouch(v, event);
                return true;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener != null && listener.onKey(v, keyCode, event);
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** The conversation the input belongs to; the panel then offers the modules' plugins for its type. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        plugins.clear();
        pluginPanel.removeAllViews();
        emoticonTabs.clear();
        emoticonBoard.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            if (module.getEmoticonTabs() != null) emoticonTabs.addAll(module.getEmoticonTabs());
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) plugins.addAll(list);
        }
        for (IEmoticonTab tab : emoticonTabs) {
            emoticonBoard.addView(tab.obtainTabPager(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(plugin.obtainTitle(getContext()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPluginClicked(plugin, position);
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(item);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener clickListener) {
        listener = clickListener;
    }

    public IExtensionClickListener getExtensionClickListener() {
        return listener;
    }

    /** Starts a plugin's activity from the host fragment; the request code carries the plugin's place. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        int position = plugins.indexOf(pluginModule);
        fragment.startActivityForResult(intent, ((position + 1) << 8) + requestCode);
    }

    /** Hands an activity answer to the plugin that asked for it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int position = (requestCode >> 8) - 1;
        if (position >= 0 && position < plugins.size()) {
            plugins.get(position).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
