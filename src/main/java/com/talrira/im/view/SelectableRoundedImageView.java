/*
 * Each onDraw rebuilds a rounded-rectangle path, clips the canvas to it, then lets ImageView draw
 * the image inside the clip.
 */
package com.talrira.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An avatar image with rounded corners (a quarter of its smaller side).
 */
public class SelectableRoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // E.g. a 100×80 view gets corners of radius 80/4 = 20.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Only the image drawn by super.onDraw is clipped. The background, drawn before onDraw,
        // stays square, and restore keeps the clip off any later drawing.
        canvas.restore();
    }
}
