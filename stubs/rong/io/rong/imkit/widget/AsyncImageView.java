// Stand-in for RongCloud IMKit's AsyncImageView: an ImageView that loads its picture from an
// address through the IM kit's image loader.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.rong.imageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(String url, int defaultResId) {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }
}
