package com.talrira.contactmasssend;

import io.rong.imkit.IExtensionClickListener;

/**
 * An IExtensionClickListener that does nothing, for listeners that take only some of its calls.
 */
public class SimpleExtensionClickListener implements IExtensionClickListener {
}
