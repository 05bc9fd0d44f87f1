package com.talrira.im;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The AppCan proxy of the builds that set useAppCan: the AppCan engine is not part of this app,
 * so its assets, resources and class loader are those of the base context it is attached to.
 */
public class MyAppCanApplication implements IApplicationListener {
    private Context base;

    @Override
    public void onProxyAttachBaseContext(Context base) {
        this.base = base;
    }

    @Override
    public void onProxyCreate() {
    }

    @Override
    public AssetManager getProxyAssets() {
        return base.getAssets();
    }

    @Override
    public ClassLoader getProxyClassLoader() {
        return base.getClassLoader();
    }

    @Override
    public Resources getProxyResources() {
        return base.getResources();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        base.getResources().updateConfiguration(newConfig, base.getResources().getDisplayMetrics());
    }
}
