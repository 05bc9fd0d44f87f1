package com.Veldetra.Plugin;

import android.os.Environment;

/**
 * Settings of the iAppOffice plugin: the Kinggrid licence key (none is held: the SDK refuses an
 * empty key) and the folder where local documents are kept.
 */
public interface Constant {
    String COPYRIGHT_VALUE_FORTRY = "";

    String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
}
