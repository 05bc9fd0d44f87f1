/*
 * Lets the user pick contacts, either by walking a department tree or by keyword search, and then
 * acts on the picks according to the "mode" intent extra. Depending on the mode, it returns the
 * picks as a result, posts EventBus events, forwards a chat message, opens a private or group
 * chat, or calls a join-group API. The browse and search lists both feed datalist. Picks collect
 * in selectMemberList, shown as portrait chips, while list holds the breadcrumb path. nowid and
 * the search text decide which background query result may still replace the list. Intent extras
 * are read, and the mode and title fixed, before super.onCreate is called.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.jakewharton.rxbinding.view.RxView;
import com.mivinia.call.DepartmentMemberBeanUtil;
import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.adapter.GroupMenuAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.JoinGroupResponse;
import com.mivinia.call.api.JoinGroupResponse20170222;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.model.JoinGroupData;
import com.mivinia.call.api.model.JoinGroupData20170222;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.event.CallEventManager;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.LogUtils;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.widget.HorizontalListView;

import io.realm.RealmObject;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 添加联系人
 */
public class AddGroupActivity extends BaseActivity {
    public static final String TAG = "AddGroupActivity";
    private int mModeId = MODE_ID_USERID;
    public static final int MODE_ID_USERID = 0;
    public static final int MODE_ID_USER_ID = 1;

    /**
     * Selection modes taken from the "mode" extra; onCreate falls back to MODE_CREATE_GROUP when
     * the extra is absent, and a share intent forces MODE_FORWARD_MESSAGE.
     */
    private static final int MODE_JOIN_GROUP = 0;
    private static final int MODE_CREATE_GROUP = 1;
    public static final int MODE_CREATE_GROUP_SELECT = 2;
    private static final int MODE_JUST_SELECT = 3;
    private static final int MODE_FORWARD_MESSAGE = 4;
    /**
     * Breadcrumb path shown in topMenu, root first; tapping an entry trims everything after it.
     */
    private List<DepartmentItem> list = new ArrayList<>();
    /**
     * Rows of the main list, mixing DepartmentItem and DepartmentMemberBean. The browse query puts
     * departments before members; the keyword search puts in members only.
     */
    private List<RealmObject> datalist = new ArrayList<>();
    /**
     * Members picked so far, in pick order. It backs the chip strip and the count on the confirm
     * button, and is the source of the uids sent on confirm.
     */
    private List<DepartmentMemberBean> selectMemberList = new ArrayList<>();
    private RecyclerAdapter selecAdapter;
    private AddGroupAdapter addGroupAdapter;
    private GroupMenuAdapter adapter;
    /**
     * context and mContext are both set to this activity, in processLogic and onCreate
     * respectively.
     */
    private Activity context;
    private Context mContext;
    /**
     * Department id last asked for. Clearing the search box reloads it, and a finished query whose
     * id no longer matches is not shown.
     */
    private long nowid;
    LinearLayoutManager mLayoutManagerSel;//已选列表
    private String mGroupId;
    private int mode;

    /**
     * IM id of the signed-in user from AppUtils.getTokenInfo(); it is kept out of the ids added on
     * confirm in create mode.
     */
    private String currentUserImid;

    /**
     * Ids passed in the "uids" extra, plus the current user in create mode; handed to
     * SelectContactManager.initDisableData.
     */
    private List<String> inputUids;

    /**
     * Horizontal strip of chips for the picked members; it is hidden while nothing is picked.
     */
    @BindView(R.id.top_search)
    RecyclerView topSearch;
    @BindView(R.id.edit_et)
    EditText edit_et;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    /**
     * Breadcrumb bar over the department tree; it is hidden while the search box has text.
     */
    @BindView(R.id.top_menu)
    HorizontalListView topMenu;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private String mTitle;

    /**
     * Opens in create mode with no group id and no preset ids.
     */
    public static void start(Context context) {
        start(context, null, null, MODE_CREATE_GROUP);
    }

    public static void startCreateGroup(Context context, @Nullable String[] disableWhenUpdate) {
        start(context, null, disableWhenUpdate, MODE_CREATE_GROUP);
    }

