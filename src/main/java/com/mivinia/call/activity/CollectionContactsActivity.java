/*
 * Shows the user's collected contacts: a list of ids is fetched from the server and resolved to
 * members in the local database, with an optional bottom selection bar. The start flag chooses
 * select mode, and both the adapter and the bar's visibility follow it. getdata runs at setup and
 * again on each OnCollectionChanged event; the EventBus subscription lasts from onCreate to
 * onDestroy. A submit event closes the screen, and a data-set-changed event redraws the rows.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.adapter.MemberAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.AddbookQueryResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionContactsActivity extends BaseActivity {

    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    private Context context;
    private MemberAdapter userAdapter;
    /**
     * userList is the list handed to the adapter and is refilled in place; collectedMembers holds
     * the latest lookup result.
     */
    private List<DepartmentMemberBean> userList = new ArrayList<>();
    private List<DepartmentMemberBean> collectedMembers = new ArrayList<>();
    @BindView(R.id.bottomSelectedWidget) BottomSelectedWidget mBottomSelectedWidget;
    private boolean mIsSelectMode = false;

    /**
     * The isSelectMode extra is read back in onCreate.
     */
    public static void start(Context context, boolean isSelectMode) {
        Intent i = new Intent(context, CollectionContactsActivity.class);
        i.putExtra("isSelectMode", isSelectMode);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set if the base class runs
        // findViewById and processLogic from there; it defaults to false.
        mIsSelectMode = getIntent().getBooleanExtra("isSelectMode", mIsSelectMode);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnCollectionChanged event) {
        getdata();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactDataSetChanged event) {
        // Only redraws the existing rows; no data is reloaded.
        userAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactSubmit event){
        finish();
        // Zero animation resources make the close instant.
        overridePendingTransition(0,0);
    }

    @Override protected void loadViewLayout() {
        setContentView(R.layout.activity_frequent_contacts);
        ButterKnife.bind(this);
    }

    @Override protected void findViewById() {
        setTopTitle(true, "通讯录", "收藏联系人",false,"");
        // The bottom bar shows only in select mode; otherwise it is GONE and takes no space.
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
        userAdapter = new MemberAdapter(context, userList);
        userAdapter.setSelect(mIsSelectMode);
        userAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View itemView, int pos) {
                // pos indexes userList, which is in adapter order, and the row's userId opens the
                // detail screen.
                UserDetailActivity.startById(context,userList.get(pos).realmGet$userId());
            }
        });
        recyclerview.setAdapter(userAdapter);
        getdata();
    }
    private void getdata() {
        APIUtils.getInstance().addbookQuery(new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                // When the helper reports an error response by returning true, only the loading
                // dialog is dismissed and the current rows stay as they are.
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(context);
                }else{
                    // For example, if the server returns ids 7 and 9, DaoUtils gives back the
                    // matching members and those become the rows; a null or empty result leaves
                    // the list empty.
                    List<String> data = addbookQueryResponse.getData();
                    collectedMembers = DaoUtils.getInstance().getUserListByID(data);
                    userList.clear();
                    if (collectedMembers != null && !collectedMembers.isEmpty()) {
                            userList.addAll(collectedMembers);
                    }
                    try {
                        // A failure while notifying is logged as a warning instead of crashing the
                        // screen.
                        userAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtils.w(e.getMessage());
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // On failure only the base callback's handling runs, and the list is left
                // unchanged.
                super.onError(call, response, e);
            }
        });
    }
}
