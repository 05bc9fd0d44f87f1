/*
 * Collects short Robolectric tests of unrelated utility calls; the TestServer rule sets emp.server
 * for every test, but only the version check reads it. The tests cover width-based string
 * shortening, PermissionUtils' counting of repeated denied requests, a canvas save helper, and the
 * department path and IM user info built from the contact database. They also cover JSON list
 * parsing, fetching and comparing the server app version, and the application's fingerprint and
 * keyguard queries, which are switched through system-service shadows.
 */
package com.talrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;

import com.alibaba.fastjson.JSON;
import com.mivinia.call.bridge.CallBridgeManager;
import com.talrira.android.app.PermissionUtils;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.talrira.im.MyApplication;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.utils.UserInfoCreator;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.AppVersionUtils;
import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.PreferenceHelper;

import cn.talrira.android.graphics.CanvasCompatKt;
import empserver.TestServer;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The small public calls: string shortening, department path, IM user info, a JSON list, version check, device queries, permission retries. */
@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void subStringCutsOnlyWhatIsWiderThanTheTarget() {
        assertEquals("abcde", StringUtil.getSubString("abcde", 5, "...")); // nothing cut, nothing added
        // Seven narrow chars at width 5: the first five are kept and the suffix is added.
        assertEquals("abcde...", StringUtil.getSubString("abcdefg", 5, "..."));
        // a wide char that would pass the width is left out
        assertEquals("a通讯...", StringUtil.getSubString("a通讯录管理", 6, "..."));
        // Fifty wide chars; the one-argument overload keeps the first 40 and adds the suffix.
        String digest = new String(new char[50]).replace('\0', '通');
        assertEquals(digest.substring(0, 40) + "...", StringUtil.getSubString(digest));
    }

    @Test
    public void permissionRetriesAreCountedPerPermissionAndOnlyWhenDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The retry state lives in this instance and is kept per permission name.
        PermissionUtils permissions = PermissionUtils.getInstance(activity);
        PermissionUtils.RequestPermissionsCallback callback = new PermissionUtils.RequestPermissionsCallback() {
            @Override
            public void approved() { }

            @Override
            public void rejected() { }
        };
        // other permissions each time: every call asks
        for (String asked : new String[]{CAMERA, RECORD_AUDIO, CAMERA, RECORD_AUDIO, CAMERA}) {
            assertFalse(permissions.checkPermission(asked, callback));
            assertEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
        // The loop's last CAMERA starts a run; these two calls bring the run to three without a
        // dialog, and the next call, the fourth in a row, shows it.
        permissions.checkPermission(CAMERA, callback); // the same denied permission thrice
        permissions.checkPermission(CAMERA, callback);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(permissions.checkPermission(CAMERA, callback));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the fourth: give up

        shadowOf(activity.getApplication()).grantPermissions(CAMERA); // granted: never counted
        PermissionUtils granted = PermissionUtils.getInstance(activity);
        for (int i = 0; i < 5; i++) {
            // Five calls in a row, more than the four that led to giving up above, all return true
            // once the permission is granted.
            assertTrue(granted.checkPermission(CAMERA, callback));
        }
    }

    @Test
    public void canvasSaveSavesTheState() {
        Canvas canvas = new Canvas();
        int saved = canvas.getSaveCount();
        CanvasCompatKt.canvas_save(canvas);
        // The Kotlin helper, called through its file class, must push exactly one save level onto
        // the canvas.
        assertEquals(saved + 1, canvas.getSaveCount());
    }

    @Test
    public void contactDbGivesDepartmentPathAndImUserInfo() {
        // initDB for user u1 opens the contact database that the DaoUtils singleton then uses, so
        // it has to run before any save or lookup.
        CallBridgeManager.getInstance().initDB(MyApplication.getInstance(), "u1");
        DaoUtils dao = DaoUtils.getInstance();
        // Department 4's parent is 2 and 2's parent is 1; department 1 has parentId 0 and the
        // company flag, and it is left out of the path text below.
        dao.saveDepartment(JSON.parseArray("[{id:1,deptName:'集团',parentId:0,companyflag:1},"
                + "{id:2,deptName:'研发部',parentId:1},{id:4,deptName:'前端组',parentId:2}]", DepartmentItem.class));
        dao.saveUserList(JSON.parseArray("[{userId:'m1',displayName:'张三',deptId:4,"
                + "user:{id:'m1',userName:'zhangsan',portraitUri:'http://x/p.png'}}]", DepartmentMemberBean.class));
        DepartmentMemberBean bean = dao.getUserById("m1");
        assertEquals("研发部-前端组", DepartmentMemberBeanHelper.getDepartmentPathText(bean));

        // For a contact bean, the name comes from displayName and the portrait from the nested
        // user's portraitUri.
        UserInfo info = UserInfoCreator.create(bean);
        assertEquals("张三 http://x/p.png", info.getName() + " " + info.getPortraitUri());
        User user = new User(); // a user without an imid is found in the contact DB
        user.setUserId("m1");
        user.setRealName("张三");
        user.setEmpLivingPhoto("http://x/q.png");
        info = UserInfoCreator.create(user);
        // The User's id is looked up in the contact database, yet the portrait is the User's own
        // photo, not the contact's p.png.
        assertEquals("张三 http://x/q.png", info.getName() + " " + info.getPortraitUri());
        user.setUserId("nobody");
        // An id missing from the contact database gives null rather than info built from the User
        // alone.
        assertNull(UserInfoCreator.create(user));
    }

    @Test
    public void jsonListGivesItsModelObjects() {
        // fastjson parses leniently here: unquoted keys and single-quoted strings are accepted.
        List<User> users = JSONUtils.jsonToList("[{userId:'m1',realName:'张三'}]", User.class);
        assertEquals("张三", users.get(0).getRealName());
    }

    @Test
    public void serverVersionIsLoadedAndCompared() {
        AppUtils.init(); // the addresses follow emp.server, set by the rule
        PreferenceHelper.removePre("app_server_version"); // the prefs outlive an earlier test's app
        // With the stored value removed, nothing is saved yet, so no newer version is reported.
        assertFalse(AppVersionUtils.hasNewServerVersion());
        AppVersionUtils.loadAndSaveAppVersionNameOnline();
        // The version arrives asynchronously; await idles the main looper until appServerVersion
        // returns a value.
        TestServer.await(() -> AppVersionUtils.appServerVersion() != null);
        assertEquals("3.7.0", AppVersionUtils.appServerVersion());
        // The server's 3.7.0 counts as newer than the app's own version.
        assertTrue(AppVersionUtils.hasNewServerVersion());
    }

    @Test
    public void fingerprintAndKeyguardQueries() {
        MyApplication app = MyApplication.getInstance();
        // By default the shadows report no fingerprint hardware, no enrolled prints and an
        // insecure keyguard.
        assertFalse(app.isHardwareSupportFingerpring() || app.hasEnrolledFingerprints() || app.isKeyguardSecure());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        assertTrue(app.isHardwareSupportFingerpring());
        // Hardware support alone is not enough: with no enrolled fingerprints this stays false.
        assertFalse(app.hasEnrolledFingerprints());
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        assertTrue(app.hasEnrolledFingerprints() && app.isKeyguardSecure());
    }
}
