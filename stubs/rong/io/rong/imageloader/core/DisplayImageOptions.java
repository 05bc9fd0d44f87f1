// Stand-in for the display options of RongCloud's bundled image loader (a renamed copy of
// Universal Image Loader); it hands on to Universal Image Loader's DisplayImageOptions.
package io.rong.imageloader.core;

import android.graphics.Bitmap;

import io.rong.imageloader.core.assist.ImageScaleType;

public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions uil;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions uil) {
        this.uil = uil;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int resId) { b.showImageOnLoading(resId); return this; }

        public Builder showImageForEmptyUri(int resId) { b.showImageForEmptyUri(resId); return this; }

        public Builder showImageOnFail(int resId) { b.showImageOnFail(resId); return this; }

        public Builder resetViewBeforeLoading(boolean reset) { b.resetViewBeforeLoading(reset); return this; }

        public Builder cacheInMemory(boolean cache) { b.cacheInMemory(cache); return this; }

        public Builder cacheOnDisk(boolean cache) { b.cacheOnDisk(cache); return this; }

        public Builder imageScaleType(ImageScaleType type) { b.imageScaleType(type.uil); return this; }

        public Builder bitmapConfig(Bitmap.Config config) { b.bitmapConfig(config); return this; }

        public DisplayImageOptions build() { return new DisplayImageOptions(b.build()); }
    }
}
