/*
 * The stock voice message view with read state shown. The constructor only passes the Context on,
 * because the parent requires one.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import io.rong.imkit.model.ProviderTag;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class MyVoiceMessageItemProvider extends VoiceMessageItemProvider {

    public MyVoiceMessageItemProvider(Context context) {
        super(context);
    }
}
