// Stand-in for RongCloud IMKit's IExtensionModule: a module that adds to the chat input bar.
package io.rong.imkit;

public interface IExtensionModule {
}
