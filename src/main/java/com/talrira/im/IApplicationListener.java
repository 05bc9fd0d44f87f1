/*
 * Defines application lifecycle hooks for attaching a base context, creation and configuration
 * changes, plus getters for the assets, class loader and resources to use.
 */
package com.talrira.im;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    AssetManager getProxyAssets();

    ClassLoader getProxyClassLoader();

    Resources getProxyResources();

    void onProxyConfigurationChanged(Configuration newConfig);
}
