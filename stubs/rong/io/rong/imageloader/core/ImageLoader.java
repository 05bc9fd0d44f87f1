// Stand-in for RongCloud's bundled image loader; it hands on to Universal Image Loader.
package io.rong.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader uil =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        uil.init(configuration.uil);
    }

    public boolean isInited() {
        return uil.isInited();
    }

    public void displayImage(String uri, ImageView imageView) {
        uil.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        uil.displayImage(uri, imageView, options == null ? null : options.uil);
    }
}
