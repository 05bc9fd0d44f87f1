/*
 * Shows every item of a ListAdapter in one row, left to right, as an AdapterView. setAdapter moves
 * the DataSetObserver from the old adapter to the new one and then fires it, which drops all
 * children and requests a layout. onLayout rebuilds the children from the adapter whenever their
 * count differs, places them edge to edge at the row's full height, and re-applies the stored
 * scroll offset. onMeasure grows the height to the tallest child when the parent does not fix it.
 * A tap on a child goes through performItemClick to the OnItemClickListener.
 */
package com.mivinia.call.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list laid out left to right (the department breadcrumb). Every item of the adapter is
 * shown; scrollTo(x) moves the row, kept within its width. A tap on an item goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Requested left edge in pixels, kept unclamped so that applyScroll can clamp it again after
     * each layout, once the content width is known.
     */
    private int mScrollX;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // onLayout rebuilds only when the child count differs from the adapter's, so removing
            // every child here forces a rebuild even when a data change keeps the count the same.
            removeAllViewsInLayout();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Fired even for a null adapter, so the old adapter's children are removed; with no
        // adapter, onLayout then returns early and the row stays empty.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls the row so that x is its left edge, as far as the items reach (kept through the next layout). */
    public void scrollTo(int x) {
        mScrollX = x;
        applyScroll();
    }

    private void applyScroll() {
        // Example: content 900 px wide in a 400 px view with mScrollX 700 gives max 500, so the
        // row scrolls to 500. A negative x gives 0, and content narrower than the view gives max
        // 0.
        int max = Math.max(0, contentWidth() - getWidth());
        scrollTo(Math.max(0, Math.min(mScrollX, max)), 0);
    }

    private int contentWidth() {
        // The children sit edge to edge from x=0, so the last child's right edge is the total
        // content width; it is 0 with no children.
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // Children are measured only in onLayout, so this uses their heights from the previous
        // layout. On the first pass there are no children and the parent's height stays.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && height > 0) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mAdapter == null) {
            return;
        }
        if (getChildCount() != mAdapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                final int position = i;
                // The convertView is null, so the adapter builds each item view anew on every
                // rebuild.
                final View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per child, so each listener reports its own index
                        // and the adapter's id for it.
                        performItemClick(child, position, mAdapter.getItemId(position));
                    }
                });
            }
        }
        int x = 0;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained, so each child takes its natural width; height is forced to
            // the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // Clamped again here because the new children can change the content width.
        applyScroll();
    }
}
