// Stand-in for PictureSelector 2.x's PictureMimeType: the kinds of media a pick offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME type of the system picker's request for a kind. */
    public static String mimeTypeOf(int type) {
        return type == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