    /**
     * A null or empty groupId means creating a group; any other value means adding members to that
     * group.
     */
    public static void start(Context context, String groupId, @Nullable String[] disableWhenUpdate) {
        start(context, groupId, disableWhenUpdate, TextUtils.isEmpty(groupId) ? MODE_CREATE_GROUP : MODE_JOIN_GROUP);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the screen. The "uids" extra is
     * always a String array, empty when disableWhenUpdate is null.
     */
    public static void start(Context context, String groupId, @Nullable String[] disableWhenUpdate, int mode) {
        Intent intent = new Intent(context, AddGroupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mode", mode);
        ArrayList<String> result = new ArrayList<String>();
        if (disableWhenUpdate != null) {
            Collections.addAll(result, disableWhenUpdate);
        }
        intent.putExtra("uids", result.toArray(new String[result.size()]));
        context.startActivity(intent);
    }

    /**
     * Forward mode; the Message travels as a parcelable extra and is read back from the intent
     * when the user confirms.
     */
    public static void startForwardMessage(Context context, Message message) {
        Intent intent = new Intent(context, AddGroupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", MODE_FORWARD_MESSAGE);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_group);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {
        // Uses the "title" extra when present, otherwise the default heading.
        setTopTitle(false, "取消", mTitle != null ? mTitle : "添加联系人", false, "确定");
        // throttleFirst passes the first confirm tap and drops any further tap in the next 5
        // seconds, so one selection is not sent twice by quick repeated taps.
        RxView.clicks(top_tv_right)
                .subscribeOn(AndroidSchedulers.mainThread())
                .throttleFirst(5, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (getCallingActivity() != null) {
                            //由 startActivityForResult 启动时直接结束
                            finish();
                        } else {
                            Intent intent = new Intent();
                            // Ids of the picked members, in pick order; with no picks the screen
                            // just closes.
                            List<String> list = DepartmentMemberBeanUtil.getUIDList(selectMemberList);
                            if (list.isEmpty()) {
                                finish();
                            } else {
                                if (mode == MODE_CREATE_GROUP) {
                                    // Create mode also adds the preset ids except the current
                                    // user. Example: inputUids [x, me] and picks [y] give [y, x].
                                    list.addAll(Collections2.filter(inputUids, Predicates.not(Predicates.equalTo(currentUserImid))));
                                }

                                // ImmutableSet.copyOf drops repeats and keeps first-seen order, so
                                // [y, x, y] becomes [y, x]. The result is set before any mode
                                // branch runs.
                                ImmutableList<String> imids = ImmutableSet.copyOf(list).asList();

                                String uids = TextUtils.join(",", imids);
                                intent.putExtra("uids", imids.toArray(new String[0]));
                                setResult(RESULT_OK, intent);
                                // Select mode only reports the picks, as one comma string event
                                // and one member-list event, and then closes; no network or chat
                                // call is made.
                                if (mode == MODE_CREATE_GROUP_SELECT) {
                                    EventBus.getDefault().post(new EventManager.OnRNAddressBookSelectResult(uids));
                                    List<DepartmentMemberBean> userListByImids = DaoUtils.getInstance().getUserListByImids(imids);
                                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectResult2(userListByImids));
                                    finish();
                                } else {
                                    if (imids.isEmpty()) return;
                                    if (mode == MODE_FORWARD_MESSAGE) {
                                        // Read from the intent. For a share intent, onCreate has
                                        // put a freshly built image message here.
                                        final Message message = getIntent().getParcelableExtra("message");

                                        // Each recipient gets its own private message with the
                                        // same content, and each send reports back through its own
                                        // callback.
                                        for (String imid : imids) {
                                            final DepartmentMemberBean user = DaoUtils.getInstance().getUserById(imid);

                                            final String imId = AppUtils.getImId(user);
                                            Message forwarded = Message.obtain(imId, Conversation.ConversationType.PRIVATE, message.getContent());

                                            RongIM.getInstance().sendMessage(forwarded, null, null, new IRongCallback.ISendMessageCallback() {
                                                @Override
                                                public void onAttached(Message message) {

                                                }

                                                @Override
                                                public void onSuccess(Message message) {
                                                    // With one recipient a successful send opens that
                                                    // chat. With several, each successful send shows the
                                                    // toast and calls finish.
                                                    if (imids.size() == 1) {
                                                        AppUtils.startPrivateChatByImid(imId, user.realmGet$displayName());
                                                    } else {
                                                        showToast("已发送");
                                                        finish();
                                                    }
                                                }

                                                @Override
                                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                    showToast("转发消息出错");
                                                }
                                            });
                                        }
                                    } else if (imids.size() == 1 && mode == MODE_CREATE_GROUP) {
                                        String userId = imids.get(0);
                                        try {
                                            DepartmentMemberBean user = DaoUtils.getInstance().getUserById(userId);
                                            // A missing user record is raised as an exception so
                                            // it is logged in the same catch as other failures.
                                            if (user == null) throw new Exception("user is null,userId=" + userId);
                                            AppUtils.startPrivateChat(mContext, userId, user.realmGet$displayName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e(TAG, e.getMessage(), e);
                                        }
                                    } else {
                                        // AppUtils.useImId() picks the API. The 20170222 call gets
                                        // IM ids looked up from user records; the native call gets
                                        // the comma-joined id string.
                                        if (AppUtils.useImId()) {
                                            final List<DepartmentMemberBean> selectedUsers = DaoUtils.getInstance().getUserListByImids(imids);
                                            // Collections2.transform returns a lazy view that
                                            // calls AppUtils.getImId on each read, not a copied
                                            // list.
                                            Collection<String> selectedIds = Collections2.transform(selectedUsers, new Function<DepartmentMemberBean, String>() {
                                                @Override
                                                public String apply(DepartmentMemberBean input) {
                                                    return AppUtils.getImId(input);
                                                }
                                            });

                                            // In create mode mGroupId is null, and it is passed
                                            // through unchanged.
                                            APIUtils.getInstance().joinGroup20170222(mGroupId, null, selectedIds, new BaseModelCallback<JoinGroupResponse20170222>(JoinGroupResponse20170222.class) {
                                                @Override
                                                public void onSuccess(JoinGroupResponse20170222 response, Call call, Response networkResponse) {
                                                    super.onSuccess(response, call, networkResponse);
                                                    Log.v(TAG, "onSuccess");
                                                    // When AppUtils.showApiSucceedErrorToast returns
                                                    // true, the screen just closes. Otherwise
                                                    // OnFriendSelect is posted, and a group chat opens
                                                    // only if the response carries a non-empty group id.
                                                    if (AppUtils.showApiSucceedErrorToast(response)) {
                                                        Log.v(TAG, "showApiSucceedErrorToast");
                                                        finish();
                                                    } else {
                                                        EventBus.getDefault().post(new EventManager.OnFriendSelect());
                                                        Log.v(TAG, "EventBus Posted OnFriendSelect");

                                                        JoinGroupData20170222 data = response.getData();
                                                        if (data == null) {
                                                            finish();
                                                        } else {
                                                            String groupId = data.getId();
                                                            if (TextUtils.isEmpty(groupId)) {
                                                                finish();
                                                            } else {
                                                                if (TextUtils.isEmpty(groupId)) {
                                                                    try {
                                                                        throw new Exception("groupId is null");
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        Log.e(TAG, e.getMessage(), e);
                                                                    }
                                                                } else {
                                                                    RongIM.getInstance().startGroupChat(mContext, groupId, data.getName());
                                                                    finish();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    // On a failed call the screen stays open with the
                                                    // picks kept, so the user can confirm again.
                                                    AppUtils.showApiErrorToast();
                                                }
                                            });

                                        } else {


                                            APIUtils.getInstance().joinGroupNative(mGroupId, uids, new BaseModelCallback<JoinGroupResponse>(JoinGroupResponse.class) {

                                                @Override
                                                public void onSuccess(JoinGroupResponse response, Call call, Response networkResponse) {
                                                    super.onSuccess(response, call, networkResponse);
                                                    if (AppUtils.showApiSucceedErrorToast(response)) {
                                                        finish();
                                                    } else {
                                                        JoinGroupData data = response.getData();
                                                        // Closes when there is no data, or when both the
                                                        // group id and the user id are empty. Otherwise a
                                                        // group id wins, and a user id alone opens a private
                                                        // chat with the returned user name.
                                                        if (data == null || (TextUtils.isEmpty(data.getId()) && TextUtils.isEmpty(data.getUserId())))
                                                            finish();
                                                        else {
                                                            EventBus.getDefault().post(new EventManager.OnFriendSelect());
                                                            String groupId = data.getId();
                                                            String userId = data.getUserId();
                                                            if (!TextUtils.isEmpty(groupId)) {
                                                                RongIM.getInstance().startGroupChat(mContext, groupId, data.getName());
                                                            } else {
                                                                String title = data.getUserName();
                                                                try {
                                                                    AppUtils.startPrivateChat(mContext, userId, title);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    Log.e(TAG, e.getMessage(), e);
                                                                }
                                                            }
                                                            // Runs after either chat branch, including when
                                                            // starting the private chat threw and was only
                                                            // logged.
                                                            finish();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    AppUtils.showApiErrorToast();
                                                }
                                            });
                                        }

                                    }
                                }
                            }
                        }
                    }
                });
        top_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode the cancel event is posted so that whoever waits for the
                // selection events also hears about a cancel.
                if (mode == MODE_CREATE_GROUP_SELECT) {
                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectCancelResult2());
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so mTitle, mGroupId and mode are already set for
        // the rest of setup.
        mTitle = getIntent().getStringExtra("title");
        mGroupId = getIntent().getStringExtra("groupId");
        mode = getIntent().getIntExtra("mode", MODE_CREATE_GROUP);

        // A missing "uids" extra, as with startForwardMessage, is treated as an empty array.
        String[] uids = getIntent().getStringArrayExtra("uids");
        if (uids == null) {
            uids = new String[0];
        }
        inputUids = new ArrayList<>();
        inputUids.addAll(Arrays.asList(uids));

        currentUserImid = AppUtils.getTokenInfo().getImid();

        // In create mode the current user joins inputUids once, so SelectContactManager receives
        // it along with the preset ids.
        if (mode == MODE_CREATE_GROUP) {
            if (!inputUids.contains(currentUserImid)) {
                inputUids.add(currentUserImid);
            }
        }

        SelectContactManager.INSTANCE.initDisableData(inputUids);

        mContext = this;

        LogUtils.i(String.format("currentUserImid=%s, inputUids=%s", currentUserImid, TextUtils.join(",", inputUids)));

        String action = getIntent().getAction();
        // A system share intent turns the screen into forward mode. The image in EXTRA_STREAM is
        // wrapped as an ImageMessage and stored under "message", so the confirm handler reads it
        // the same way as for startForwardMessage.
        if (action != null && action.equals("android.intent.action.SEND")) {
            mTitle = "选择联系人分享";
            mode = MODE_FORWARD_MESSAGE;

            Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

            Message message = new Message();
            message.setContent(ImageMessage.obtain(imageUri, imageUri, false));
            getIntent().putExtra("message", message);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListener() {
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the search screen's picks come back in onActivityResult
                startActivityForResult(new Intent(AddGroupActivity.this, SearchMemberSelectActivity.class), 0);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A null "uids" extra counts as no picks.
        if (resultCode == RESULT_OK) {
            String[] uids = data.getStringArrayExtra("uids");
            if (uids == null) {
                uids = new String[0];
            }

            // These ids are resolved with getUserListByIds, while the confirm path resolves picks
            // by IM id.
            List<DepartmentMemberBean> userListByIds = DaoUtils.getInstance().getUserListByIds(Arrays.asList(uids));
            if (userListByIds == null) {
                userListByIds = new ArrayList<>();
            }
            for (int index = 0; index < userListByIds.size(); index++) {
                DepartmentMemberBean user = userListByIds.get(index);
                if (user != null) {
                    // Each returned user is flagged hassel, appended to the picks and saved in
                    // SelectContactManager by IM id; null entries are skipped.
                    if (!user.isHassel()) {
                        user.setHassel(true);
                    }
                    selectMemberList.add(user);
                    SelectContactManager.INSTANCE.saveUser(user.getImId());
                }
            }

            onSelectItemChanged();
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void processLogic() {
        context = this;
        edit_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the breadcrumb and reloads the department in nowid. Any other
                // text hides the breadcrumb and runs a member search for it.
                if (TextUtils.isEmpty(s)) {
                    topMenu.setVisibility(View.VISIBLE);
                    getDataByIdFromDB(nowid);
                } else {
                    topMenu.setVisibility(View.GONE);
                    getDataByKeWord(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Vertical layout for the main list, horizontal for the chip strip; mLayoutManagerSel is
        // kept so onSelectItemChanged can scroll to the newest chip.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        mLayoutManagerSel = new LinearLayoutManager(context);
        mLayoutManagerSel.setOrientation(LinearLayoutManager.HORIZONTAL);
        topSearch.setLayoutManager(mLayoutManagerSel);
        // Each chip shows only the member's portrait, with corners rounded by GlideRoundTransform
        // and the default portrait drawable used while loading and on error.
        selecAdapter = new RecyclerAdapter<DepartmentMemberBean>(context, selectMemberList) {

            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.add_group_list_item;
            }

            @Override
            protected void bindData(RecyclerViewHolder holder, DepartmentMemberBean item, int position) {
                Glide.with((Activity) AddGroupActivity.this.context)
                        .load(item.realmGet$user().realmGet$portraitUri())
                        .fitCenter()
                        .placeholder(R.drawable.defultpor)
                        .error(R.drawable.defultpor)
                        .dontAnimate()
                        .transform(new GlideRoundTransform(AddGroupActivity.this.context, 3))
                        .into((ImageView) holder.findViewById(R.id.image));
            }

        };
        selecAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Removing a chip also recounts the confirm button, clears the user from
                // SelectContactManager and refreshes the main list, so its check mark follows.
                DepartmentMemberBean remove = selectMemberList.get(pos);
                // The row is removed by position, so pos must index selectMemberList as the chip
                // adapter shows it.
                selectMemberList.remove(pos);
                onSelectItemChanged();

                SelectContactManager.INSTANCE.removeUser(remove.getImId());

                addGroupAdapter.notifyDataSetChanged();
            }
        });
        topSearch.setAdapter(selecAdapter);
        addGroupAdapter = new AddGroupAdapter(context, datalist);
        addGroupAdapter.setCheckSelListener(new AddGroupAdapter.OnSelectChanged() {
            @Override
            public void onToggleSelect(boolean isSelected, List<DepartmentMemberBean> beans) {
                if (isSelected) {
                    // A pick removes the beans and adds them again, so they move to the end
                    // without being listed twice. Example: [a, b] with a picked again gives [b,
                    // a]. The result depends on the equals of DepartmentMemberBean.
                    selectMemberList.removeAll(beans);
                    selectMemberList.addAll(beans);
                } else {
                    selectMemberList.removeAll(beans);
                }

                onSelectItemChanged();
            }
        });
        addGroupAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Only department rows navigate: tapping one loads its sub-departments and members
                // and pushes it onto the breadcrumb. Member rows are picked through the
                // OnSelectChanged listener instead.
                if (datalist.get(pos).getClass() == DepartmentItem.class) {//如果是条目的时候才能点击
                    DepartmentItem bean = (DepartmentItem) datalist.get(pos);
                    getDataByIdFromDB(bean.realmGet$id());
                    setTopMenuData(bean);
                }
            }
        });
        recyclerview.setAdapter(addGroupAdapter);
        addHspiteLine(recyclerview);
        // Sets up the breadcrumb with its root and loads the top level.
        setTopMenu();
        LoadDialog.show(this);
    }

    /**
     * Keeps the chip strip, the confirm count and the chip scroll position in step with
     * selectMemberList; it must run after every change to that list.
     */
    public void onSelectItemChanged() {
        if (selectMemberList.isEmpty()) {
            topSearch.setVisibility(View.GONE);
            top_tv_right.setText("确定");
        } else {
            ViewGroup.LayoutParams layoutParams = topSearch.getLayoutParams();
            int size = selectMemberList.size();

            top_tv_right.setText("确定" + "(" + size + ")");

            // Up to five chips, the width is size × 35dp of chips plus (size + 1) × 10dp of gaps.
            // Example: 3 chips give 105 + 40 = 145dp. Past five it stays at 175 + 60 = 235dp, the
            // width of five chips, so further chips scroll.
            if (size <= 5) {
                layoutParams.width = dip2px(context, size * 35)
                        + dip2px(context, (size + 1) * 10);
                topSearch.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = dip2px(context, 175) + dip2px(context, 60);
                topSearch.setLayoutParams(layoutParams);
            }
            topSearch.setVisibility(View.VISIBLE);
        }

        selecAdapter.notifyDataSetChanged();

        // The strip scrolls to the last chip so the newest pick is in view.
        if (!this.selectMemberList.isEmpty()) {
            //位置为滚动到最后一个
            mLayoutManagerSel.scrollToPositionWithOffset(this.selectMemberList.size() - 1, 0);
        }
    }

    private void setTopMenu() {
        adapter = new GroupMenuAdapter(context, list);
        topMenu.setAdapter(adapter);
        // The synthetic root entry has id 0, and querying id 0 gives the top level of the tree.
        DepartmentItem item = new DepartmentItem();
        item.realmSet$id(0L);
        item.realmSet$deptName("组织结构");
        setTopMenuData(item);
        topMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes every entry after the tapped one but stops at index 1, so the root is
                // never removed. Example: with 4 entries and position 1 tapped, entries 3 and 2
                // are removed, leaving [root, entry1].
                for (int index = list.size() - 1; index > 0; index--) {
                    if (index > position) {
                        list.remove(index);
                    }
                }
                adapter.notifyDataSetChanged();
                // Scrolls by the summed item width, which keeps the end of the path in view.
                topMenu.scrollTo(getItemsTotalWidth(topMenu));
                getDataByIdFromDB(list.get(position).realmGet$id());
            }
        });
        getDataByIdFromDB(item.realmGet$id());
    }

    /**
     * nowid is set before the query starts, so a slower, older query finds a different nowid when
     * it ends and leaves the list alone.
     */
    private void getDataByIdFromDB(final long id) {
        LoadDialog.show(this);
        nowid = id;
        // The first runnable runs the query. The second, on the main thread, puts its rows into the
        // list (unless another department or a search was asked for since), refreshes the list
        // and dismisses the loading dialog shown above.
        final List<RealmObject> found = new ArrayList<>();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Sub-departments are added before members, so department rows lead the list.
                List<DepartmentItem> departmentByIdFromDB = DaoUtils.getInstance().getDepartmentById(id);
                if (departmentByIdFromDB != null && !departmentByIdFromDB.isEmpty()) {
                    found.addAll(departmentByIdFromDB);
                }
                List<DepartmentMemberBean> userListFromDB = DaoUtils.getInstance().getUserList(id);
                if (userListFromDB != null && !userListFromDB.isEmpty()) {
                    found.addAll(userListFromDB);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The rows are used only if this id is still the latest request and the search box
                // is empty. The refresh and the dialog dismissal run in every case, so a stale
                // query still closes its loading dialog.
                if (id == nowid && edit_et.length() == 0) {
                    datalist.clear();
                    datalist.addAll(found);
                }
                addGroupAdapter.notifyDataSetChanged();
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * Search queries members only and shows no loading dialog; an empty or null result clears the
     * list.
     */
    private void getDataByKeWord(final String data) {
        final List<DepartmentMemberBean> found = new ArrayList<>();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<DepartmentMemberBean> userListFromDB = DaoUtils.getInstance().getUserListByWord(data);
                if (userListFromDB != null && !userListFromDB.isEmpty()) {
                    found.addAll(userListFromDB);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Only the result for the text still in the box is shown.
                if (!data.equals(edit_et.getText().toString())) return;
                datalist.clear();
                datalist.addAll(found);
                addGroupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Pushes a department onto the breadcrumb and scrolls to its end; setTopMenu must have created
     * adapter before this is called.
     */
    private void setTopMenuData(DepartmentItem item) {
        list.add(item);
        adapter.notifyDataSetChanged();
        topMenu.scrollTo(getItemsTotalWidth(topMenu));
    }

    /**
     * Returns the summed measured width of every breadcrumb item, or 0 with
     * no adapter. measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
     */
    public int getItemsTotalWidth(HorizontalListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalWidth = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总宽度
            totalWidth += listItem.getMeasuredWidth();
        }
        return totalWidth;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SelectContactManager state set up in onCreate and updated by each pick,
        // after the base teardown.
        SelectContactManager.INSTANCE.release();
    }
}
