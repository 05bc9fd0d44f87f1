// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the entry point of a picture pick
// started from a support-library Fragment. The served versions need AndroidX.
package com.luck.picture.lib;

import android.support.v4.app.Fragment;

public final class PictureSelector {
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /** mimeType: PictureMimeType.ofImage() and the like. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType);
    }
}
