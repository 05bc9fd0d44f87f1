// Stand-in for the configuration of RongCloud's bundled image loader; it hands on to Universal
// Image Loader's ImageLoaderConfiguration.
package io.rong.imageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration uil;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration uil) {
        this.uil = uil;
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder b;

        public Builder(Context context) {
            b = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder denyCacheImageMultipleSizesInMemory() { b.denyCacheImageMultipleSizesInMemory(); return this; }

        public Builder memoryCacheSizePercentage(int percent) { b.memoryCacheSizePercentage(percent); return this; }

        public Builder diskCacheSize(int bytes) { b.diskCacheSize(bytes); return this; }

        public Builder diskCacheFileCount(int count) { b.diskCacheFileCount(count); return this; }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            // Null options throw NullPointerException in this stub, unlike Universal Image Loader,
            // whose builder takes null and falls back to its simple default options.
            b.defaultDisplayImageOptions(options.uil);
            return this;
        }

        public ImageLoaderConfiguration build() { return new ImageLoaderConfiguration(b.build()); }
    }
}
