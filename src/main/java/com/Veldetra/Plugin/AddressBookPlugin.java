/*
 * Lets the JavaScript side open a native contact chooser with the "show" action and get the chosen
 * contacts back. execute reads optional imids and canRemove from the first argument and stores the
 * callback context. show then sends a kept NO_RESULT and starts ChooseContactActivity. A reply
 * arrives either through one of three EventBus handlers, run on the main thread, or through
 * onActivityResult. Every reply path writes to the single callbackContext field, so a newer "show"
 * call takes over the replies from an earlier one that is still pending.
 */
package com.Veldetra.Plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mivinia.call.bridge.EventManager;
import com.talrira.im.utils.JSONUtils;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.event.CallEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookPlugin extends CordovaPlugin {
    public static final String TAG = "CreateSessionPlugin";
    /**
     * One shared empty list, used as data by every SelectResult built for a cancel or for a null
     * member list.
     */
    public static final ArrayList<SelectResultItem> EMPTY = new ArrayList<>();
    /**
     * Set only by execute for "show" and read by all three event handlers and by onActivityResult;
     * it stays null until the first "show".
     */
    private CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration lets the @Subscribe handlers below receive selection events; onDestroy
        // removes it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNAddressBookSelectResult event) {
        // The uid string goes to JavaScript exactly as the event carries it, with no JSON
        // wrapping, unlike the two handlers below.
        String uids = event.uids;
        Log.v(TAG, "onEvent:event=" + uids);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, uids));
        callbackContext.success();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEventManager.OnRNAddressBookSelectResult2 event) {
        List<DepartmentMemberBean> users = event.users;
        // Example: two members become {"state":"1","data":[item,item]}, and a null member list
        // gives "data" as the shared empty list.
        SelectResult result = new SelectResult("1", users);
        String jsonString = JSONUtils.toJsonString(result);
        Log.v(TAG, "onEvent:CallEventManager.OnRNAddressBookSelectResult2:event=" + jsonString);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonString));
        callbackContext.success();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEventManager.OnRNAddressBookSelectCancelResult2 event) {
        // A cancel still replies with OK status, so JavaScript tells it apart by state "0" and
        // empty data.
        SelectResult result = new SelectResult();
        String jsonString = JSONUtils.toJsonString(result);
        Log.v(TAG, "onEvent:CallEventManager.OnRNAddressBookSelectCancelResult2:event=" + jsonString);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonString));
        callbackContext.success();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        boolean flag;
        if (action.equals("show")) {
            String[] imids = null;
            boolean canRemove = true;
            // Example: [{"imids":["a","b"],"canRemove":false}] gives imids {"a","b"} and canRemove
            // false. A null first argument leaves imids null and canRemove true.
            if (!args.isNull(0)) {
                JSONObject jsonObject = args.getJSONObject(0);
                if (!jsonObject.isNull("imids")) {
                    JSONArray imidsJArry = jsonObject.getJSONArray("imids");
                    if (imidsJArry != null) {
                        imids = new String[imidsJArry.length()];
                        for (int i = 0; i < imidsJArry.length(); i++) {
                            imids[i] = imidsJArry.getString(i);
                        }
                    }
                }
                if (!jsonObject.isNull("canRemove")) {
                    canRemove = jsonObject.getBoolean("canRemove");
                }
            }
            // Stored before show runs, so the later event or activity result replies to this call.
            this.callbackContext = callbackContext;
            flag = show(imids, canRemove, this.callbackContext);
        } else {
            flag = super.execute(action, args, callbackContext);
        }
        return flag;
    }

    private boolean show(String[] imids, boolean canRemove, CallbackContext callbackContext) {
        // Routes the chooser's activity result to this plugin's onActivityResult.
        this.cordova.setActivityResultCallback(this);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        // Keeping the callback open lets a later OK reply, sent from an event or an activity
        // result, still reach JavaScript.
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
        ChooseContactActivity.startSelectUsers(cordova.getActivity(), imids, canRemove);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.v(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Example: uids {"u1"} are sent as {"state":1,"data":["u1"]}. A non-OK result sends
        // NO_RESULT only when requestCode is 0; any other non-OK result sends nothing.
        if (resultCode == Activity.RESULT_OK) { //成功返回
            String[] uids = intent.getStringArrayExtra("uids");
            Result result = new Result();
            result.state = 1;
            result.data = uids;
            this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, new Gson().toJson(result)));
        } else if (requestCode == 0) { //取消
            this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public class Result {
        public int state;
        public String[] data;
    }

    /**
     * State "1" means a selection and "0" a cancel; data is never null after either constructor.
     */
    public class SelectResult {
        public String state;
        public List<SelectResultItem> data;

        public SelectResult(String state, List<DepartmentMemberBean> data) {
            this.state = state;
            if (data == null) {
                this.data = EMPTY;
            } else {
                // Collections2.transform returns a lazy view. Copying it into an ArrayList runs
                // the conversion once per member now, so data no longer depends on the source
                // list.
                Collection<SelectResultItem> items = Collections2.transform(data, new Function<DepartmentMemberBean, SelectResultItem>() {
                    @Nullable
                    @Override
                    public SelectResultItem apply(@Nullable DepartmentMemberBean input) {
                        return new SelectResultItem(input);
                    }
                });
                this.data = new ArrayList<>(items);
            }
        }

        public SelectResult() {
            this.state = "0";
            this.data = EMPTY;
        }
    }

    /**
     * A flat copy of one member for JSON. imid and imId both hold getImId, so the output carries
     * both keys.
     */
    public class SelectResultItem {
        public String deptId;
        public String displayName;
        public DutyBean duty;
        public UserBean user;
        public String imid;
        public String imId;
        public String managerId;
        public String timestamp;
        public String userFirstSpell;
        public String userId;
        public String userLetter;
        public String userName;
        public String qsid;

        public SelectResultItem(DepartmentMemberBean bean) {
            // deptId, managerId and timestamp pass through String.valueOf, so they serialize as
            // JSON strings.
            this.deptId = String.valueOf(bean.realmGet$deptId());
            this.displayName = bean.realmGet$displayName();
            this.duty = bean.realmGet$duty();
            this.user = bean.realmGet$user();
            this.imid = bean.getImId();
            this.imId = bean.getImId();
            this.managerId = String.valueOf(bean.realmGet$managerId());
            this.timestamp = String.valueOf(bean.realmGet$timestamp());
            this.userFirstSpell = bean.getUserFirstSpell();
            this.userId = bean.realmGet$userId();
            this.userLetter = bean.realmGet$userLetter();
            this.userName = bean.getUserName();
        }
    }
}
