package com.talrira.im.ui.rong.ImageEmoition;

import com.talrira.im.model.Emoticon;

/** Taps on the big-emoticon tab: an emoticon, or its add icon. */
public interface IBigEmojiItemClickListener {
    void onEmojiClick(Emoticon bigImageEmoJi);

    void onAddEmoClick();
}
