// Stand-in for RongCloud's Sight (short video) extension module.
package io.rong.sight;

import io.rong.imkit.IExtensionModule;

public class SightExtensionModule implements IExtensionModule {
}
