/*
 * Checks the per-user contact database. setUp stores a session for u1 and calls initDB, sync()
 * writes the MEMBERS and DEPTS fixtures through DaoUtils, and each test then queries through
 * DaoUtils, the member beans, the bridge's AppUtils or ContactShortcutManager. The fixture tree
 * has 1 at the top with companyflag 1, 2, 3 and 5 under it, 4 under 2 and 6 under 5, and 5 is
 * marked REMOVED. waitFor polls wherever an effect may land only after the call returns.
 */
package com.mivinia.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.manager.ContactShortcutManager;
import com.talrira.im.model.TokenInfo;
import com.mivinia.call.util.UserPreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/** The contact database jobs, through CallBridgeManager.initDB and then DaoUtils and the managers. */
@RunWith(RobolectricTestRunner.class)
public class ContactDataTest {
    /**
     * Written in fastjson's lenient form, with unquoted keys and single quotes. Under 1 the sort
     * values are 3→1, 2→2 and 5→3, which is why its children list as 3, 2, 5.
     */
    private static final String DEPTS = "[{id:1,deptName:'集团',parentId:0,companyflag:1,sort:1},"
            + "{id:2,deptName:'研发部',parentId:1,sort:2},{id:3,deptName:'销售部',parentId:1,sort:1},"
            + "{id:4,deptName:'前端组',parentId:2,sort:1},{id:5,deptName:'停用部',parentId:1,sort:3,status:'REMOVED'},"
            + "{id:6,deptName:'停用组',parentId:5,sort:1}]";
    /**
     * m1 is in 2 with order code 2 and m2 in 3 with plurality "2" and code 1. m3 is in 4 with
     * plurality "24", m4 in the removed department 5, and m5 in 2 but itself REMOVED with code 5.
     * m6 is in 6, under 5, and only m1 and m2 have phones.
     */
    private static final String MEMBERS = "[" + member("m1", "张三", "zhangsan", 2, null, "2", "13800001111", null)
            + "," + member("m2", "李四", "lisi", 3, "2", "1", "13900002222", null)
            + "," + member("m3", "王五", "wangwu", 4, "24", "3", "", null)
            + "," + member("m4", "赵六", "zhaoliu", 5, null, "1", "", null)
            + "," + member("m5", "钱七", "qianqi", 2, null, "5", "", "REMOVED")
            + "," + member("m6", "孙八", "sunba", 6, null, "1", "", null) + "]";

    /**
     * One instance for the whole test; the tests expect it to answer for whichever user's database
     * initDB opened last.
     */
    private final DaoUtils dao = DaoUtils.getInstance();
    private Application app;

    /**
     * Builds one member in the same lenient JSON. id is both userId and user.id, and name is both
     * displayName and nickname. A null plurality or status is written as a bare null, otherwise in
     * single quotes, so plurality "24" becomes pluralityDeptId:'24'.
     */
    private static String member(String id, String name, String userName, long dept, String plurality, String order, String phone, String status) {
        return String.format("{userId:'%s',displayName:'%s',deptId:%d,pluralityDeptId:%s,duty:{dutyName:'工程师'},"
                        + "user:{id:'%s',userName:'%s',nickname:'%s',userOrderCode:'%s',phone:'%s',status:%s}}",
                id, name, dept, plurality == null ? "null" : "'" + plurality + "'", id, userName, name, order, phone,
                status == null ? "null" : "'" + status + "'");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The session is stored before initDB, which opens the file for the user id passed.
        logIn("u1");
        CallBridgeManager.getInstance().initDB(app, "u1");
    }

    /** The session as the app's login stores it; the bridge (AppUtilsImpl) reads it. */
    private static void logIn(String userId) {
        // Reads the stored token and saves it back with only the uid changed.
        TokenInfo token = com.talrira.im.utils.AppUtils.getTokenInfo();
        token.setUid(userId);
        com.talrira.im.utils.AppUtils.saveTokenInfo(token);
    }

