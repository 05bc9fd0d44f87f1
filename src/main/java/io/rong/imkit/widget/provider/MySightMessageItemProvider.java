/*
 * Registers the stock short video message view for SightMessage, adding only that read state is
 * shown.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.sight.SightMessageItemProvider;
import io.rong.message.SightMessage;

@ProviderTag(messageContent = SightMessage.class, showReadState = true)
public class MySightMessageItemProvider extends SightMessageItemProvider {
}
