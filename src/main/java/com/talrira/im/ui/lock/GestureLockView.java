/*
 * A custom view that turns a finger path into a digit string. onTouchEvent hit-tests the finger
 * against the nine point centres and appends each newly reached point. onDraw paints from the same
 * StringBuilder, so that builder is the one state both methods share. The view is square, sized to
 * its measured width, and the gesture is reset on each new touch, on lift and on any other action.
 */
package com.talrira.im.ui.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.talrira.im.R;

/**
 * Nine points in a 3x3 grid. A finger drawn through them makes the gesture: the points passed,
 * each once, as the digits 1-9 (row by row), handed to the listener when the finger lifts.
 */
public class GestureLockView extends View {
    public interface OnGestureListener {
        void onGesture(String gesture);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder gesture = new StringBuilder();
    private final int color;
    /**
     * fingerX of -1 means no finger is down, so onDraw draws no trailing line.
     */
    private float fingerX = -1, fingerY;
    private OnGestureListener listener;

    public GestureLockView(Context context) {
        super(context);
        color = getResources().getColor(R.color.layout_top_background);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float cell() {
        // Each cell is a third of the width; for example, a 900 px wide view has 300 px cells.
        return getWidth() / 3f;
    }

    private float x(int point) {
        // Point indexes 0-8 run row by row: the column is point % 3, the row is point / 3, and
        // each point sits at its cell centre. Example: point 5 (digit 6) is column 2, row 1, so
        // with 300 px cells it sits at (750, 450).
        return (point % 3 + 0.5f) * cell();
    }

    private float y(int point) {
        return (point / 3 + 0.5f) * cell();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture.setLength(0);
                // fall through: the first point may be under the finger
            case MotionEvent.ACTION_MOVE:
                fingerX = event.getX();
                fingerY = event.getY();
                for (int p = 0; p < 9; p++) {
                    String digit = String.valueOf(p + 1);
                    // A point counts as hit within a third of a cell from its centre (100 px with
                    // 300 px cells). indexOf keeps each digit from being added twice.
                    if (Math.hypot(fingerX - x(p), fingerY - y(p)) < cell() / 3 && gesture.indexOf(digit) < 0) {
                        gesture.append(digit);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                String drawn = gesture.toString();
                fingerX = -1;
                // The builder is cleared before the listener runs, so the dots turn grey once the
                // pattern has been handed over.
                gesture.setLength(0);
                if (!drawn.isEmpty() && listener != null) {
                    listener.onGesture(drawn);
                }
                break;
            // Any other action, such as ACTION_CANCEL, drops the gesture without calling the
            // listener.
            default:
                fingerX = -1;
                gesture.setLength(0);
        }
        invalidate();
        // Returning true claims the whole touch stream, so MOVE and UP events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int p = 0; p < 9; p++) {
            paint.setColor(gesture.indexOf(String.valueOf(p + 1)) >= 0 ? color : 0xFFCCCCCC);
            canvas.drawCircle(x(p), y(p), cell() / 8, paint);
        }
        paint.setColor(color);
        for (int i = 1; i < gesture.length(); i++) {
            // Maps each digit back to its point index: '1' becomes 0 and '9' becomes 8.
            int from = gesture.charAt(i - 1) - '1', to = gesture.charAt(i) - '1';
            canvas.drawLine(x(from), y(from), x(to), y(to), paint);
        }
        // The line from the last point to the finger is drawn only while touching, and only after
        // at least one point has been hit.
        if (fingerX >= 0 && gesture.length() > 0) {
            int last = gesture.charAt(gesture.length() - 1) - '1';
            canvas.drawLine(x(last), y(last), fingerX, fingerY, paint);
        }
    }
}