    private void sync() {
        dao.saveUserList(JSON.parseArray(MEMBERS, DepartmentMemberBean.class));
        dao.saveDepartment(JSON.parseArray(DEPTS, DepartmentItem.class));
    }

    private static List<String> ids(List<?> beans) {
        List<String> ids = new ArrayList<>();
        for (Object bean : beans) {
            // Department ids are numbers and become strings so all three bean kinds compare as one
            // list; any other bean type fails the cast.
            ids.add(bean instanceof DepartmentItem ? String.valueOf(((DepartmentItem) bean).getId())
                    : bean instanceof UserBean ? ((UserBean) bean).getId() : ((DepartmentMemberBean) bean).realmGet$userId());
        }
        return ids;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 polls 20 ms apart, about five seconds, then a final check that fails the test
        // if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initDbKeepsOneFilePerUserAtVersion7() throws Exception {
        File file = new File(app.getFilesDir(), "contract_2_0_u1.realm");
        assertEquals(7, new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getLong("version"));
        sync();
        CallBridgeManager.getInstance().initDB(app, "u2");
        assertNull(dao.getUserById("m1"));
        CallBridgeManager.getInstance().initDB(app, "u1");
        assertEquals("张三", dao.getUserById("m1").realmGet$displayName());
    }

    /**
     * A version 0 file is written for u3 before initDB opens it. Afterwards the stored sync time
     * is cleared and each member's imid comes from its user's userName; member b's own userName is
     * empty, yet it gets bob. The removed department 2 and its child 3 are gone, and visit counts
     * start at 0.
     */
    @Test
    public void olderFilesAreMigratedStepByStep() throws Exception {
        // Each table lists its primary key, field types and rows; fields typed '@DutyBean' or
        // '@UserBean' point at rows of those tables, given by key as in user:'a'.
        String v0 = "{version:0,tables:{DutyBean:{primaryKey:'dutyName',fields:{dutyName:'String'},rows:[]},"
                + "DepartmentItem:{primaryKey:'id',fields:{id:'long',deptName:'String',parentId:'long',companyflag:'int',"
                + "orgHasJunior:'int',sort:'int',timestamp:'long',status:'String'},rows:[{id:1,deptName:'集团'},"
                + "{id:2,deptName:'旧部',parentId:1,status:'REMOVED'},{id:3,deptName:'旧组',parentId:2}]},"
                + "UserBean:{primaryKey:'id',fields:{id:'String',nickname:'String',sex:'String',region:'String',"
                + "portraitUri:'String',status:'String',phone:'String',email:'String',time:'long',isRecentVisit:'Boolean',"
                + "userName:'String',empBusinessPhone:'String'},rows:[{id:'a',userName:'alice'},{id:'b',userName:'bob'}]},"
                + "DepartmentMemberBean:{primaryKey:'userId',fields:{deptId:'long',userId:'String',imid:'String',"
                + "userName:'String',managerId:'int',duty:'@DutyBean',user:'@UserBean',displayName:'String',timestamp:'String'},"
                + "rows:[{userId:'a',userName:'alice',deptId:1,user:'a'},{userId:'b',userName:'',deptId:1,user:'b'}]}}}";
        logIn("u3");
        // A stored sync time, so the test can see whether the migration clears it.
        UserPreferenceUtil.putString("time", "42");
        Files.write(new File(app.getFilesDir(), "contract_2_0_u3.realm").toPath(), v0.getBytes(StandardCharsets.UTF_8));
        CallBridgeManager.getInstance().initDB(app, "u3");

        assertNull(UserPreferenceUtil.getString("time"));
        waitFor(() -> "bob".equals(dao.getUserById("b").realmGet$imid()) && dao.getDepartmentDetailById(3) == null);
        assertEquals("alice", dao.getUserById("a").realmGet$imid());
        assertNull(dao.getDepartmentDetailById(2));
        assertEquals(0, dao.getUserById("a").realmGet$user().realmGet$visitCount());

        // from version 5 only the order codes are filled in; the time stays
        String v5 = v0.replace("version:0", "version:5").replace("phone:'String'", "phone:'String',empDutyLevel:'String',"
                        + "userOrderCode:'String',visitCount:'long'").replace("{id:'a',userName:'alice'}", "{id:'a',userOrderCode:'3'}")
                .replace("imid:'String'", "imid:'String',qsid:'String',userFirstSpell:'String',userLetter:'String',pluralityDeptId:'String'");
        // The version 5 copy adds the later fields and gives user a an order code '3' in place of
        // its userName; its migration must still drop department 2 but leave the time.
        logIn("u4");
        UserPreferenceUtil.putString("time", "42");
        Files.write(new File(app.getFilesDir(), "contract_2_0_u4.realm").toPath(), v5.getBytes(StandardCharsets.UTF_8));
        CallBridgeManager.getInstance().initDB(app, "u4");
        // OrderCode holds the code as a float, so '3' reads back as 3f.
        waitFor(() -> dao.getUserById("a").realmGet$user().realmGet$OrderCode() == 3f && dao.getDepartmentDetailById(2) == null);
        assertEquals("42", UserPreferenceUtil.getString("time"));
    }

