/*
 * Ties the bottom selection strip to SelectContactManager and EventBus: the strip lists the
 * manager's disabled users first, then its selected users. Removals and the confirm button go out
 * as EventBus events. Each OnChooseContactDataSetChanged event, received on the main thread,
 * rebuilds the list from the manager. The view is registered with EventBus only while it is
 * attached to a window.
 */
package com.talrira.im.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivinia.call.SelectContactManager;
import com.mivinia.call.bridge.EventManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomSelectedWidget extends BottomSelectedTabLayout {


    public BottomSelectedWidget(Context context) {
        super(context);
    }

    public BottomSelectedWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSelectedWidget(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Filled before super.init() so the adapter created there starts with the manager's
        // current ids; both this and the later rebuild put disabled users ahead of selected ones.
        selectMemberList.clear();
        selectMemberList.addAll(SelectContactManager.INSTANCE.getDisableUsers());
        selectMemberList.addAll(SelectContactManager.INSTANCE.getSelectedUsers());
        super.init();
        // Must follow super.init(), because tvSelectedNUM is only found there.
        onDataSizeChanged();
        initListener(new OnSelectedTabListener() {
            @Override
            public void onSubmit(View view) {
                EventBus.getDefault().post(new EventManager.OnChooseContactSubmit());
            }

            @Override
            public void removeUser(String imid) {
                // Only the manager changes here; the strip refreshes when the posted event returns
                // through onEvent, and false keeps it from scrolling.
                SelectContactManager.INSTANCE.removeUser(imid);
                EventBus.getDefault().post(new EventManager.OnChooseContactDataSetChanged(false));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * After each rebuild, an event with isSelected true scrolls to the last adapter position,
     * getItemCount() - 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactDataSetChanged event) {
        notifyAdapterDataSetChanged();
        if (event.isSelected) {
            mRvSelectedMember.scrollToPosition(mSelectedAdapter.getItemCount() - 1);
        }
    }

    /**
     * The same two-part rebuild as init, in the same order, followed by the adapter redraw and the
     * count label.
     */
    private void notifyAdapterDataSetChanged() {
        selectMemberList.clear();
        selectMemberList.addAll(SelectContactManager.INSTANCE.getDisableUsers());
        selectMemberList.addAll(SelectContactManager.INSTANCE.getSelectedUsers());
        mSelectedAdapter.notifyDataSetChanged();
        onDataSizeChanged();
    }

}
