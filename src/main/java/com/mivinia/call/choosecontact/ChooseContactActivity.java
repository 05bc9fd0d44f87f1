/*
 * Lets the user pick contacts from recent users, a keyword search over users and departments, and
 * shortcuts to other pickers, then acts on the picks according to a mode passed in the launch
 * intent. The static start helpers pack the mode, preselected ids, group id and a flag into the
 * intent, and onCreate reads them back. The picks are kept in the SelectContactManager singleton,
 * which initIntent seeds, submit reads and onDestroy releases. Depending on the mode, submit posts
 * the ids as EventBus events, forwards a message to each target, opens a private chat, or calls a
 * join-group API and opens the resulting group chat. The forward callback and go-to-chat flag are
 * static, so the launcher sets them and later send callbacks read them.
 */
package com.mivinia.call.choosecontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.mivinia.call.R;
import com.mivinia.call.SelectContactManager;
import com.mivinia.call.activity.CollectionContactsActivity;
import com.mivinia.call.activity.FrequentContactsActivity;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.adapter.UserAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.JoinGroupResponse;
import com.mivinia.call.api.JoinGroupResponse20170222;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.model.JoinGroupData;
import com.mivinia.call.api.model.JoinGroupData20170222;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.event.CallEventManager;
import com.mivinia.call.manager.ContactShortcutManager;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.util.LogUtils;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.SearchView;
import com.mivinia.call.widget.ShortcutDepartmentsView;

