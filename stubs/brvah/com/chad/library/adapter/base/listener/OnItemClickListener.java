// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a touch listener for a RecyclerView that
// reports taps and long presses on rows of a BaseQuickAdapter, positions counted without the header.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Reports only taps and long presses on whole rows; the library's OnItemClickListener is built on
 * its SimpleClickListener, which also reports clicks on child views inside a row.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mGestureDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View row = mRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    int position = rowPosition(row);
                    if (position >= 0) {
                        onSimpleItemClick(adapter(), row, position);
                    }
                    return position >= 0;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    View row = mRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    int position = rowPosition(row);
                    if (position >= 0) {
                        onItemLongClick(adapter(), row, position);
                    }
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private BaseQuickAdapter adapter() {
        return (BaseQuickAdapter) mRecyclerView.getAdapter();
    }

    private int rowPosition(View row) {
        if (row == null || !(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return -1;
        }
        int position = mRecyclerView.getChildAdapterPosition(row) - adapter().getHeaderLayoutCount();
        return position < adapter().getData().size() ? position : -1;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
