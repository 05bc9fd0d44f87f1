/*
 * Shows the address book page, with a header of navigation rows and department shortcuts above a
 * list of at most 30 recent contacts, and runs the contact sync with the server. onCreateView
 * builds the list and binds the header's fields and clicks through ButterKnife. onViewCreated then
 * registers for EventBus, loads recent contacts and starts a sync through getData. getData parses
 * the server reply on a new thread. If the saved range hash differs from the reply's, it clears
 * local data and requests again from version 0; otherwise saveContactData stores users and
 * departments and saves the new version. AddressBookSyncManager holds the sync state that start,
 * failed and succeed change, and each EventFilter event redraws the status bar from it.
 */
package com.mivinia.call.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.callback.StringCallback;
import com.mivinia.call.AddressBookSyncManager;
import com.mivinia.call.R;
import com.mivinia.call.activity.CollectionContactsActivity;
import com.mivinia.call.activity.FrequentContactsActivity;
import com.mivinia.call.activity.GroupActivity;
import com.mivinia.call.activity.SearchMenmberActivivity;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.adapter.UserAdapter2;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.base.BaseFmt;
import com.mivinia.call.bean.DataBean;
import com.mivinia.call.bean.EventFilter;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.manager.ContactShortcutManager;
import com.mivinia.call.realm.MyRealmMigration_2_0;
import com.mivinia.call.util.LogFileUtils;
import com.mivinia.call.util.LogUtils;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.util.UrlUtlis;
import com.mivinia.call.util.UserPreferenceUtil;
import com.mivinia.call.widget.NoParentDepartmentsView;
import com.mivinia.call.widget.ShortcutDepartmentsView;

