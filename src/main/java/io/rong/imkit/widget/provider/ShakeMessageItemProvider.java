/*
 * Shows a ShakeMessage as a plain TextView holding its tagged summary. A tap plays a short
 * sideways shake on the tapped view. Nothing is sent or stored on a tap; the effect is only visual
 * and local.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.message.ShakeMessage;

/**
 * A "shake" nudge: its words in the chat; a tap shakes the bubble.
 */
@ProviderTag(messageContent = ShakeMessage.class, showReadState = true)
public class ShakeMessageItemProvider extends IContainerItemProvider.MessageProvider<ShakeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, ShakeMessage content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public void onItemClick(View view, int position, ShakeMessage content, UIMessage message) {
        // Moves from 10 px left to 10 px right of the view's place, with no vertical movement.
        TranslateAnimation shake = new TranslateAnimation(-10, 10, 0, 0);
        // Each pass takes 60 ms. Five repeats in REVERSE mode make six passes swinging back and
        // forth, about 360 ms in all.
        shake.setDuration(60);
        shake.setRepeatCount(5);
        shake.setRepeatMode(TranslateAnimation.REVERSE);
        view.startAnimation(shake);
    }

    @Override
    public Spannable getContentSummary(ShakeMessage data) {
        // A null content gives just the tag and a space.
        return new SpannableString("[抖一抖] " + (data.getContent() == null ? "" : data.getContent()));
    }
}
