/*
 * Base fragment that reports when it becomes visible to the user through onShow and onHide, and
 * keeps shared helpers for toasts, unit conversion, Glide images and RecyclerView dividers.
 * Visibility is tracked across setUserVisibleHint and onViewCreated with two flags that onCreate
 * resets. Subclasses must assign rootView for the hint path to fire, and the helpers rely on the
 * context stored in onAttach.
 */
package com.mivinia.call.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.RecycleViewDivider;

public class BaseFmt extends Fragment {
    /**
     * 上下文
     */
    protected Context context;

    /**
     * Never assigned here; while it stays null, setUserVisibleHint returns early, so subclasses
     * set it when they create their view.
     */
    @Nullable
    protected View rootView;
    /**
     * 加载更多状态
     */
    protected boolean hasMore = false;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists, as when a pager sets them up ahead of
        // creation, are ignored here and handled later by onViewCreated.
        if (rootView == null) {
            return;
        }
        // Records that a hint was handled with a view, which stops onViewCreated from firing
        // onShow a second time.
        hasCreateView = true;
        if (isVisibleToUser) {
            onShow();
            isFragmentVisible = true;
        } else {
            // A true hint calls onShow each time, but onHide fires only after an onShow, so a
            // fragment that was never shown is never hidden.
            if (isFragmentVisible) {
                onHide();
                isFragmentVisible = false;
            }
        }
    }

    //1.初始化的过程中调用
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    //2.视图创建完成
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment already marked visible when its view is created, such as a plain
        // fragment with the default hint of true, as long as no hint has been handled with a view.
        if (!hasCreateView && getUserVisibleHint()) {
            onShow();
            isFragmentVisible = true;
        }

    }

    //3.宿主Activity创建完成
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private boolean hasCreateView;
    private boolean isFragmentVisible;

    /**
     * Reset in onCreate so a recreated fragment starts as not shown.
     */
    private void initVariable() {
        hasCreateView = false;
        isFragmentVisible = false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helpers read this directly, so they need the fragment to be attached first.
        this.context = context;

    }

    public void onShow() {
        Log.e("hidden", "onShow");
    }

    public void onHide() {
        Log.e("hidden", "onHide");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void showToast(String msg) {
        ToastUtils.show(context, msg);
    }

    protected void showToast(int resid) {
        ToastUtils.show(context, resid);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    protected int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    protected void displayImage(String url, ImageView imageView, int defult) {
        // Glide bound to the host context follows that screen's lifecycle; defult serves as both
        // the placeholder and the error image.
        Glide.with(context).load(url)
                .placeholder(defult)
                .error(defult)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    protected void addHspiteLine(RecyclerView listview) {
        addHspiteLine(listview, R.color.spiteColor);
    }

    protected void addHspiteLine(RecyclerView listview, int colorid) {
        listview.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(colorid)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