    /**
     * After one sync, imid copies the userName, userLetter holds the full spelling and
     * userFirstSpell its initials (zhangsan → zs). The order code '2' becomes 2f, and the duty is
     * stored as its own object. The two deletes then remove department 5, its child 6, the REMOVED
     * member m5, and m4 and m6, whose departments went.
     */
    @Test
    public void syncSavesDerivedFieldsThenDropsDisabledDepartmentsAndLeavers() throws Exception {
        sync();
        DepartmentMemberBean zhang = dao.getUserById("m1");
        assertEquals("zhangsan", zhang.realmGet$imid());
        assertEquals("zhangsan", zhang.realmGet$userLetter());
        assertEquals("zs", zhang.realmGet$userFirstSpell());
        assertEquals(2f, zhang.realmGet$user().realmGet$OrderCode(), 0f);
        assertEquals("工程师", zhang.realmGet$duty().realmGet$dutyName());

        dao.deleteDisableDepartmentItem();
        dao.deleteLeaveUserList();
        waitFor(() -> dao.getDepartmentDetailById(6) == null && dao.getUserById("m5") == null);
        assertNull(dao.getDepartmentDetailById(5));
        assertNull(dao.getUserById("m4"));
        assertNull(dao.getUserById("m6"));
        assertEquals(Arrays.asList("3", "2"), ids(dao.getDepartmentById(1)));
        // Ids no longer stored are left out of the result.
        assertEquals(Arrays.asList("m1", "m2", "m3"), ids(dao.getUserListByIds(Arrays.asList("m1", "m2", "m3", "m4", "m5", "m6"))));
    }

    /**
     * Children of 1 follow sort, and the root is the department whose parent is 0. The parent
     * chain of 4 runs from the top and includes 4 itself, and the company of 4 is 1, the only
     * department with companyflag 1.
     */
    @Test
    public void departmentTreeQueries() {
        sync();
        assertEquals(Arrays.asList("3", "2", "5"), ids(dao.getDepartmentById(1)));
        assertEquals(1, dao.getRootDepartment().getId());
        assertEquals(Arrays.asList("1", "2", "4"), ids(dao.getAllParentDepartmentItems(4)));
        assertEquals(1, dao.getCompanyDepartmentDetailById(4).getId());
        List<DepartmentItem> subtree = new ArrayList<>();
        // The subtree is collected depth first, so 4 comes right after its parent 2, and 1 itself
        // is not included.
        DaoUtils.getAllDepartByDepartId(Realm.getDefaultInstance(), subtree, 1);
        assertEquals(Arrays.asList("2", "4", "3", "5", "6"), ids(subtree));
        List<DepartmentMemberBean> members = new ArrayList<>();
        // Members of 2 and of the departments below it (m3 in 4), counted by main department only,
        // so m2, whose link to 2 is a plurality, is not among them.
        DaoUtils.getAllMemberByDepartId(members, 2);
        assertEquals(Arrays.asList("m1", "m3", "m5"), ids(members));
        // plurality members are listed too, by whole id ("24" is not "2"), in order code order
        assertEquals(Arrays.asList("m2", "m1", "m5"), ids(dao.getUserList(2)));
        DepartmentMemberBean wang = dao.getUserById("m3");
        assertEquals(Arrays.asList("1", "2", "4"), ids(wang.getDepartmentPath()));
        assertEquals(Arrays.asList("2", "4"), ids(wang.getDepartmentPathWithoutCompany()));
        assertEquals("前端组", wang.getDepartmentName());
    }

