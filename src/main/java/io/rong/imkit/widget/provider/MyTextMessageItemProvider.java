package io.rong.imkit.widget.provider;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.talrira.im.manager.FontSizeManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

/**
 * The text bubble, its text at the size the user chose on the font-size screen (FontSizeManager, in px).
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        super.bindView(v, position, content, message);
        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeManager.get());
    }
}
