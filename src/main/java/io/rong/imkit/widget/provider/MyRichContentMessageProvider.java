/*
 * Registers the stock rich content view unchanged, with read state shown.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.RichContentMessage;

@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class MyRichContentMessageProvider extends RichContentMessageItemProvider {
}