import io.realm.RealmAsyncTask;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressListFragment extends BaseFmt {

    @BindView(R.id.group_chat)
    LinearLayout groupChat;

    @BindView(R.id.noparent_departments_view)
    NoParentDepartmentsView mnoparentDepartmentsView;

    @BindView(R.id.phone_contact)
    LinearLayout phoneContact;

    @BindView(R.id.frequent_contact)
    LinearLayout frequentContact;

    @BindView(R.id.shortcut_departments_view)
    ShortcutDepartmentsView mShortcutDepartmentsView;

    @BindView(R.id.line)
    View groupLine;

    @BindView(R.id.group)
    LinearLayout group;


    @BindView(R.id.group_chat_line)
    View groupChatLine;


    private Unbinder unbinder;
    TextView topTvTitle;
    ImageView topIvRight;
    RecyclerView recyclerview;        //RecyclerView列表
    LinearLayout statusBar;
    View mSearchLayout;
    private UserAdapter2 userAdapter;
    /**
     * Backing list shared with userAdapter; only initData's main-thread step rewrites it, and the
     * click handlers index it by adapter position.
     */
    private List<UserBean> userList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept by BaseFmt across view recreation, so the layout is inflated once, but
        // the lookups and listeners below are set up again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_address_list, null);
        }

        ButterKnife.setDebug(true);

        topTvTitle = (TextView) rootView.findViewById(R.id.top_tv_title);
        topIvRight = (ImageView) rootView.findViewById(R.id.top_iv_right);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        statusBar = (LinearLayout) rootView.findViewById(R.id.call_status_bar);
        mSearchLayout = rootView.findViewById(R.id.search_key_layout);

        topTvTitle.setText("通讯录");
        topTvTitle.setVisibility(View.VISIBLE);
        topIvRight.setVisibility(View.VISIBLE);
        topIvRight.setImageResource(R.drawable.icon_top_sync);
        topIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a sync runs the button only shows a toast, so a second getData cannot
                // start on top of the first.
                if (!AddressBookSyncManager.instance().isSyncing()) {
                    getData();
                } else {
                    ToastUtils.show("正在同步通讯录...");
                }
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchMenmberActivivity.class));
                // Passing 0 for both animations opens the search page with no transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);
        userAdapter = new UserAdapter2(context, userList);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_address_list_header, null, false);
        userAdapter.setHeaderView(headerView);
        // The @BindView and @OnClick members live in the header layout, so they are bound against
        // headerView rather than rootView.
        unbinder = ButterKnife.bind(this, headerView);
        recyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemLongClick(adapter, view, position);
                // 长按时，对此最近联系人进行删除
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否删除?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position indexes userList as it was when the dialog opened; the store
                        // deletes by user id, then initData reloads the list from the store.
                        DaoUtils.getInstance().deleteHistoryUser(userList.get(position).getId());
                        initData();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page for the tapped recent contact by its id.
                UserDetailActivity.startById(context, userList.get(position).getId());
            }
        });
        recyclerview.setAdapter(userAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered first, as getData() posts the sync's start that shows the status bar;
        // onDestroyView unregisters, so events reach only a fragment that has a view.
        EventBus.getDefault().register(this);
        initView();
        // initData shows the stored recent contacts at once, and getData then starts a network
        // sync alongside it.
        initData();
        getData();
    }

    private void initView() {
        // The group chat row is hidden when AppUtils.RONGCLOUDE_DISABLED() is true; the divider
        // below it stays.
        if (AppUtils.RONGCLOUDE_DISABLED()) {
            groupChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the header fields that renderShortcut uses, so it may not run after this
        // point.
        unbinder.unbind();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.group, R.id.group_chat, R.id.phone_contact, R.id.frequent_contact})
    public void onClick(View view) {
        // Every header tap is dropped while a sync runs, with no toast, unlike the sync button.
        if (AddressBookSyncManager.instance().isSyncing()) {
            return;
        }
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.top_iv_right) {
            intent.setClass(getActivity(), SearchMenmberActivivity.class);
            startActivity(intent);
        } else if (id == R.id.group) {
            GroupActivity.start(getActivity());
        } else if (id == R.id.group_chat) {
            // Group chat opens through CallBridgeManager instead of an activity in this package.
            CallBridgeManager.getInstance().startGroupListActivity(getActivity());
        } else if (id == R.id.phone_contact) {
            intent.setClass(getActivity(), CollectionContactsActivity.class); //打开收藏的页面
            startActivity(intent);
        } else if (id == R.id.frequent_contact) {
            intent.setClass(getActivity(), FrequentContactsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Status bar and shortcuts are refreshed each time the page shows (BaseFmt calls this once
        // the view exists), not when it is hidden, nor while the view is destroyed and its header
        // views unbound (BaseFmt keeps rootView then).
        if (getView() == null) return;
        refreshStatusBar();
        renderShortcut();
    }

    private void renderShortcut() {

        //初始化常用部门的view
        mShortcutDepartmentsView.initData(ContactShortcutManager.getInstance().getList(), new ShortcutDepartmentsView.OnDepartmentItemClickListener() {
            @Override
            public void onClick(DepartmentItem item) {
                GroupActivity.start(getActivity(), item.getId());

            }
        });
        //显示部门列表
        if (AppUtils.showallDepartments()) {
            group.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
            mnoparentDepartmentsView.initData(DaoUtils.getInstance().getRootDepartmentList(), new NoParentDepartmentsView.OnDepartmentItemClickListener() {
                @Override
                public void onClick(DepartmentItem item) {
                    GroupActivity.start(getActivity(), item.getId());
                }
            });
        }
    }

    private void refreshStatusBar() {
        // Both the bar and the sync button follow isSyncing at call time, so any EventFilter
        // event, whatever its type, brings them up to date.
        boolean syncing = AddressBookSyncManager.instance().isSyncing();

        statusBar.setVisibility(syncing ? View.VISIBLE : View.GONE);
        topIvRight.setEnabled(!syncing);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilter filter) {
        refreshStatusBar();
        // Only a successful sync hands the current user's department ids to
        // ContactShortcutManager; other event types just refresh the status bar.
        if (filter.getType() == EventFilter.TYPE_SYNC_SUCCEED) {
            ContactShortcutManager.getInstance().initSaveCurrentUserDepartment(AppUtils.getCurrentUserDepartmentIds());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnShortcutChanged data) {
        renderShortcut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRecentContactChanged data) {
        // Recent contacts changed elsewhere, so the list is reloaded from the store.
        initData();
    }

    private void initData() {
        // The store read runs on a TaskScheduler worker; the list swap and adapter notice run on
        // the main thread, so userList never changes off it.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                final List<UserBean> historyUsers = DaoUtils.getInstance().getHistoryUser();
                TaskScheduler.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        userList.clear();
                        // Keeps the first 30 history users at most: with 45 stored, subList(0,
                        // 30); with 12, all 12; with none, the list becomes empty.
                        userList.addAll(historyUsers.subList(0, Math.min(historyUsers.size(), 30)));
                        userAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 获取通订录数据
     */
    private void getData() {
        // Marks the sync as started before the request. Each failure path below calls failed(),
        // and only onSaveSucceed calls succeed(), so the status bar always leaves the syncing
        // state.
        AddressBookSyncManager.instance().start();
        try {
            // 'time' is the last server version saved by onSaveSucceed; a missing or empty value
            // means asking from version 0.
            String time = UserPreferenceUtil.getString("time");
            if (TextUtils.isEmpty(time))
                time = "0";
            // A true migrateTimeVersion() also forces version 0; migrateTimeVersionPost is called
            // on the reply's save path.
            if (MyRealmMigration_2_0.migrateTimeVersion()) {
                time = "0";
            }
            LogFileUtils.appendLog(getActivity(), String.format("APIUtils.getInstance().userSync url=%s", UrlUtlis.BASE_CONTACT_URL + "user/sync/" + time));

            APIUtils.getInstance().userSync(new StringCallback() {
                @Override
                public void onSuccess(final String s, Call call, Response response) {
                    Log.e("httpSuccess", System.currentTimeMillis() + "");
                    // Bodies over 1024 characters are logged only by size in whole KB, so 5000
                    // characters logs as "4KB"; shorter bodies are logged in full.
                    LogFileUtils.appendLog(getActivity(), "user/sync: " + (s.length() > 1024 ? (s.length() / 1024 + "KB") : s));

                    // Parsing and the store calls run on a new Thread rather than on the
                    // callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            final DataBean result;
                            try {
                                result = JSONObject.parseObject(s, DataBean.class);

                                Log.e("responseToResultSuccess", System.currentTimeMillis() + "");

                                String preRangeMD5Str = UserPreferenceUtil.getString("rangeMD5Str");
                                LogUtils.i("preRangeMD5Str=" + preRangeMD5Str + ", newRangeMD5Str=" + result.getResult().getRangeMD5Str());
                                // A reset happens only when both hashes are non-null and differ; a
                                // null on either side takes the save path, which just stores the
                                // new hash.
                                if (preRangeMD5Str != null && result.getResult().getRangeMD5Str() != null && (!preRangeMD5Str.equals(result.getResult().getRangeMD5Str()))) {
                                    //变换人员范围后，重新获取全部数据
                                    UserPreferenceUtil.putString("rangeMD5Str", result.getResult().getRangeMD5Str());

                                    // Removing 'time' and clearing the store before calling
                                    // getData again makes the repeat request start from version 0.
                                    // The new hash is already saved, so the repeat does not reset
                                    // again unless the server's hash changes once more.
                                    UserPreferenceUtil.removeString("time");
                                    DaoUtils.getInstance().cleanData();

                                    getData();
                                } else {
                                    // saveContactData only schedules the store writes, so the
                                    // calls below may run before those writes finish; the new
                                    // 'time' and succeed() come later from onSaveSucceed.
                                    saveContactData(result.getResult());
                                    MyRealmMigration_2_0.migrateTimeVersionPost();
                                    DaoUtils.getInstance().deleteLeaveUserList();
                                    UserPreferenceUtil.putString("rangeMD5Str", result.getResult().getRangeMD5Str());
                                }
                            } catch (Exception e) {
                                // A parse error, or a reply with no result object (which throws on
                                // getResult()), ends the sync as failed.
                                AddressBookSyncManager.instance().failed();
                                LogFileUtils.appendLog(getActivity(), "user/sync: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Logs the error, shows the generic API error toast and ends the sync as
                    // failed, so the status bar and sync button recover.
                    super.onError(call, response, e);
                    LogUtils.i("user/sync: " + e.getMessage());
                    LogFileUtils.appendLog(getActivity(), "user/sync: " + e.getMessage());
                    AppUtils.showApiErrorToast();
                    AddressBookSyncManager.instance().failed();
                }
            });
        } catch (Exception e) {
            // Catches errors raised while the request is prepared, so start() is still matched by
            // failed().
            e.printStackTrace();
            AddressBookSyncManager.instance().failed();
        }
    }

    private void saveContactData(final DataBean.ResultBean result) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Users are saved first, then departments, then deleteDisableDepartmentItem
                    // and deleteLeaveUserList run. An exception skips the remaining steps, ends
                    // the sync as failed and keeps the old 'time', so the next sync asks from that
                    // version again.
                    DaoUtils.getInstance().saveUserList(result.getDeptMembers());
                    DaoUtils.getInstance().saveDepartment(result.getDepts());
                    DaoUtils.getInstance().deleteDisableDepartmentItem();
                    DaoUtils.getInstance().deleteLeaveUserList();
                } catch (Exception e) {
                    e.printStackTrace();
                    AddressBookSyncManager.instance().failed();
                    return;
                }
                onSaveSucceed(result.getVersion());
            }
        });
    }

    private void onSaveSucceed(long version) {
        // The version is stored as a string under 'time' for the next getData; a failed write is
        // only logged, and succeed() is still called.
        LogFileUtils.appendLog(getActivity(), String.format("onSaveSucceed version=%s", version));
        try {
            UserPreferenceUtil.putString("time", "" + version);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        AddressBookSyncManager.instance().succeed();
    }

    /**
     * Pending Realm async transactions; cancelAsyncTransaction cancels them on onDestroy and
     * logout.
     */
    private RealmAsyncTask asyncUserTransaction;
    private RealmAsyncTask asyncDepTransaction;

    @Override
    public void onDestroy() {
        cancelAsyncTransaction();
        super.onDestroy();
    }

    private void cancelAsyncTransaction() {
        cancelUserTransaction();
        cancelDepTransaction();
    }

    private void cancelUserTransaction() {
        // Cancels only a task that is not already cancelled, then drops the reference, so a second
        // call does nothing.
        if (null != asyncUserTransaction && !asyncUserTransaction.isCancelled()) {
            asyncUserTransaction.cancel();
            asyncUserTransaction = null;
        }
    }

    private void cancelDepTransaction() {
        if (null != asyncDepTransaction && !asyncDepTransaction.isCancelled()) {
            asyncDepTransaction.cancel();
            asyncDepTransaction = null;
        }
    }

    public void logout() {
        cancelAsyncTransaction();
    }
}
