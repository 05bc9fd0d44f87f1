/*
 * Holds a crop request code and a default photo output size of 720 by 1280.
 */
package com.peldelia.sdk.demo.utils;

public class MyConstant {
    public final static int RC_CROP = 1001;
    public static int DEFAULT_PHOTO_OUTPUT_X = 720;
    public static int DEFAULT_PHOTO_OUTPUT_Y = 1280;
}
