/*
 * A 0..1 progress value drives the ring. start() animates it linearly over TIME_MILLIS, and each
 * frame calls invalidate. onDraw then paints a dark disc, a white arc of 360·progress degrees
 * clockwise from the top, and the centred text. stop() cancels the animation and leaves progress
 * where it was; detaching from the window calls stop.
 */
package com.talrira.im.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The round "skip" button of the splash screen: the text in a circle whose ring fills (COUNT)
 * or empties (COUNT_BACK) over the countdown time. start() runs the countdown.
 */
public class CountDownProgressView extends View {

    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * COUNT_BACK by default, so a fresh view shows a full ring (progress 1).
     */
    private ProgressType progressType = ProgressType.COUNT_BACK;
    private static final long TIME_MILLIS = 3000;
    private float progress = 1f;
    private static final String TEXT = "跳过";
    private ValueAnimator animator;

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(0x99000000);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressType(ProgressType type) {
        progressType = type;
        // Resets progress to the start of that type's sweep: 0 for COUNT, 1 for COUNT_BACK.
        progress = type == ProgressType.COUNT ? 0f : 1f;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void start() {
        // Stopping first keeps a restart from leaving two animators writing progress at once.
        stop();
        float from = progressType == ProgressType.COUNT ? 0f : 1f;
        // COUNT runs 0→1 and COUNT_BACK runs 1→0; e.g. 1500ms into COUNT_BACK, progress is 0.5 and
        // the arc covers 180°.
        animator = ValueAnimator.ofFloat(from, 1f - from);
        animator.setDuration(TIME_MILLIS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // Listeners are removed before cancel, so no further frame changes progress or
            // redraws.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep invalidating, and holding, a view that is no
        // longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = ringPaint.getStrokeWidth();
        // Inset by the stroke width so the ring stays inside the view. E.g. a 60×60 view at
        // density 2 has cx 30 and stroke 4, so the radius is 26 and the stroke reaches 28.
        float radius = Math.min(cx, cy) - stroke;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90° starts the arc at twelve o'clock; the positive sweep runs clockwise.
        canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
        // ascent is negative and descent positive, so this moves the baseline to put the text's
        // middle on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(TEXT, cx, textY, textPaint);
    }
}
