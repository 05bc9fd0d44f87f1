/*
 * Builds the settings screen for a one-to-one chat: the peer's avatar and name, switches for
 * pinning the conversation and for do-not-disturb, and actions to search or clear the history and
 * to start a group with this peer. The peer is passed in as targetId, looked up in the local
 * member store through DaoUtils, and turned into the chat SDK's user id with
 * AppUtils.getRongUserId for every RongIM call. The switches are first filled from asynchronous
 * RongIM queries; their change listeners are attached only inside those callbacks, so the initial
 * setChecked calls do not echo back to the server. ConversationSettingHelper keeps the last known
 * values, which serve as the fallback when a query fails.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.helper.ConversationSettingHelper;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.DialogWithYesOrNoUtils;
import com.talrira.im.utils.NToast;
import com.talrira.im.utils.OperationRong;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.SelectableRoundedImageView;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.widget.switchbutton.SwitchButton;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendDetailActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final int GET_USER_INFO = 91;
    /**
     * Member imId from the launching intent; converted before every chat SDK call.
     */
    private String mTargetId;


    private SwitchButton messageNotification;
    private SwitchButton messageTop;
    private SelectableRoundedImageView mImageView;
    private TextView friendName;

    /**
     * Expects an imId, since onCreate looks the member up with getUserByImid.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("targetId", userId);
        context.startActivity(intent);
    }


    /**
     * 使用imId进入单人会话设置界面
     *
     * @param context
     * @param userId
     */
    public static void startByImid(Context context, String userId) {
        // Shows a toast and opens nothing when the imId is not in the local store.
        DepartmentMemberBean user = DaoUtils.getInstance().getUserByImid(userId);
        if (user == null) {
            ToastUtils.show("无法查看该人员信息");
        } else {
            start(context, user.getImId());
        }
    }

    private void initView() {
        LinearLayout cleanMessage = (LinearLayout) findViewById(R.id.clean_friend);
        LinearLayout searchMessage = (LinearLayout) findViewById(R.id.search_message);
        mImageView = (SelectableRoundedImageView) findViewById(R.id.friend_header);
        messageTop = ((SwitchButton) findViewById(R.id.sw_freind_top));
        messageNotification = ((SwitchButton) findViewById(R.id.sw_friend_notfaction));
        friendName = (TextView) findViewById(R.id.friend_name);
        cleanMessage.setOnClickListener(this);
        searchMessage.setOnClickListener(this);
        mImageView.setOnClickListener(this);

        findViewById(R.id.add_friend).setOnClickListener(this);
    }

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_friend_detail);
        // Read before initView and the member lookup below, which both depend on it.
        mTargetId = getIntent().getStringExtra("targetId");
        if (AppUtils.isZoomlionDemo()) {
            DepartmentMemberBean user = DaoUtils.getInstance().getUserByImid(mTargetId);
            if (user != null) {
                setTitle(user.getUser().realmGet$nickname());
            }
        }
        setTitle("返回");
        initView();
        // The lookup result may be null for an unknown id; renderUI and the avatar click both
        // check mUser before using it.
        mUser = User.create(DaoUtils.getInstance().getUserByImid(mTargetId));
        renderUI();
        checkCheckboxState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // Search passes the name currently shown, which stays as laid out when mUser was null.
        switch (v.getId()) {
            case R.id.search_message:
                SearchHistoryActivity.startByImIdFromPrivate(this, mTargetId, friendName.getText().toString());
                break;
            case R.id.friend_header:
                if (mUser != null) {
                    UserDetailActivity.start(mContext, mUser.getUserId());
                }
                break;
            case R.id.add_friend:
                ChooseContactActivity.startCreateGroup(FriendDetailActivity.this,new String[]{mTargetId});
                break;
            case R.id.clean_friend:
                // Only executeEvent, the confirm action, does anything; the edit and password
                // callbacks of the shared dialog helper are left empty here.
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext,
                        getString(R.string.clean_history), new DialogWithYesOrNoUtils.DialogCallBack() {
                            @Override
                            public void executeEvent() {
                                // Clears the local history of the private conversation and reports
                                // the outcome with a toast either way.
                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,
                                        AppUtils.getRongUserId(mTargetId), new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                NToast.shortToast(mContext, FriendDetailActivity.this
                                                        .getString(R.string.clear_success));

                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                NToast.shortToast(mContext, FriendDetailActivity.this
                                                        .getString(R.string.clear_failure));
                                            }
                                        });

                            }

                            @Override
                            public void executeEditEvent(String editText) {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.sw_friend_notfaction:
                // Pushes the new switch state straight to the conversation settings for this
                // private chat.
                OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId),
                        buttonView.isChecked());
                break;
            case R.id.sw_freind_top:
                OperationRong.setConversationTop(mContext, Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId),
                        buttonView.isChecked());
                break;
            default:
                break;
        }

    }

    /**
     * 检查各按钮的选中状态
     */
    private void checkCheckboxState() {
        // Both queries run in parallel, and each callback sets up only its own switch.
        if (RongIM.getInstance() != null) {
            //消息置顶
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId), new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {

                    // On success the server value is cached first, so later failures can fall back
                    // to it.
                    if (conversation != null) {
                        ConversationSettingHelper.setUserTop(AppUtils.getRongUserId(mTargetId), conversation.isTop());
                        messageTop.setChecked(conversation.isTop());
                        // Attached after setChecked so the programmatic change is not sent back
                        // through onCheckedChanged.
                        messageTop.setOnCheckedChangeListener(FriendDetailActivity.this);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Falls back to the cached value when the query fails.
                    messageTop.setChecked(ConversationSettingHelper.getUserTop(AppUtils.getRongUserId(mTargetId)));
                    messageTop.setOnCheckedChangeListener(FriendDetailActivity.this);
                }
            });
            //消息免打扰
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                    AppUtils.getRongUserId(mTargetId), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            boolean isChecked;
                            // The switch is on only for DO_NOT_DISTURB; every other status leaves
                            // it off.
                            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                isChecked = true;
                            } else {
                                isChecked = false;

                            }
                            // The cached flag means do-not-disturb is on, despite the helper's
                            // method name.
                            ConversationSettingHelper.setUserNotiOpen(AppUtils.getRongUserId(mTargetId),
                                    isChecked);
                            messageNotification.setChecked(isChecked);
                            // Listener again attached after the initial state, for the same reason
                            // as the pin switch.
                            messageNotification.setOnCheckedChangeListener(FriendDetailActivity.this);

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Uses the cached do-not-disturb flag when the status query fails.
                            messageNotification.setChecked(ConversationSettingHelper.getUserNotiOpen(AppUtils.getRongUserId(mTargetId)));
                            messageNotification.setOnCheckedChangeListener(FriendDetailActivity.this);
                        }
                    });
        }
    }


    /**
     * Runs on the main thread and closes this screen whenever a friend-selection event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnFriendSelect data) {
        finish();
    }


    private void renderUI() {
        // With no matching member, the avatar and name stay as laid out.
        if (mUser != null) {
            ImageLoader.getInstance().displayImage(mUser.getEmpLivingPhoto(), mImageView, AppUtils.getUserAvatarDisplayImageOptions());
            friendName.setText(mUser.getRealName());
        }
    }
}
