/*
 * Shows one member of the company address book and lets the user call, text, mail or chat with
 * them, or mark them as a favorite. The static helpers first look the member up in the local
 * store, then launch the screen with either an "id" or an "imid" extra. processLogic reads those
 * extras, asks the server for the favorites list and loads the member into the shared bean field;
 * render then fills the views from bean. The click handler returns early while bean is null, and
 * most actions record the member in the history store. When AppUtils.getphonebyid is on, a server
 * call replaces the phone shown and the one stored on bean.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.jaeger.library.StatusBarUtil;
import com.mivinia.call.R;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.AddbookQueryResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ToastUtils;

import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView nameTv;
    @BindView(R.id.duty)
    TextView duty_Tv;
    @BindView(R.id.send_email_ll)
    LinearLayout sendEmailLl;
    @BindView(R.id.call_ll)
    LinearLayout callLl;
    @BindView(R.id.send_msg_ll)
    LinearLayout sendMsgLl;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.department_tv)
    TextView departmentTv;
    @BindView(R.id.duty_tv)
    TextView dutyTv;
    @BindView(R.id.office_phone_tv)
    TextView officePhoneTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.department_path_tv)
    TextView departmentPathTextView;
    @BindView(R.id.inner_email_tv)
    TextView innerEmailTv;
    private Context mContext;

    /**
     * A two-argument call with a String resolves to this public overload, not to the private
     * three-argument start, so it always goes through the store check in startById.
     */
    public static void start(Context context, String userId) {
        UserDetailActivity.startById(context, userId);
    }

    /**
     * Checks the local store first so the screen opens only for an id the store can resolve; on a
     * miss it only shows a toast. The imid extra is passed as null, so getData takes the uid
     * branch.
     */
    public static void startById(Context context, String userId) {
        DepartmentMemberBean userRealmObject = DaoUtils.getInstance().getUserById(userId);
        if (userRealmObject == null) {
            ToastUtils.show("无法查看该人员信息");
        } else {
            UserDetailActivity.start(context, null, userId);
        }
    }

    /**
     * Same check by imid; the screen then gets only "imid", and getData falls through to the imid
     * lookup because uid is null.
     */
    public static void startByImid(Context mContext, String imid) {
        DepartmentMemberBean userRealmObject = DaoUtils.getInstance().getUserByImid(imid);
        if (userRealmObject == null) {
            ToastUtils.show("无法查看该人员信息");
        } else {
            UserDetailActivity.start(mContext, imid, null);
        }
    }

    /**
     * The public helpers pass exactly one non-null value; both extras are put even when null, so
     * getStringExtra returns null for the unused one.
     */
    private static void start(Context context, String imid, String userId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("imid", imid);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_user_info);
        // Binding must follow setContentView because it looks the ids up in the layout just
        // inflated.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, Color.parseColor("#00aafe"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate; loadViewLayout sets this screen's status bar color itself.
        notSetStatusBarColor();
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void findViewById() {
        // The same configurable name titles the web view opened by sendInnerMailByWebView.
        innerEmailTv.setText(AppUtils.innerMailName());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        setTopTitle(true, "通讯录", "", true, "");
        // The icon starts unselected until getCollectionData's response sets it.
        top_iv_right.setImageResource(R.drawable.collection_nor);

        // Toggles on the current isCollection value; each branch flips the flag only after its
        // server call succeeds.
        top_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCollection) {
                    collectionCancel();
                } else {
                    collectionSel();
                }
            }
        });

        // Trimmed before the store lookup; an id of only spaces becomes empty, and getData then
        // tries imid instead.
        uid = getIntent().getStringExtra("id");
        if (uid != null) {
            uid = uid.trim();
        }
        imid = getIntent().getStringExtra("imid");
        context = this;

        // getCollectionData only sends the request; its callback compares against bean, which
        // getData sets synchronously right after.
        getCollectionData();
        getData();
    }

    private Context context;
    /**
     * Trimmed "id" extra; null when the screen was opened by imid.
     */
    private String uid;

    /**
     * Whether this member is a favorite; set from the query response and after each successful
     * toggle.
     */
    private boolean isCollection;
    private String imid;
    /**
     * Member loaded in getData; stays null if the lookup misses, and then every tap in onClick is
     * ignored.
     */
    private DepartmentMemberBean bean;

    @OnClick({R.id.email_ll, R.id.send_msg_ll, R.id.phone_ll, R.id.phone_office_phone_ll, R.id.send_email_ll})
    public void onClick(View view) {
        if (bean == null)
            return;

        switch (view.getId()) {
            case R.id.email_ll: // 外部邮件
                // Unlike the other rows, an unsupported external-mail jump returns with no toast.
                if (AppUtils.externalEmailJumpSupport() == false) {
                    return;
                }
                String emailAddress = null;
                if (bean != null) {
                    emailAddress = bean.realmGet$user().realmGet$email();
                }
                // History is saved only after the web view was asked to open.
                sendMailByWebView(emailAddress);
                // 保存历史记录
                DaoUtils.getInstance().saveHistoryUser(bean);
                break;
            case R.id.send_email_ll: // 内部邮件
                if (AppUtils.innerMailSupport() == false) {
                    ToastUtils.show("功能暂未开通");
                } else {
                    sendInnerMailByWebView();
                    // 保存历史记录
                    DaoUtils.getInstance().saveHistoryUser(bean);
                }
                break;
            case R.id.phone_office_phone_ll: // 办公电话
                // With contact phones disabled, the office-phone row does nothing at all.
                if (AppUtils.disableContactPhone() == false) {
                    String empBusinessPhone = null;
                    if (bean != null) {
                        empBusinessPhone = bean.realmGet$user().realmGet$empBusinessPhone();
                    }
                    showPhoneDialog(empBusinessPhone);
                    DaoUtils.getInstance().saveHistoryUser(bean);
                }
                break;
            case R.id.phone_ll: // 联系电话
                // Checks the text on screen rather than bean, so a row showing no number does
                // nothing, not even the toast showPhoneDialog would give.
                if (phoneTv.getText().toString().trim().isEmpty()) { // 该员工没有电话信息
                    return;
                }
                String phone = null;
                if (bean != null) {
                    phone = bean.realmGet$user().realmGet$phone();
                }
                showPhoneDialog(phone);
                DaoUtils.getInstance().saveHistoryUser(bean);
                break;
            case R.id.call_ll: // 直拨按钮
                String phonenumber = null;
                if (bean != null) {
                    phonenumber = bean.realmGet$user().realmGet$phone();
                }
                showPhoneDialog(phonenumber);
                DaoUtils.getInstance().saveHistoryUser(bean);
                break;
            case R.id.send_msg_ll: // 发消息
                if (AppUtils.RONGCLOUDE_DISABLED()) {
                    ToastUtils.show("功能暂未开通");
                } else {
                    // 保存历史记录
                    DaoUtils.getInstance().saveHistoryUser(bean);
                    try {
                        AppUtils.startPrivateChat(mContext, bean.realmGet$userId(), bean.realmGet$displayName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("UserDetailActivity", e.getMessage(), e);
                    }
                }
                break;
        }
    }

    private void showPhoneDialog(final String phone) {
        // Both an empty value and the literal "null" count as no number, matching setText;
        // otherwise a dialog offers dialing or texting the same number.
        if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
            ToastUtils.show(context, "该员工没有电话信息");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_phone, null, false);

        view.findViewById(R.id.dialog_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIntentActionDial(phone);
            }
        });
        view.findViewById(R.id.dialog_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMS(phone, "");
            }
        });

        builder.setView(view);
        builder.show();
    }

    // 发短信
    public void sendSMS(String phoneNumber, String message) {
        // The SMS app opens with the number and body prefilled; any exception, such as no app
        // handling smsto, is swallowed.
        try {
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", message);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void startIntentActionDial(String phone) {
        if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
            ToastUtils.show(context, "该员工没有电话信息");
            return;
        }

        // ACTION_DIAL only fills in the dialer and does not place the call; history is saved here
        // as well as by the caller.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
        // 保存历史记录
        DaoUtils.getInstance().saveHistoryUser(bean);
    }

    // 打开外部邮箱页面
    public void sendMailByWebView(String email) {
        // The URL is built from the logged-in user's uid and token, not from the member, and opens
        // in the app web view.
        if (bean != null) {

            String url = String.format(AppUtils.getBASE_API_URL() + "coremail?uid=%s&usertoken=%s", AppUtils.getTokenInfo().getUid(), AppUtils.getTokenInfo().getUserToken());
            CallBridgeManager.getInstance().startWebView(mContext, url, "外部邮箱");
        }
    }

    // 打开内部邮件
    public void sendInnerMailByWebView() {
        if (bean != null) {
            // The format arguments fill, in order: empName, personId, uid, usertoken, each URL-encoded.
            String url = String.format(AppUtils.getBASE_H5_URL() + AppUtils.getInnerMailPath() + "?openType=personSend&empName=%s&personId=%s&uid=%s&usertoken=%s", Uri.encode(bean.realmGet$displayName()), Uri.encode(bean.realmGet$userId()), Uri.encode(AppUtils.getTokenInfo().getUid()), Uri.encode(AppUtils.getTokenInfo().getUserToken()));
            // Titled with the same configurable name shown on innerEmailTv.
            CallBridgeManager.getInstance().startWebView(mContext, url, AppUtils.innerMailName());
        }
    }

    // 发邮件
    public int sendMailByIntent(String mailAddress) {
        String[] reciver = {mailAddress};
        String[] mySbuject = {"发邮件"};
        String myCc = "标题";
        String mybody = "";
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
        // The result is 1 whether or not a mail app was found.
        try {
            startActivity(Intent.createChooser(myIntent, "发邮件"));
        } catch (Exception e) {
            Log.w("", e.getMessage());
        }
        return 1;
    }

    private void getData() {
        // uid wins when both are set; when neither resolves, bean stays null, render is skipped
        // and the views keep their layout content.
        if (!TextUtils.isEmpty(uid)) {
            bean = DaoUtils.getInstance().getUserById(uid);
        } else if(!TextUtils.isEmpty(imid)){
            bean = DaoUtils.getInstance().getUserByImid(imid);
        }

        if (bean != null) {
            render();
        }
    }

    private void render() {
        // Each field read below goes through realmGet$user or realmGet$duty without a null check,
        // so the stored member must carry both.
        if (bean != null) {
            //设置头像
            Glide
                    .with(context)
                    .load(bean.realmGet$user().realmGet$portraitUri())
                    .fitCenter()
                    .placeholder(R.drawable.defultpor)
                    .error(R.drawable.defultpor)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(context, 3)) // 圆角头像
                    .into(avatar);

            nameTv.setText(bean.realmGet$displayName());

            // Company-level department name shown under the name; cleared when the store has none.
            DepartmentItem companyDepartment = DaoUtils.getInstance().getCompanyDepartmentDetailById(bean.realmGet$deptId());
            if (companyDepartment != null) {
                duty_Tv.setText(companyDepartment.realmGet$deptName());
            } else {
                duty_Tv.setText("");
            }
            dutyTv.setText(bean.realmGet$duty().realmGet$dutyName());

            // A sex of "1" shows female, "0" male, and anything else, null included, shows
            // unknown.
            if ("1".equals(bean.realmGet$user().realmGet$sex())) {
                sexTv.setText("女");
            } else if ("0".equals(bean.realmGet$user().realmGet$sex())) {
                sexTv.setText("男");
            } else {
                sexTv.setText("未知");
            }

            // directlyDepartment only decides whether the path is shown; the text itself comes
            // from getDepartmentPathText.
            DepartmentItem directlyDepartment = DaoUtils.getInstance().getDepartmentDetailById(bean.realmGet$deptId());
            // With contact phones disabled phoneTv is never filled, which also makes the phone_ll
            // row inert.
            if (AppUtils.disableContactPhone() == false) {
                setText(phoneTv, bean.realmGet$user().realmGet$phone());
            }
            setText(officePhoneTv, bean.realmGet$user().realmGet$empBusinessPhone());
            setText(emailTv, bean.realmGet$user().realmGet$email());
            if (directlyDepartment != null) {
                setText(departmentTv, getDepartmentPathText());
            }
            // Runs after the local values are shown and overwrites phoneTv when the response
            // arrives.
            if (AppUtils.getphonebyid()) {
                getPhonenumberByid();
            }
        }
    }

    /**
     * Expects data whose toString is a JSON object with a "phone" key; a missing key throws
     * JSONException, which is printed, and the local number stays.
     */
    private void getPhonenumberByid() {

        APIUtils.getInstance().
                getUserphone(bean.realmGet$userId(), new BaseModelCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse userResponse, Call call, Response response) {
                        super.onSuccess(userResponse, call, response);

                        if (userResponse.getData() != null) {
                            String dataJson = userResponse.getData().toString();

                            if (!dataJson.isEmpty()) {

                                try {
                                    JSONObject jsonObject = new JSONObject(dataJson);
                                    String phone = jsonObject.getString("phone");
                                    setText(phoneTv, phone);
                                    // the call and SMS dialog dial this number, not the masked one
                                    bean.realmGet$user().realmSet$phone(phone);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                }
                );
    }

    private String getDepartmentPathText() {
        // Example: a path of departments "A" then "B" gives "A-B"; an empty path gives an empty
        // string, which setText shows as blank.
        List<DepartmentItem> departmentPath = bean.getDepartmentPathWithoutCompany();

        // transform returns a lazy view, so names are read when join iterates it.
        Collection<String> departmentPathNames = Collections2.transform(departmentPath, new Function<DepartmentItem, String>() {
            @Override
            public String apply(DepartmentItem input) {
                return input.realmGet$deptName();
            }
        });

        return TextUtils.join("-", departmentPathNames);
    }


    private void setText(TextView textView, @Nullable String text) {
        // Null, empty and "null" in any letter case all clear the view, so stored values holding
        // the word null never display.
        if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
            textView.setText("");
            return;
        }

        textView.setText(text);
    }

    private void getCollectionData() {
        APIUtils.getInstance().addbookQuery(new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                // When showApiSucceedErrorToast returns true the loading dialog is dismissed and
                // isCollection and the icon are left unchanged.
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(mContext);
                } else {
                    List<String> data = addbookQueryResponse.getData();
                    // The icon is shown selected only when the returned id list contains this
                    // member's user id (uid is null when the screen was opened by imid).
                    if (response != null && data != null && !data.isEmpty() & bean != null && data.contains(bean.realmGet$userId())) {
                        isCollection = true;
                    } else {
                        isCollection = false;
                    }
                    top_iv_right.setImageResource(isCollection ? R.drawable.collection_sel : R.drawable.collection_nor);
                }
            }
        });
    }

    private void collectionCancel() {
        // On success clears the flag, resets the icon and posts OnCollectionChanged on the default
        // EventBus for any subscriber.
        APIUtils.getInstance().addbookUnfavorite(bean.realmGet$userId(), new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(mContext);
                } else {
                    ToastUtils.show(context, "取消收藏");
                    isCollection = false;
                    top_iv_right.setImageResource(isCollection ? R.drawable.collection_sel : R.drawable.collection_nor);
                    EventBus.getDefault().post(new EventManager.OnCollectionChanged());
                }
            }
        });
    }

    private void collectionSel() {
        // Mirror of collectionCancel: on success sets the flag, selects the icon and posts the
        // same event.
        APIUtils.getInstance().addbookFavorite(bean.realmGet$userId(), new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(mContext);
                } else {
                    ToastUtils.show(context, "添加收藏");
                    isCollection = true;
                    top_iv_right.setImageResource(isCollection ? R.drawable.collection_sel : R.drawable.collection_nor);
                    EventBus.getDefault().post(new EventManager.OnCollectionChanged());
                }
            }
        });
    }
}
