/*
 * Adds a line of mSize pixels after each child of a RecyclerView and paints it in one fill color.
 * getItemOffsets reserves the space and onDraw fills that same gap, past the child's margin and
 * within the parent's padding. The line goes below each child when the orientation equals
 * LinearLayoutManager.HORIZONTAL, and to its right otherwise.
 */
package com.mivinia.call.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between the rows of a RecyclerView. HORIZONTAL draws a line of the given height
 * under each row (a vertical list); VERTICAL a line of that width right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int size, int color) {
        mOrientation = orientation;
        mSize = size;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than HORIZONTAL, not only VERTICAL, takes the right-hand branch.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts below the child's bottom margin, so the line lies in the gap reserved by
                // getItemOffsets and spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
