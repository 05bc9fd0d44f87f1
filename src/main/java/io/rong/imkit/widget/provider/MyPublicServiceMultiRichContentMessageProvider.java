/*
 * Registers the stock multi-article public service view unchanged, adding only that read state is
 * shown.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.PublicServiceMultiRichContentMessage;

@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, showReadState = true)
public class MyPublicServiceMultiRichContentMessageProvider extends PublicServiceMultiRichContentMessageProvider {
}
