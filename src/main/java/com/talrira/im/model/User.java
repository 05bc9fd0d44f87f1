/*
 * Holds a user's identity and login data, built from an API response, a department member record,
 * or setters. Fields start as empty strings, but the DepartmentMemberBean path and
 * create(UserResponseData) pass a null password. getEmpLivingPhoto turns the stored photo into a
 * full avatar address or falls back to a default. checkPassword compares MD5 hex digests of the
 * input and of the stored password.
 */
package com.talrira.im.model;

import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.api.model.UserResponseData;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class User extends BaseModel {
    public static final String TAG = "User";

    private String userId = "";
    private String userName = "";
    private String empLivingPhoto = "";
    private String imid = "";
    private String qsid = "";
    private String password = "";
    private String realName = "";//姓名
    private String phone = "";

    public User() {
    }

    public User(String userId, String userName, String empLivingPhoto, String imid, String qsid, String password, String realName) {
        this.userId = userId;
        this.userName = userName;
        this.empLivingPhoto = empLivingPhoto;
        this.imid = imid;
        this.qsid = qsid;
        this.password = password;
        this.realName = realName;
    }

    public User(String userId, String userName, String empLivingPhoto, String imid, String qsid, String password, String realName, String phone) {
        this.userId = userId;
        this.userName = userName;
        this.empLivingPhoto = empLivingPhoto;
        this.imid = imid;
        this.qsid = qsid;
        this.password = password;
        this.realName = realName;
        this.phone = phone;
    }

    /**
     * The user name is empty, the password is null and the real name comes from the display name.
     * input.getUser() must be non-null for the portrait lookup.
     */
    public User(DepartmentMemberBean input) {
        this(input.realmGet$userId(), "",
                input.getUser().realmGet$portraitUri(), input.getImId(), input.getQsid(),
                null, input.realmGet$displayName());
    }

    /**
     * The response's account becomes userName and its user name becomes realName. Unlike
     * create(UserResponseData), this copies the password.
     */
    public User(UserResponseData input) {
        this(input.getUserId(), input.getUserAccounts(),
                input.getEmpLivingPhoto(), input.getImid(), input.getQsid(), input.getPassword(),
                input.getUserName());
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A null or empty photo returns the fixed default avatar. Any other value is resolved through
     * AppUtils.getAvatarUrl, so the getter never returns the raw field.
     */
    public String getEmpLivingPhoto() {
        if (TextUtils.isEmpty(empLivingPhoto)) {
            return "http://cdn.example/default_avatar.png";
        } else {
            return AppUtils.getAvatarUrl(empLivingPhoto);
        }
    }

    public void setEmpLivingPhoto(String empLivingPhoto) {
        this.empLivingPhoto = empLivingPhoto;
    }

    /**
     * Returns 32 lowercase hex characters. It encodes with the platform default charset, returns
     * the empty string if MD5 is unavailable, and throws on null input.
     */
    public final static String md5(String s) {
        String digest = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(s.getBytes());
            byte[] messageDigest = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather
                // than a sign-extended "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit results are left-padded, for example 0x0a gives "a" and is stored
                // as "0a", which keeps every byte at two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            digest = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
        return digest;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns false for null or empty input or a null stored password. Otherwise it is true when
     * both strings hash to the same digest.
     */
    public boolean checkPassword(String check) {
        if (TextUtils.isEmpty(check) || password == null) {
            return false;
        }
        String checkEN = md5(check);
        return checkEN.equals(md5(password));
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Not set by any constructor, so it is false until setSelected is called.
     */
    private boolean isSelected;

    /**
     * Returns null for null input. The built user has a null password, unlike new
     * User(UserResponseData).
     */
    public static User create(UserResponseData input) {
        if (input != null) {
            return new User(input.getUserId(), input.getUserAccounts(),
                    input.getEmpLivingPhoto(), input.getImid(), input.getQsid(), null, input.getUserName());
        } else {
            return null;
        }
    }

    public static User create(DepartmentMemberBean input) {
        if (input != null) {
            return new User(input);
        } else {
            return null;
        }
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getQsid() {
        return qsid;
    }

    public void setQsid(String qsid) {
        this.qsid = qsid;
    }
}
