/*
 * Builds chat UserInfo records (id, display name, portrait Uri) from a User, a server
 * UserResponseData or a DepartmentMemberBean. Each overload returns null for null input. The User
 * overload can also fall back to the local DaoUtils record to find an IM id, and it returns null
 * when no id can be found. In every overload the portrait string becomes a Uri only when it is
 * non-empty; otherwise the Uri is null.
 */
package com.talrira.im.ui.rong.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.api.model.UserResponseData;
import com.talrira.im.model.User;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;

import io.rong.imlib.model.UserInfo;

public class UserInfoCreator {

    public static final String TAG = "UserInfoCreator";

    public static UserInfo create(User user){
        if (user == null){
            return null;
        }
        String portraitUri = user.getEmpLivingPhoto();
        String id = user.getImid();
        String name = user.getRealName();
        // The real name wins. The user name is used only when the real name is null or empty.
        if (TextUtils.isEmpty(name)){
            name = user.getUserName();
        }

        Uri uri = null;
        if (TextUtils.isEmpty(id)){
            Log.e(TAG, "create by DepartmentMemberBean:" + "realName=" + name);
            DepartmentMemberBean bean =  DaoUtils.getInstance().getUserById(user.getUserId());
            // If no local bean exists, id stays empty and the check below returns null. A bean
            // with an empty IM id returns null at once.
            if (bean != null){
                if (TextUtils.isEmpty(bean.getImId())){
                    return null;
                }else{
                    id = bean.getImId();
                }
            }
        }

        // An empty name is only logged, and the UserInfo is still built with it.
        if (TextUtils.isEmpty(name)){
            Log.w(TAG, "create by DepartmentMemberBean:" + "userId=" + user.getUserId());
        }
        uri = !TextUtils.isEmpty(portraitUri) ? Uri.parse(portraitUri) : null;

        if (TextUtils.isEmpty(id)){
            Log.w(TAG, "create by DepartmentMemberBean:" + "imid is null");
            return null;
        }

        return new UserInfo(id,name,uri);
    }

    public static UserInfo create(UserResponseData userResponseData){
        if (userResponseData == null){
            return null;
        }

        String id = userResponseData.getImid();
        String name = userResponseData.getUserName();
        String portraitUri = userResponseData.getEmpLivingPhoto();
        Uri uri = !TextUtils.isEmpty(portraitUri) ? Uri.parse(portraitUri) : null;

        // Fields are copied as they are, so unlike the User overload this can return a UserInfo
        // whose id is null or empty.
        return new UserInfo(id, name, uri);

    }

    public static UserInfo create(DepartmentMemberBean memberBean){
        if (memberBean == null){
            return null;
        }

        String id = memberBean.getImId();
        // The name starts as "" rather than null, so a missing display name gives an empty string
        // in the UserInfo.
        String name = "";
        if (TextUtils.isEmpty(id)){
            Log.w(TAG, "create by DepartmentMemberBean:" + "imid is null");
        }
        if (!TextUtils.isEmpty(memberBean.realmGet$displayName())){
            name = memberBean.realmGet$displayName();
        }
        if (TextUtils.isEmpty(name)){
            Log.w(TAG, "create by DepartmentMemberBean:" + "userId=" + memberBean.realmGet$userId());
        }
        UserBean userBean = memberBean.getUser();
        Uri uri = null;
        // getUser() is dereferenced directly, so the member bean must carry a UserBean.
        if (!TextUtils.isEmpty(userBean.realmGet$portraitUri())){
            uri = Uri.parse(userBean.realmGet$portraitUri());
        }

        return new UserInfo(id,name,uri);
    }

}
