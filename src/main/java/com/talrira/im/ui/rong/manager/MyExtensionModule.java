/*
 * Adds the big-emoticon tab to the IM kit's input panel and wires its taps for the chat the panel
 * belongs to. One tab instance lasts as long as the module. Each attach shows the add cell again,
 * sets a new listener bound to that panel, and registers the module for add-emoticon events, which
 * reload the tab. A tapped emoticon is made local in a task and then sent as an image message; the
 * add cell opens the emoticon manager screen.
 */
package com.talrira.im.ui.rong.manager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivinia.call.util.TaskScheduler;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.BigEmoManagerActivity;
import com.talrira.im.ui.rong.ImageEmoition.IBigEmojiItemClickListener;
import com.talrira.im.ui.rong.ImageEmoition.ImageBigEomTab;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's module of the input panel: the big-emoticon tab (when emoticons are supported). In a
 * chat a tapped emoticon is sent to the chat as a picture and the add icon opens
 * BigEmoManagerActivity; other screens may set their own listener after the panel is set up.
 */
public class MyExtensionModule implements IExtensionModule {
    private final ImageBigEomTab mImageBigEomTab = new ImageBigEomTab();

    public ImageBigEomTab getImageBigEomTab() {
        return mImageBigEomTab;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // No extra plugins for any conversation type.
        return new ArrayList<>();
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        if (!AppUtils.supportEmoticons()) {
            // Without emoticon support the panel gets no custom tabs.
            return Collections.emptyList();
        }
        List<IEmoticonTab> tabs = new ArrayList<>();
        tabs.add(mImageBigEomTab);
        return tabs;
    }

    @Override
    public void onAttachedToExtension(final RongExtension extension) {
        // EventBus refuses a second registration of the same subscriber, so a repeated attach only
        // checks.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // an added emoticon reloads the tab
        }
        // Set on each attach, so the panel's tab ends with the add cell.
        mImageBigEomTab.setHideAddIcon(false);
        mImageBigEomTab.setOnItemClickListener(new IBigEmojiItemClickListener() {
            @Override
            public void onEmojiClick(final Emoticon emoticon) {
                // The first task makes the local copy, and the second sends using the path that
                // task set.
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        EmoticonManager.getInstance().syncRemoteImageUrlToLocal(emoticon);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // An empty path means the download failed, so nothing is sent.
                        if (!TextUtils.isEmpty(emoticon.getPath())) {
                            Uri uri = Uri.fromFile(new File(emoticon.getPath()));
                            // The same local file address serves as both the thumbnail and the
                            // image.
                            Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(), ImageMessage.obtain(uri, uri, true));
                            RongIM.getInstance().sendImageMessage(message, null, null, null);
                        }
                    }
                });
            }

            @Override
            public void onAddEmoClick() {
                extension.getContext().startActivity(new Intent(extension.getContext(), BigEmoManagerActivity.class));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnAddEmoticon event) {
        mImageBigEomTab.reloadData();
    }
}