import io.realm.RealmObject;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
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

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseContactActivity extends BaseActivity {

    private static final String TAG = "ChooseContactActivity";

    /**
     * Values for the "modeId" extra written by startSelect; every public helper here passes
     * MODE_ID_USER_ID.
     */
    public static final int MODE_ID_USERID = 0;
    public static final int MODE_ID_USER_ID = 1;

    /**
     * Values for the "mode" extra; initIntent falls back to MODE_CREATE_GROUP when the extra is
     * absent, and submit branches on these values.
     */
    private static final int MODE_JOIN_GROUP = 0;
    private static final int MODE_CREATE_GROUP = 1;
    public static final int MODE_CREATE_GROUP_SELECT = 2;
    private static final int MODE_JUST_SELECT = 3;
    private static final int MODE_FORWARD_MESSAGE = 4;
    private static final int MODE_SHARE_MESSAGE = 5;

    private static final boolean mUserNewContact = true;


    private com.mivinia.call.adapter.UserAdapter mUserAdapter;
    /**
     * Backs mGroupAdapter and holds both DepartmentMemberBean and DepartmentItem rows from a
     * search; getDataByKeWord refills it in place, so the adapter keeps the same list instance.
     */
    private List<RealmObject> mModelList = new ArrayList<>();
    /**
     * Same list instance that mUserAdapter renders, so loadData clears and refills it rather than
     * replacing it.
     */
    private List<UserBean> userList = new ArrayList<>();
    private int mode;
    /**
     * Preselected ids from the intent, plus the current user's imid in create-group mode; submit
     * appends the others back to the selection.
     */
    private List<String> inputUids;
    private String currentUserImid;
    private com.mivinia.call.adapter.AddGroupAdapter mGroupAdapter;

    private String mTitle;
    private Context mContext;
    /**
     * Set when a forward starts and cleared by the first send callback, so a second tap while
     * sending only shows a toast.
     */
    private boolean isSubmitting = false;
    /**
     * Static so a launcher can set it after startActivity returns; onSendMessageSuccess calls it
     * once and then clears it.
     */
    private static IRongCallback.ISendMessageCallback mSendMessageCallback;
    /**
     * When true and exactly one target is forwarded to, a successful send opens that user's
     * private chat; otherwise a toast is shown and the activity finishes.
     */
    private static boolean mMustGoChatConversation = true;
    private String mGroupId;

    public static void startSelectUsers(Context context, String[] uids) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_JUST_SELECT, null);
    }

    /**
     * When true, initIntent hands the preselected ids to saveUser instead of initDisableData.
     */
    private boolean mIsUsersUnDisable = false;

    public static void startSelectUsers(Context context, String[] uids, boolean isUsersUnDisable) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_JUST_SELECT, null, isUsersUnDisable);
    }

    public static void startCreateGroup(Context context, String[] uids) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_CREATE_GROUP, null);
    }

    public static void startCreateGroup(Context context, String[] uids, String groupId) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_CREATE_GROUP, groupId);
    }

    public static void startSelect(Context context, String[] uids, int modeId, int mode, String groupId) {
        startSelect(context, uids, modeId, mode, groupId, false);
    }

    /**
     * The preselected ids travel as a String[] extra, which is never null; non-Activity contexts
     * get FLAG_ACTIVITY_NEW_TASK because Android needs a new task to start an activity from
     * outside an activity.
     */
    public static void startSelect(Context context, String[] uids, int modeId, int mode, String groupId, boolean isUsersUnDisable) {
        Intent intent = new Intent(context, ChooseContactActivity.class);
        intent.putExtra("mode", mode);
        ArrayList<String> uidArray = new ArrayList<>();
        // A null array and the one-element array {""} both count as no preselection, so the extra
        // becomes an empty array; {"a",""} is kept as given.
        if (uids != null && !(uids.length == 1 && TextUtils.isEmpty(uids[0]))) {
            Collections.addAll(uidArray, uids);
        }
        intent.putExtra("uids", uidArray.toArray(new String[uidArray.size()]));
        intent.putExtra("modeId", modeId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isUsersUnDisable", isUsersUnDisable);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK and stores the Message as a Parcelable extra, which
     * forwardMessage reads back.
     */
    public static void startForwardMessage(Context context, Message message) {
        Intent intent = new Intent(context, ChooseContactActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", MODE_FORWARD_MESSAGE);
        intent.putExtra("message", message);
        context.startActivity(intent);
        // Resets the static flag and callback on every plain forward start; the four-argument
        // overload sets them again right after this call, so its values are the ones the new
        // activity reads.
        mMustGoChatConversation = true;
        mSendMessageCallback = null;
    }

    /**
     * Safe ordering here relies on startActivity being asynchronous: the statics are assigned
     * before the new instance can send anything and fire callbacks.
     */
    public static void startForwardMessage(Context context, Message message, boolean mustGoChatConversation, IRongCallback.ISendMessageCallback sendMessageCallback) {
        startForwardMessage(context, message);
        mSendMessageCallback = sendMessageCallback;
        mMustGoChatConversation = mustGoChatConversation;
    }

    LinearLayout statusBar;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_contact);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Order matters: initIntent sets mContext and mode used by the views, initViews binds the
     * header views that renderShortcut needs, and registration comes before the posted refresh
     * event is delivered.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initViews();
        loadData();
        renderShortcut();
        EventBus.getDefault().register(this);

        // Posted through the view's queue so it runs after onCreate returns and registration is
        // done, letting this activity's own onEvent refresh the adapter once.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventManager.OnChooseContactDataSetChanged(false));
            }
        });

    }

    RecyclerView mRecyclerView;

    /**
     * Example: create-group mode with uids {a,b} and current imid c gives inputUids {a,b,c}; in
     * other modes they stay {a,b}.
     */
    private void initIntent() {
        mContext = this;
        mGroupId = getIntent().getStringExtra("groupId");
        // A missing mode extra means create group, the same as the startCreateGroup helpers.
        mode = getIntent().getIntExtra("mode", MODE_CREATE_GROUP);
        mIsUsersUnDisable = getIntent().getBooleanExtra("isUsersUnDisable", mIsUsersUnDisable);
        String[] uidArray = getIntent().getStringArrayExtra("uids");
        if (uidArray == null) {
            uidArray = new String[0];
        }
        inputUids = new ArrayList<>();
        inputUids.addAll(Arrays.asList(uidArray));
        currentUserImid = AppUtils.getTokenInfo().getImid();
        if (mode == MODE_CREATE_GROUP && !inputUids.contains(currentUserImid)) {
            inputUids.add(currentUserImid);
        }

        // The preselected ids always go into the shared selection manager, one way or the other,
        // before any view reads it.
        if (mIsUsersUnDisable) {
            SelectContactManager.INSTANCE.saveUser(inputUids);
        } else {
            SelectContactManager.INSTANCE.initDisableData(inputUids);
        }


        LogUtils.i(String.format("currentUserImid=%s, inputUids=%s", currentUserImid, TextUtils.join(",", inputUids)));
    }


    /**
     * Also assigns the context field that the adapters and layout managers use; mContext was set
     * earlier in initIntent.
     */
    private void initViews() {
        context = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        statusBar = (LinearLayout) findViewById(R.id.call_status_bar);
        setTopTitle(true, "返回", TextUtils.isEmpty(mTitle) ? "通讯录" : mTitle, false, "确定");
        // Leaving a plain select answers its caller with the cancel event, as the older picker does.
        top_rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_JUST_SELECT) {
                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectCancelResult2());
                }
                finish();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        addHspiteLine(mRecyclerView);

        mUserAdapter = new UserAdapter(context, userList);
        mUserAdapter.setSelect(true);

        View headerView = LayoutInflater.from(this).inflate(R.layout.contact_address_list_header, mRecyclerView, false);
        mUserAdapter.setHeaderView(headerView);
        // Binds the annotated header fields and the onClick handler against the inflated header,
        // so groupChat and mShortcutDepartmentsView are usable only after this call.
        ButterKnife.bind(this, headerView);
        mRecyclerView.setAdapter(mUserAdapter);
        initSearchView();

        // The group chat entry and its divider are hidden in this picker.
        groupChat.setVisibility(View.GONE);
        groupChatLine.setVisibility(View.GONE);
        // The right title button comes from BaseActivity and is null-checked before submit is
        // wired to it.
        if (top_tv_right != null) {
            top_tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
    }

    @BindView(R.id.group_chat)
    LinearLayout groupChat;
    @BindView(R.id.group)
    LinearLayout group;
    @BindView(R.id.frequent_contact)
    LinearLayout frequentContact;
    @BindView(R.id.group_chat_line)
    View groupChatLine;
    @BindView(R.id.phone_contact)
    LinearLayout phoneContact;

    /**
     * The group entry opens ChooseGroupActivity, and the phone and frequent entries open their
     * pickers with true; a tap on group_chat starts nothing.
     */
    @OnClick({R.id.group, R.id.group_chat, R.id.phone_contact, R.id.frequent_contact})
    public void onClick(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.group) {
            ChooseGroupActivity.start(context);
        } else if (id != R.id.group_chat) {
            if (id == R.id.phone_contact) {
                CollectionContactsActivity.start(context, true);
            } else if (id == R.id.frequent_contact) {
                FrequentContactsActivity.start(context, true);
            }
        }
    }

    /**
     * Clearing after the first call means that with several targets, only the first successful
     * send reaches the caller's callback.
     */
    private void onSendMessageSuccess(Message message) {
        if (mSendMessageCallback != null) {
            mSendMessageCallback.onSuccess(message);
            mSendMessageCallback = null;
        }
    }

    /**
     * When started for a result, it finishes right away without reading the selection; an empty
     * selection also just finishes.
     */
    private void submit() {
        if (getCallingActivity() != null) {
            finish();
        } else {
            Intent intent = new Intent();
            List<String> userIdList = new ArrayList<>();
            userIdList.addAll(SelectContactManager.INSTANCE.getSelectedUsers());

            if (userIdList.isEmpty()) {
                finish();
            } else {

                if (mode == MODE_CREATE_GROUP) {
                    // Adds the other preselected ids back after the user's picks; the current
                    // user's imid, added by initIntent, is filtered out here.
                    userIdList.addAll(Collections2.filter(inputUids, Predicates.not(Predicates.equalTo(currentUserImid))));
                }

                // ImmutableSet keeps the first occurrence of each id in order, e.g. [x,y,a,x]
                // becomes [x,y,a].
                ImmutableList<String> uniqueIds = ImmutableSet.copyOf(userIdList).asList();
                String userIds = TextUtils.join(",", uniqueIds);
                intent.putExtra("uids", uniqueIds.toArray(new String[0]));
                setResult(RESULT_OK, intent);

                // Both select modes post the joined ids and the matched users, then finish;
                // create-group-select resolves them by imid, while plain select resolves them by
                // id.
                if (mode == MODE_CREATE_GROUP_SELECT) {
                    LoadDialog.show(this);
                    EventBus.getDefault().post(new EventManager.OnRNAddressBookSelectResult(userIds));
                    List<DepartmentMemberBean> users = DaoUtils.getInstance().getUserListByImids(uniqueIds);
                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectResult2(users));
                    finish();
                    LoadDialog.dismiss(this);
                } else if (mode == MODE_JUST_SELECT) {
                    EventBus.getDefault().post(new EventManager.OnRNAddressBookSelectResult2(userIds));
                    List<DepartmentMemberBean> users = DaoUtils.getInstance().getUserListByIds(uniqueIds);
                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectResult2(users));
                    finish();
                } else if (!uniqueIds.isEmpty()) {

                    if (mode == MODE_FORWARD_MESSAGE) {
                        forwardMessage(uniqueIds);
                    } else if (uniqueIds.size() == 1 && mode == MODE_CREATE_GROUP) {
                        String targetUserId = uniqueIds.get(0);
                        try {
                            // A user missing from the local database is logged and no chat opens.
                            DepartmentMemberBean targetUser = DaoUtils.getInstance().getUserById(targetUserId);
                            if (targetUser == null) {
                                throw new Exception("user is null,userId=" + targetUserId);
                            }
                            AppUtils.startPrivateChat(mContext, targetUserId, targetUser.realmGet$displayName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("AddGroupActivity", e.getMessage(), e);
                        }
                    } else {

                        // The dialog shown here is dismissed in onAfter of whichever request
                        // callback runs.
                        LoadDialog.show(this);

                        // With IM ids, each user matched in the local database is mapped through
                        // AppUtils.getImId; ids with no local match are not sent.
                        if (AppUtils.useImId()) {

                            List<DepartmentMemberBean> users = DaoUtils.getInstance().getUserListByImids(uniqueIds);
                            Collection<String> imids = Collections2.transform(users, new Function<DepartmentMemberBean, String>() {
                                @Override
                                public String apply(DepartmentMemberBean input) {
                                    return AppUtils.getImId(input);
                                }
                            });

                            APIUtils.getInstance().joinGroup20170222(mGroupId, null, imids, new BaseModelCallback<JoinGroupResponse20170222>(JoinGroupResponse20170222.class) {

                                @Override
                                public void onSuccess(JoinGroupResponse20170222 joinGroupResponse, Call call, Response response) {
                                    super.onSuccess(joinGroupResponse, call, response);
                                    Log.v(TAG, "onSuccess");
                                    // When this returns true the activity finishes without posting
                                    // OnFriendSelect or opening a chat.
                                    if (AppUtils.showApiSucceedErrorToast(joinGroupResponse)) {
                                        Log.v(TAG, "showApiSucceedErrorToast");
                                        finish();
                                    } else {
                                        EventBus.getDefault().post(new EventManager.OnFriendSelect());
                                        Log.v(TAG, "EventBus Posted OnFriendSelect");
                                        JoinGroupData20170222 data = joinGroupResponse.getData();
                                        // Null data or an empty group id finishes without opening
                                        // a chat.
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
                                                        Log.e("AddGroupActivity", e.getMessage(), e);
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
                                    AppUtils.showApiErrorToast();
                                }


                                @Override
                                public void onAfter(JoinGroupResponse20170222 joinGroupResponse, Exception e) {
                                    super.onAfter(joinGroupResponse, e);
                                    LoadDialog.dismiss(mContext);
                                }
                            });

                        } else {
                            // This path sends the comma-joined ids, and the response may name
                            // either a group or a single user.
                            APIUtils.getInstance().joinGroupNative(mGroupId, userIds, new BaseModelCallback<JoinGroupResponse>(JoinGroupResponse.class) {

                                @Override
                                public void onSuccess(JoinGroupResponse joinGroupResponse, Call call, Response response) {
                                    super.onSuccess(joinGroupResponse, call, response);
                                    if (AppUtils.showApiSucceedErrorToast(joinGroupResponse)) {
                                        finish();
                                    } else {
                                        JoinGroupData data = joinGroupResponse.getData();
                                        // Finishes without a chat when there is no data, or when
                                        // both the group id and user id are empty.
                                        if (data == null || (TextUtils.isEmpty(data.getId()) && TextUtils.isEmpty(data.getUserId()))) {
                                            finish();
                                        } else {
                                            EventBus.getDefault().post(new EventManager.OnFriendSelect());
                                            String groupId = data.getId();
                                            String userId = data.getUserId();
                                            // A group id takes precedence, so a response with both
                                            // ids opens the group chat.
                                            if (!TextUtils.isEmpty(groupId)) {
                                                RongIM.getInstance().startGroupChat(mContext, groupId, data.getName());
                                            } else {
                                                String title = data.getUserName();
                                                try {
                                                    AppUtils.startPrivateChat(mContext, userId, title);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("AddGroupActivity", e.getMessage(), e);
                                                }
                                            }
                                            finish();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    AppUtils.showApiErrorToast();
                                }


                                @Override
                                public void onAfter(JoinGroupResponse joinGroupResponse, Exception e) {
                                    super.onAfter(joinGroupResponse, e);
                                    LoadDialog.dismiss(mContext);
                                }
                            });
                        }

                    }


                }
            }
        }
    }

    /**
     * Sends one private copy of the intent's message to each target, resolving each id to an IM id
     * through the local database. Every send reports back on its own, and the first success or
     * error clears isSubmitting. The first success also finishes the activity, so with several
     * targets later results arrive after it has finished.
     */
    private void forwardMessage(final ImmutableList<String> targetIds) {
        if (!isSubmitting) {
            isSubmitting = true;
            final Message originMessage = getIntent().getParcelableExtra("message");

            for (String targetId : targetIds) {
                final DepartmentMemberBean targetUser = DaoUtils.getInstance().getUserById(targetId);
                final String imId = AppUtils.getImId(targetUser);
                // Each copy reuses the original content but targets a PRIVATE conversation with
                // that user's IM id.
                Message message = Message.obtain(imId, Conversation.ConversationType.PRIVATE, originMessage.getContent());
                // Shared images go through the image upload path
                if (message.getContent() instanceof ImageMessage && originMessage.getTargetId().equals("Share")) {
                    RongIM.getInstance().sendImageMessage(message, "", "", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode code) {
                            isSubmitting = false;
                            // Build.BRAND is compared exactly, so only the lowercase brand string
                            // gets the alternate toast.
                            if (Build.BRAND.equals("vivo")) {
                                showToast("此品牌手机暂不支持该功能");
                            } else {
                                showToast("转发消息出错");
                            }
                        }

                        @Override
                        public void onSuccess(Message message) {
                            isSubmitting = false;
                            onSendMessageSuccess(message);
                            // The activity finishes before the chat opens, so back from the chat
                            // does not return to this picker.
                            if (targetIds.size() == 1 && mMustGoChatConversation) {
                                finish();
                                AppUtils.startPrivateChatByImid(imId, targetUser.realmGet$displayName());
                            } else {
                                showToast("已发送");
                                finish();
                            }
                        }

                        @Override
                        public void onProgress(Message message, int progress) {

                        }
                    });
                    // Skips the plain send below, so each target is sent the message by exactly
                    // one path.
                    continue;
                }


                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        isSubmitting = false;
                        onSendMessageSuccess(message);

                        if (targetIds.size() == 1 && mMustGoChatConversation) {
                            finish();
                            AppUtils.startPrivateChatByImid(imId, targetUser.realmGet$displayName());
                        } else {
                            showToast("已发送");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        isSubmitting = false;
                        showToast("转发消息出错");
                    }

                });
            }
        } else {
            ToastUtils.show("正在发送消息");
        }
    }

    /**
     * Releasing the shared selection lets the next picker start without this one's picks;
     * unregistering matches the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectContactManager.INSTANCE.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any post of this event redraws the list, including the one onCreate queues.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactDataSetChanged event) {
        mUserAdapter.notifyDataSetChanged();
    }

    /**
     * Lets other screens ask this activity to run submit, using the same rules as the title
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactSubmit event) {
        submit();
    }

    @BindView(R.id.shortcut_departments_view)
    ShortcutDepartmentsView mShortcutDepartmentsView;

    /**
     * Each shortcut department opens ChooseGroupActivity for that department's id.
     */
    private void renderShortcut() {
        mShortcutDepartmentsView.initData(ContactShortcutManager.getInstance().getList(), new ShortcutDepartmentsView.OnDepartmentItemClickListener() {

            @Override
            public void onClick(DepartmentItem item) {
                ChooseGroupActivity.start(mContext, item.realmGet$id());
            }
        });
    }

    EditText mSearchView;

    /**
     * Assigned in initViews to this activity, the same object as mContext.
     */
    private Context context;

    RecyclerView mSearchRecyclerView;

    //    RecycleView初始化
    private void initSearchView() {
        // The search list shows on top of the main list and shares mModelList with mGroupAdapter.
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.search_recyclerview);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(context);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchRecyclerView.setLayoutManager(searchLayoutManager);
        addHspiteLine(mSearchRecyclerView);
        mGroupAdapter = new AddGroupAdapter(mContext, mModelList);
        mSearchRecyclerView.setAdapter(mGroupAdapter);

        // 所要获取的 EditText
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        EditText searchKeyView = (EditText) searchView.findViewById(R.id.search_keyword);
        searchKeyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the results with INVISIBLE; any other text queries the database
                // on the main thread for every change.
                if (TextUtils.isEmpty(s)) {
                    mSearchRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                    getDataByKeWord(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads history users on a worker thread, then applies them on the main thread, keeping at
     * most 30: 45 users show the first 30, while 10 show all 10.
     */
    private void loadData() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                //加载数据
                List<UserBean> historyUsers = DaoUtils.getInstance().getHistoryUser();

                TaskScheduler.executeInMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // The list is touched only on the main thread because mUserAdapter renders
                        // this same instance.
                        userList.clear();
                        userList.addAll(historyUsers.subList(0, Math.min(historyUsers.size(), 30)));
                        mUserAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    //    RecycleView 添加数据
    private void getDataByKeWord(String data) {
        // The keyword is trimmed before querying; matching users are added before matching
        // departments, so users list first.
        String keyword = data.trim();
        mModelList.clear();
        List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserListByWord(keyword);
        if (list != null && !list.isEmpty()) {
            mModelList.addAll(list);
        }

        List<DepartmentItem> departList = DaoUtils.getInstance().getDepartmentByKeyword(keyword);
        if (!ListUtils.isEmpty(departList)) {
            mModelList.addAll(departList);
        }
        mGroupAdapter.notifyDataSetChanged();
        // Scrolls back to the first row so each new result set starts at the top.
        mSearchRecyclerView.scrollToPosition(0);
    }

    /**
     * Casts the content to ImageMessage, so callers must pass an image message; its local Uri is
     * sent as a single image to a private conversation with imId.
     */
    public void onSpecialROM(String imId, Message message) {

        ArrayList<Uri> data = new ArrayList<>();
        data.add(((ImageMessage) message.getContent()).getLocalUri());
        SendImageManager.getInstance().sendImages(Conversation.ConversationType.PRIVATE, imId, data, false);

    }


}