    @Test
    public void aDepartmentWithNoRowHasNoPathAndNoMembers() {
        sync();
        // An unknown department id gives an empty chain and adds no members, rather than failing.
        assertTrue(dao.getAllParentDepartmentItems(99).isEmpty());
        List<DepartmentMemberBean> members = new ArrayList<>();
        DaoUtils.getAllMemberByDepartId(members, 99);
        assertTrue(members.isEmpty());
    }

    /**
     * getUserById and getUserByImid each accept either kind of id here: zhangsan is m1's imid and
     * m2 is a user id. getUserListByID skips unknown ids and keeps the order asked. The imid and
     * user-name lists instead return m1 before m2 and m1 before m3, whatever the order asked.
     */
    @Test
    public void memberLookups() {
        sync();
        assertEquals("m1", dao.getUserById("zhangsan").realmGet$userId());
        assertEquals("lisi", dao.getUserByImid("m2").realmGet$imid());
        assertEquals("m3", dao.getUserByUserName("wangwu").realmGet$userId());
        assertEquals(Arrays.asList("m2", "m1"), ids(dao.getUserListByID(Arrays.asList("m2", "nobody", "m1"))));
        assertEquals(Arrays.asList("m1", "m2"), ids(dao.getUserListByImids(Arrays.asList("lisi", "zhangsan"))));
        assertEquals(Arrays.asList("m1", "m3"), ids(dao.getUserListByUserNames(Arrays.asList("wangwu", "zhangsan"))));
        assertEquals("lisi", AppUtils.getUserByImId("lisi").getImId());
    }

    /** The visits (recent and frequent contacts) outlive the next sync. */
    @Test
    public void aLaterSyncKeepsTheVisits() {
        sync();
        dao.saveHistoryUser(dao.getUserById("m1"));
        // A second visit to the same member keeps one history entry and raises its count to 2.
        dao.saveHistoryUser(dao.getUserById("m1"));
        sync();
        assertEquals(Arrays.asList("m1"), ids(dao.getHistoryUser()));
        assertEquals(2, dao.getUserById("m1").realmGet$user().realmGet$visitCount());
    }

    /**
     * Six saves succeed; saving 3 again fails, and so does a seventh, with the limit toast. The
     * list shows the newest save first.
     */
    @Test
    public void departmentShortcutsAtMostSixNewestFirst() {
        sync();
        ContactShortcutManager shortcuts = ContactShortcutManager.getInstance();
        for (long id = 1; id <= 6; id++) assertTrue(shortcuts.save(id));
        assertEquals("已添加该部门到快捷方式", ShadowToast.getTextOfLatestToast());
        assertFalse(shortcuts.save(3));
        assertFalse(shortcuts.save(7));
        assertEquals("添加的快捷方式已达到上限", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("6", "5", "4", "3", "2", "1"), ids(shortcuts.getList()));
        shortcuts.remove(5);
        assertEquals("已删除该部门的快捷方式", ShadowToast.getTextOfLatestToast());
        assertFalse(shortcuts.contains(5));
        assertEquals(Arrays.asList("6", "4", "3", "2", "1"), ids(shortcuts.getList()));

        logIn("u9");
        // After a new login and onLogout, initSaveCurrentUserDepartment with 4 leaves the list as
        // 1 then 4, and the later call with 3 adds nothing.
        shortcuts.onLogout();
        shortcuts.initSaveCurrentUserDepartment("4");
        shortcuts.initSaveCurrentUserDepartment("3");
        assertEquals(Arrays.asList("1", "4"), ids(shortcuts.getList()));
    }
}
