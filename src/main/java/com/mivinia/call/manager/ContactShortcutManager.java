/*
 * Keeps each user's contact department shortcuts as one comma-separated string of department ids
 * in preferences, with the newest id first. save, remove and contains read and rewrite that string
 * under a key built from the current user id. getList turns the ids into DepartmentItem records
 * through DaoUtils. Each successful save or remove posts OnShortcutChanged on the default
 * EventBus. initSaveCurrentUserDepartment seeds the list once per login, guarded by a flag that
 * onLogout resets; setContext must be called before any call that shows a toast.
 */
package com.mivinia.call.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.util.PreferenceUtil;
import com.mivinia.call.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通信录快捷方式管理
 */

public class ContactShortcutManager {
    /**
     * Created eagerly when the class loads; the Context is supplied later through setContext.
     */
    private static ContactShortcutManager mInstance = new ContactShortcutManager();
    private static final String KEY_CONTACT_SHORTCUT_FORMAT = "key_contact_shortcut_%s";
    private static final String KEY_CONTACT_SHORTCUT_INIT = "key_contact_shortcut_init";
    private Context mContext;
   private String exceptDepartmentName = "首钢集团";
    private ContactShortcutManager() {

    }
    //保存当前用户所属的部门
    public void initSaveCurrentUserDepartment(String departmentIds) {

        if (!TextUtils.isEmpty(departmentIds)) {
            // The flag defaults to true, so seeding runs on the first call and then not again
            // until onLogout sets it back.
            if (PreferenceUtil.getBoolean(KEY_CONTACT_SHORTCUT_INIT, true)) {
                String[] departmentIdArray = departmentIds.split(",");
                for (String departmentId : departmentIdArray) {
                    if (!TextUtils.isEmpty(departmentId)) {
                        long dId = 0;
                        try {
                            // A segment that is not a number is logged and skipped; for example
                            // "12,abc,34" saves 12 and 34 only.
                            dId = Long.parseLong(departmentId);
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                            continue;
                        }
                        // Saved without a toast; the company department found for this id is then
                        // saved too, unless its name equals exceptDepartmentName.
                        save(dId, false);
                        DepartmentItem departmentItem = DaoUtils.getInstance().getCompanyDepartmentDetailById(dId);
                        if (departmentItem != null && !departmentItem.realmGet$deptName().equals(exceptDepartmentName)) {
                            save(departmentItem.realmGet$id(), false);
                        }
                    }
                }
            }
            // Cleared for any non-empty input, even when no id parsed or every save was rejected.
            PreferenceUtil.putBoolean(KEY_CONTACT_SHORTCUT_INIT, false);
        }
    }
    //登出的时候重置
    public void onLogout() {
        PreferenceUtil.putBoolean(KEY_CONTACT_SHORTCUT_INIT, true);
    }

    public static ContactShortcutManager getInstance() {
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean save(long departmentId) {
        return save(departmentId, true);
    }

    /**
     * Returns false for a duplicate or a full list. The new id is prepended, so stored "5,3" plus
     * 8 becomes "8,5,3". A list already holding six ids splits into seven here and is rejected, so
     * at most six are kept.
     */
    public boolean save(long departmentId, Boolean showToast) {
        if (contains(departmentId))
            return false;
        String result = PreferenceUtil.getString(getKey());
        if (TextUtils.isEmpty(result))
            result = departmentId + "";
        else
            result = departmentId + "," + result;
        String[] array = result.split(",");
        if (array.length > 6) {
            if (showToast)
                ToastUtils.show(mContext, "添加的快捷方式已达到上限");
            return false;
        }
        PreferenceUtil.putString(getKey(), result);
        if (showToast)
            ToastUtils.show(mContext, "已添加该部门到快捷方式");
        // Posted only after the new string is stored.
        EventBus.getDefault().post(new EventManager.OnShortcutChanged());
        return true;
    }

    private String getKey() {
        // Each user id gets its own key, so shortcuts of different users on one device stay apart.
        String id = AppUtils.getUserId();
        return String.format(KEY_CONTACT_SHORTCUT_FORMAT, id);
    }

    public void remove(long departmentId) {
        String[] array = PreferenceUtil.getString(getKey()).split(",");
        // 按完整的 id 逐个比较，避免误删包含该数字的其他 id
        StringBuilder result = new StringBuilder();
        for (String temp : array) {
            // Empty segments are dropped, so the rewritten string never holds stray commas.
            if (!TextUtils.isEmpty(temp) && !temp.equals(departmentId + "")) {
                if (result.length() > 0)
                    result.append(",");
                result.append(temp);
            }
        }
        PreferenceUtil.putString(getKey(), result.toString());
        // The toast and event fire whether or not the id was present.
        ToastUtils.show(mContext, "已删除该部门的快捷方式");
        EventBus.getDefault().post(new EventManager.OnShortcutChanged());
    }

    public List<DepartmentItem> getList() {
        List<DepartmentItem> list = new ArrayList<>();
        String result = PreferenceUtil.getString(getKey());
        if (!TextUtils.isEmpty(result)) {
            String[] array = result.split(",");
            try {
                for (String temp : array) {
                    // Items come back in stored order, newest first; ids with no record are
                    // skipped, and an id that fails to parse ends the loop, returning the items
                    // gathered so far.
                    DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(Long.parseLong(temp));
                    if (departmentItem != null)
                        list.add(departmentItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public boolean contains(long departmentId) {
        String result = PreferenceUtil.getString(getKey());
        String[] arrays = result.split(",");
        boolean isContain = false;
        for (String temp : arrays) {
            // Whole segments are compared as decimal strings, so 12 does not match "123".
            if (temp.equals(departmentId + "")) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }
}
