/*
 * Registers the stock file message view for FileMessage, with read state shown.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.FileMessage;

@ProviderTag(messageContent = FileMessage.class, showReadState = true)
public class MyFileMessageItemProvider extends FileMessageItemProvider {
}
