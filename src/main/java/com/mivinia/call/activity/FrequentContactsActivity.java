/*
 * Lists up to 30 recently used contacts from the local history store, optionally in select mode
 * with a bottom selection bar. Outside select mode, a tap opens the contact's details, and a long
 * press asks to confirm removal from history and then reloads. initData is the one loader and is
 * called at setup and after each deletion. EventBus is registered from onCreate to onDestroy, so
 * the screen can redraw rows when the selection changes and close on submit.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.adapter.UserAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrequentContactsActivity extends BaseActivity {

    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    private Context context;
    private UserAdapter userAdapter;
    /**
     * userList is the adapter's list and is refilled in place; historyUsers holds the full history
     * from the last load.
     */
    private List<UserBean> userList = new ArrayList<>();
    private List<UserBean> historyUsers = new ArrayList<>();
    @BindView(R.id.bottomSelectedWidget) BottomSelectedWidget mBottomSelectedWidget;
    private boolean mIsSelectMode = false;

    public static void start(Context context, boolean isSelectMode) {
        Intent i = new Intent(context, FrequentContactsActivity.class);
        i.putExtra("isSelectMode", isSelectMode);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is set if the base class runs the setup hooks
        // there.
        mIsSelectMode = getIntent().getBooleanExtra("isSelectMode", mIsSelectMode);
        super.onCreate(savedInstanceState);
        // Subscribers run on the main thread, so they may touch the adapter directly.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactDataSetChanged event) {
        // Redraws rows only; the history is not reloaded.
        userAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactSubmit event){
        finish();
        // Closes without any transition animation.
        overridePendingTransition(0,0);
    }

    @Override protected void loadViewLayout() {
        setContentView(R.layout.activity_frequent_contacts);
        ButterKnife.bind(this);
    }

    @Override protected void findViewById() {
        setTopTitle(true, "通讯录", "常用联系人",false,"");
        // The bar is visible only in select mode.
        mBottomSelectedWidget.setVisibility(mIsSelectMode? View.VISIBLE : View.GONE);
    }

    @Override protected void setListener() {

    }

    @Override protected void processLogic() {
        context =  this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);
        userAdapter = new UserAdapter(context, userList);
        userAdapter.setSelect(mIsSelectMode);
        // In select mode this screen adds no tap or long-press actions to the rows.
        if (!mIsSelectMode) {
            recyclerview.addOnItemTouchListener(new OnItemClickListener() {
                @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    // position indexes userList, which is in adapter order; the history entry's id
                    // opens the detail screen.
                    UserDetailActivity.startById(context, userList.get(position).realmGet$id());
                }

                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    super.onItemLongClick(adapter, view, position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(FrequentContactsActivity.this);
                    builder.setMessage("是否删除?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // The id is looked up through the position captured at the long press,
                            // and initData then rebuilds the list so the rows match the store.
                            DaoUtils.getInstance().deleteHistoryUser(userList.get(position).realmGet$id());
                            initData();
                        }
                    });
                    // The cancel button does nothing beyond the dialog's own dismissal.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            });
        }
        recyclerview.setAdapter(userAdapter);
        initData();
    }

    private void initData() {
        // Cleared first, so a null or empty history leaves an empty screen.
        userList.clear();
        historyUsers = DaoUtils.getInstance().getHistoryUser(false);
        if (historyUsers != null && !historyUsers.isEmpty()) {
            // subList keeps at most the first 30 entries; for example, 45 entries give 30 rows and
            // 12 entries give all 12.
            userList.addAll(historyUsers.subList(0, Math.min(historyUsers.size(), 30)));
        }
        userAdapter.notifyDataSetChanged();
    }
}
