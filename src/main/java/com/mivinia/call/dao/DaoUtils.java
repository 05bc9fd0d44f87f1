/*
 * Keeps a local Realm copy of an organisation directory and answers lookups on it. The data is
 * departments linked into a tree by parentId (roots have parentId 0), members that each hold a
 * nested user, and a recent-visit history stored on those users. Most methods open the default
 * Realm, run one query or transaction, copy any results out with copyFromRealm, and close the
 * Realm. Callers therefore get detached objects that stay usable after the close. Saving members
 * first fills derived fields (imid, spell fields, OrderCode), which the search and sort queries
 * later depend on. Department deletion cascades through the subtree inside asynchronous
 * transactions.
 */
package com.mivinia.call.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.listener.OnSaveDepartmentMemberBeanListener;
import com.mivinia.call.util.PinyinUtils;
import com.mivinia.call.util.TaskScheduler;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DaoUtils {

    /**
     * The single instance that getInstance hands out; the synchronized instance methods all lock
     * on this object's monitor.
     */
    public static DaoUtils utlis;
    /**
     * Set through setOnSaveDepartmentMemberBeanListener and may stay null;
     * notifyOnSaveDepartmentMemberBean checks for null before each call.
     */
    private OnSaveDepartmentMemberBeanListener mOnSaveDepartmentMemberBeanListener;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DaoUtils getInstance() {
        if (null == utlis) {
            utlis = new DaoUtils();
        }
        return utlis;
    }

    public void setOnSaveDepartmentMemberBeanListener(OnSaveDepartmentMemberBeanListener listener) {
        this.mOnSaveDepartmentMemberBeanListener = listener;
    }
    public static String getUserid() {
        return "";
    }

    /**
     * Inserts or updates each department by primary key in one synchronous transaction, so an
     * exception rolls back the whole batch. A null or empty list returns before any Realm is
     * opened.
     */
    public synchronized void saveDepartment(final List<DepartmentItem> result) {
        if (null == result || result.isEmpty()) return;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (DepartmentItem bean : result) {
                    realm.copyToRealmOrUpdate(bean);
                }
            }
        });
        realm.close();
    }

    /**
     * Deletes every department and then every member, in two separate transactions. UserBean rows
     * are not deleted, so recent-visit history survives.
     */
    public synchronized void cleanData() {
        Realm realm = Realm.getDefaultInstance();
        final RealmResults<DepartmentItem> departmentItems = realm.where(DepartmentItem.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                departmentItems.deleteAllFromRealm();
            }
        });
        final RealmResults<DepartmentMemberBean> userList = realm.where(DepartmentMemberBean.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                userList.deleteAllFromRealm();
            }
        });
        realm.close();
    }

    /**
     * Returns the direct children of id (rows whose parentId equals id) as detached copies, sorted
     * by sort ascending; an id with no children gives an empty list.
     */
    public synchronized List<DepartmentItem> getDepartmentById(long id) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DepartmentItem> results = realm.where(DepartmentItem.class).equalTo("parentId", id).findAllSorted("sort");
        if (null == results) {
            realm.close();
            return null;
        } else {
            List<DepartmentItem> result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    @Nullable
    public synchronized DepartmentItem getDepartmentDetailById(long id) {
        Realm realm = Realm.getDefaultInstance();
        DepartmentItem results = realm.where(DepartmentItem.class).equalTo("id", id).findFirst();
        if (null == results) {
            realm.close();
            return null;
        } else {
            DepartmentItem result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * Walks from departId up through its ancestors with getParentDeparts and returns the nearest
     * one with companyflag 1, counting departId itself. With C (flag 0) under B (flag 1) under A
     * (flag 1), asking for C gives B. Returns null if no department on the path is flagged.
     */
    public synchronized DepartmentItem getCompanyDepartmentDetailById(long departId) {
        DepartmentItem departmentItem = null;
        List<DepartmentItem> items = new ArrayList<>();
        getParentDeparts(items, departId);
        for (DepartmentItem data : items) {
            if (data.realmGet$companyflag() == 1) {
                departmentItem = data;
                break;
            }
        }
        return departmentItem;
    }

    /**
     * Fills the derived fields on each member, writes all members in one transaction, then
     * notifies the listener. A null or empty list does nothing and sends no notification.
     */
    public synchronized void saveUserList(final List<DepartmentMemberBean> result) {
        if (null == result || result.isEmpty()) return;
        final int size = result.size();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < size; i++) {
                    DepartmentMemberBean bean = result.get(i);
                    // A blank or null userName is taken from the nested user, so every member row
                    // (and its nested user) must have a non-null user.
                    if (null == bean.realmGet$userName() || bean.realmGet$userName().trim().isEmpty()) {
                        bean.realmSet$userName(bean.realmGet$user().realmGet$userName());
                    }
                    // imid is always overwritten with userName here; saveUserImid, by contrast,
                    // fills imid only when it is blank.
                    bean.realmSet$imid(bean.realmGet$userName());
                    // Both spell fields come from displayName. getUserListByWord matches
                    // userLetter with contains and userFirstSpell with a wildcard pattern.
                    bean.realmSet$userFirstSpell(PinyinUtils.getFirstSpell(bean.realmGet$displayName()));
                    bean.realmSet$userLetter(PinyinUtils.getPingYin(bean.realmGet$displayName()));

                    // OrderCode, the float that getUserList sorts on, is parsed from the string
                    // userOrderCode. A null or blank code becomes 0.0, and "12.5" becomes 12.5f. A
                    // non-numeric code makes Float.valueOf throw, which aborts the transaction, so
                    // none of the batch is saved.
                    if (bean.realmGet$user().realmGet$userOrderCode() == null || bean.realmGet$user().realmGet$userOrderCode().trim().isEmpty()) {
                        bean.realmGet$user().realmSet$OrderCode(0.0f);
                    } else {
                        if (bean.realmGet$user().realmGet$userOrderCode() != null) {
                            bean.realmGet$user().realmSet$OrderCode(Float.valueOf(bean.realmGet$user().realmGet$userOrderCode()));
                        }
                    }
                    // The server does not send the local visit history, so keep the stored one.
                    UserBean stored = realm.where(UserBean.class).equalTo("id", bean.realmGet$user().realmGet$id()).findFirst();
                    // Without copying these three fields, copyToRealmOrUpdate would replace the
                    // stored visit data with whatever the incoming user object holds.
                    if (stored != null) {
                        bean.realmGet$user().realmSet$isRecentVisit(stored.realmGet$isRecentVisit());
                        bean.realmGet$user().realmSet$time(stored.realmGet$time());
                        bean.realmGet$user().realmSet$visitCount(stored.realmGet$visitCount());
                    }
                    // Writes the member together with its nested user, inserting or updating each
                    // one by primary key.
                    realm.copyToRealmOrUpdate(bean);
                }
            }
        });
        realm.close();
        // Runs only after the transaction has committed and the Realm has closed, on a
        // TaskScheduler task. The listener receives the caller's own objects, which now carry the
        // derived fields set above.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                notifyOnSaveDepartmentMemberBean(result);
            }
        });
    }

    /**
     * Calls onSave once per element, in list order, and does nothing for a null or empty list. It
     * is not synchronized, and it reads the listener again for each element.
     */
    public void notifyOnSaveDepartmentMemberBean(List<DepartmentMemberBean> result) {
        if (null == result || result.isEmpty()) return;
        int size = result.size();
        for (int i = 0; i < size; i++) {
            if(mOnSaveDepartmentMemberBeanListener != null) {
                mOnSaveDepartmentMemberBeanListener.onSave(result.get(i));
            }
        }
    }

    public synchronized void saveUserSign(DepartmentMemberBean itembean) {

    }

    /**
     * Back-fills stored members on a new thread that opens its own Realm, because Realm instances
     * are bound to their thread. The lock is held only while the thread is started, not while it
     * works. A blank userName is filled from the user, and a blank imid is filled from userName;
     * an imid that is already set is kept. Any exception is logged and swallowed.
     */
    public synchronized void saveUserImid() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("contaclib_sg", "saveUserImid()");
                try {
                    Realm realm = Realm.getDefaultInstance();
                    final RealmResults<DepartmentMemberBean> results = realm.where(DepartmentMemberBean.class).findAll();
                    if (null == results || results.isEmpty()) {
                        realm.close();
                        return;
                    }
                    final int size = results.size();
                    // The results were loaded before the transaction began, so the loop walks the
                    // rows present at that time.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (int i = 0; i < size; i++) {
                                DepartmentMemberBean bean = results.get(i);
                                if (null == bean.realmGet$userName() || bean.realmGet$userName().trim().isEmpty()) {
                                    bean.realmSet$userName(bean.realmGet$user().realmGet$userName());
                                }
                                if (null == bean.realmGet$imid() || bean.realmGet$imid().trim().isEmpty()) {
                                    bean.realmSet$imid(bean.realmGet$userName());
                                }
                                realm.copyToRealmOrUpdate(bean);
                            }
                        }
                    });
                    realm.close();
                } catch (Exception e) {
                    Log.e("contaclib_sg", "saveUserImid().error!");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Recomputes OrderCode for every stored member on a new thread, using the same rules as
     * saveUserList, so getUserList sorts correctly on rows saved without it. A non-numeric code
     * throws inside the transaction; that rolls back the whole pass, and the catch below logs it.
     */
    public synchronized void saveOrderCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("contaclib_sg", "saveOrderCode()");
                try {
                    Realm realm = Realm.getDefaultInstance();
                    final RealmResults<DepartmentMemberBean> results = realm.where(DepartmentMemberBean.class).findAll();
                    if (null == results || results.isEmpty()) {
                        realm.close();
                        return;
                    }
                    final int size = results.size();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (int i = 0; i < size; i++) {
                                DepartmentMemberBean bean = results.get(i);

                                if (bean.realmGet$user().realmGet$userOrderCode() == null || bean.realmGet$user().realmGet$userOrderCode().trim().isEmpty()) {
                                    bean.realmGet$user().realmSet$OrderCode(0.0f);
                                } else {
                                    if (bean.realmGet$user().realmGet$userOrderCode() != null) {
                                        bean.realmGet$user().realmSet$OrderCode(Float.valueOf(bean.realmGet$user().realmGet$userOrderCode()));
                                    }
                                }
                                realm.copyToRealmOrUpdate(bean);
                            }
                        }
                    });
                    realm.close();
                } catch (Exception e) {
                    Log.e("contaclib_sg", "saveOrderCode().error!");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A member matches if its primary deptId equals id or id is one of the comma-joined ids of
     * its pluralityDeptId. Results are ordered by user.OrderCode ascending, so OrderCode must
     * already be filled.
     */
    public synchronized List<DepartmentMemberBean> getUserList(long id) {
        Realm realm = Realm.getDefaultInstance();
        // pluralityDeptId is a string field, so the id is matched in text form, while deptId is
        // compared as a long.
        String deptId = String.valueOf(id);
        // For id 7, pluralityDeptId matches "7", "7,9", "3,7" or "3,7,9". The commas anchor each
        // pattern, so "17" or "3,17" do not match.
        RealmResults<DepartmentMemberBean> results = realm.where(DepartmentMemberBean.class)
                .equalTo("deptId", id).or()
                .equalTo("pluralityDeptId", deptId).or()
                .like("pluralityDeptId", deptId + ",*", Case.SENSITIVE).or()
                .like("pluralityDeptId", "*," + deptId, Case.SENSITIVE).or()
                .like("pluralityDeptId", "*," + deptId + ",*", Case.SENSITIVE)
                .findAllSorted(new String[]{"user.OrderCode"}, new Sort[]{Sort.ASCENDING});
        if (null == results) {
            realm.close();
            return null;
        } else {
            // An id with no members gives an empty list of detached copies.
            List<DepartmentMemberBean> result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * Tries userId first and imid second. If one member's userId equals another member's imid, the
     * userId match wins. Returns a detached copy, or null when neither field matches.
     */
    public synchronized DepartmentMemberBean getUserById(String id) {
        Realm realm = Realm.getDefaultInstance();
        DepartmentMemberBean results = realm.where(DepartmentMemberBean.class).equalTo("userId", id).findFirst();
        if(results == null) {
            results = realm.where(DepartmentMemberBean.class).equalTo("imid", id).findFirst();
        }
        if (null == results) {
            realm.close();
            return null;
        } else {
            DepartmentMemberBean result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * The same two lookups as getUserById in the opposite order, so an imid match is preferred
     * over a userId match.
     */
    public synchronized DepartmentMemberBean getUserByImid(String id) {
        Realm realm = Realm.getDefaultInstance();
        DepartmentMemberBean results = realm.where(DepartmentMemberBean.class).equalTo("imid", id).findFirst();
        if(results == null) {
            results = realm.where(DepartmentMemberBean.class).equalTo("userId", id).findFirst();
        }
        if (null == results) {
            realm.close();
            return null;
        } else {
            DepartmentMemberBean result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }

    }

    /**
     * Exact match on userName, returning the first row found as a detached copy, or null.
     */
    public synchronized DepartmentMemberBean getUserByUserName(String userName) {
        Realm realm = Realm.getDefaultInstance();
        DepartmentMemberBean results = realm.where(DepartmentMemberBean.class).equalTo("userName", userName).findFirst();
        if (null == results) {
            realm.close();
            return null;
        } else {
            DepartmentMemberBean result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * 通过查询 人员
     */
    @NonNull
    public synchronized List<DepartmentMemberBean> getUserListByWord(String string) {
        List<DepartmentMemberBean> list = new ArrayList<>();
        // Empty input returns a new empty list, and null input throws at isEmpty. The second check
        // covers input that was made up only of characters removed by filterKeyword.
        if (string.isEmpty()) return list;
        string = filterKeyword(string);
        if (string.isEmpty()) return list;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DepartmentMemberBean> query = realm.where(DepartmentMemberBean.class);
        // When PinyinUtils.isNumber accepts the keyword and contact phones are not disabled, the
        // search matches only the user's phone or business phone.
        if (PinyinUtils.isNumber(string) && !AppUtils.disableContactPhone()) {
            query.contains("user.phone", string, Case.SENSITIVE).or()
                    .contains("user.empBusinessPhone", string);
        } else {
            // Otherwise every run of digits is removed, so "li3" searches for "li". Input made up
            // only of digits then ends with an empty list.
            string = string.replaceAll("\\d+", "");
            if (string.isEmpty()) {
                realm.close();
                return list;
            }
            // displayName and userLetter are matched as substrings, using Realm's default
            // case-sensitive comparison.
            query.contains("displayName", string);
            query.or().contains("userLetter", string);
            // Builds a pattern with a wildcard around each character, so "zs" becomes "*z*s*".
            // That matches a userFirstSpell containing z and later s, not necessarily next to each
            // other, ignoring case.
            char[] strChar = string.toLowerCase().toCharArray();
            if (strChar.length > 0) {
                StringBuffer letterFilter = new StringBuffer();
                for (char ch : strChar) {
                    letterFilter.append("*").append(ch);
                }
                letterFilter.append("*");
                query = query.or().like("userFirstSpell", letterFilter.toString(), Case.INSENSITIVE);
            }
        }
        RealmResults<DepartmentMemberBean> results = query.findAll();

        if (null == results) {
            realm.close();
            return list;
        } else {
            // Returns detached copies in the order Realm produces them; no sort is applied.
            List<DepartmentMemberBean> result = realm.copyFromRealm(results);
            realm.close();
            if (null == result) {
                result = list;
            }
            return result;
        }
    }

    /**
     * 通过查询部门
     */
    @NonNull
    public synchronized List<DepartmentItem> getDepartmentListByWord(String string) {
        // Substring match on deptName with no emoji filtering, case-sensitive and unsorted.
        List<DepartmentItem> list = new ArrayList<>();
        if (string.isEmpty()) return list;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DepartmentItem> results = realm.where(DepartmentItem.class).contains("deptName", string).findAll();
        if (null == results) {
            realm.close();
            return null;
        } else {
            List<DepartmentItem> result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * Finds departments whose status is "REMOVED" and starts a separate asynchronous cascade for
     * each one, so the method returns before the deletions are done. Detached copies are passed on
     * because managed objects cannot cross into the transaction's thread.
     */
    public synchronized void deleteDisableDepartmentItem() {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DepartmentItem> deptList = realm.where(DepartmentItem.class).equalTo("status", "REMOVED").findAll();
            if (null == deptList) {
                realm.close();
                return;
            } else {
                List<DepartmentItem> disableItems = realm.copyFromRealm(deptList);
                for (DepartmentItem disableItem : disableItems) {
                    deleteDepartmentItem(disableItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called inside a write transaction. It deletes the department row, then members whose
     * primary deptId is this id, then recurses into each child. Members linked only through
     * pluralityDeptId are kept. Not synchronized: it runs inside an async write transaction, and
     * waiting there for this DAO's lock deadlocks with a DAO write waiting for that transaction.
     */
    public void deleteDepartmentItemExecute(Realm realm, DepartmentItem disableItem) {
        RealmResults<DepartmentItem> results = realm.where(DepartmentItem.class).equalTo("id", disableItem.realmGet$id()).findAll();
        results.deleteAllFromRealm();
        RealmResults<DepartmentMemberBean> memberResults = realm.where(DepartmentMemberBean.class).equalTo("deptId", disableItem.realmGet$id()).findAll();
        memberResults.deleteAllFromRealm();
        RealmResults<DepartmentItem> childResults = realm.where(DepartmentItem.class).equalTo("parentId", disableItem.realmGet$id()).findAll();
        // copy the children before deleting them so their subtrees can still be removed
        List<DepartmentItem> disableItems = realm.copyFromRealm(childResults);
        childResults.deleteAllFromRealm();
        // Each level's rows are deleted before recursing, so even if parentId links loop, a
        // deleted row is not found again and the recursion ends.
        for (DepartmentItem childItem : disableItems) {
            deleteDepartmentItemExecute(realm, childItem);
        }
    }

    /**
     * Only schedules the cascade in an asynchronous transaction and returns at once; an exception
     * thrown while scheduling is printed and otherwise ignored.
     */
    public synchronized void deleteDepartmentItem(final DepartmentItem disableItem) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    deleteDepartmentItemExecute(realm, disableItem);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bean 人员
     */
    public synchronized void saveHistoryUser(final DepartmentMemberBean bean) {
        // Marks the member's user as visited: time is set to now, isRecentVisit to true, and
        // visitCount goes up by one (2 becomes 3). The user is looked up by the member's userId. A
        // null member, or one with no stored user, changes nothing and posts no event. The event
        // is posted inside the transaction, so it goes out before the commit.
        if (null == bean) return;
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserBean result = realm.where(UserBean.class).equalTo("id", bean.realmGet$userId()).findFirst();
                if (null == result) return;


                UserBean user = realm.copyToRealm(result);
                user.realmSet$time(System.currentTimeMillis());
                user.realmSet$isRecentVisit(true);
                user.realmSet$visitCount(user.realmGet$visitCount() + 1);
                realm.copyToRealmOrUpdate(user);
                EventBus.getDefault().post(new EventManager.OnRecentContactChanged());
            }
        });
    }
    public synchronized List<UserBean> getHistoryUser(boolean isSortByTime) {
        Realm realm = Realm.getDefaultInstance();
        // Filters to rows with isRecentVisit set to true and returns detached copies in the chosen
        // order.
        RealmResults<UserBean> results = realm.where(UserBean.class).equalTo("isRecentVisit", true).findAll();
        if (null == results) {
            realm.close();
            return null;
        } else {
            List<UserBean> result;
            // Time order puts the newest first. Otherwise the list is sorted by visitCount
            // descending, with ties broken by newer time: A(5 visits, t=100), B(5, t=200), C(7,
            // t=50) gives C, B, A.
            if (isSortByTime) {
                result = realm.copyFromRealm(results.sort("time", Sort.DESCENDING));
            } else {
                result = realm.copyFromRealm(results.sort(new String[]{"visitCount", "time"},
                        new Sort[]{Sort.DESCENDING, Sort.DESCENDING}));
            }
            realm.close();
            return result;
        }
    }
    /**
     * Defaults to ordering by most recent visit.
     */
    public synchronized List<UserBean> getHistoryUser() {
        return getHistoryUser(true);
    }

    /**
     * Only clears isRecentVisit, keeping visitCount and time, so a later saveHistoryUser continues
     * counting from the old total. An unknown id changes nothing and posts no event.
     */
    public synchronized void deleteHistoryUser(final String userid) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                UserBean result = realm.where(UserBean.class).equalTo("id", userid).findFirst();
                if (null == result) return;
                UserBean user = realm.copyToRealm(result);
                user.realmSet$isRecentVisit(false);
                realm.copyToRealmOrUpdate(user);
                EventBus.getDefault().post(new EventManager.OnRecentContactChanged());
            }
        });
    }

    /**
     * Runs one getUserById per entry, so results follow the input order, ids that match nothing
     * are skipped, and a repeated id yields the member twice. A null or empty list gives an empty
     * list.
     */
    public synchronized List<DepartmentMemberBean> getUserListByID(List<String> list) {
        List<DepartmentMemberBean> result = new ArrayList<>();
        if (null == list || list.isEmpty()) return result;
        for (String uid : list) {
            DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(uid);
            if (null != bean) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 通过ids查Bean
     * @param list
     * @return
     */
    public synchronized List<DepartmentMemberBean> getUserListByIds(List<String> list) {
        // Same result as getUserListByID.
        return getUserListByID(list);
    }

    /**
     * Builds one grouped OR query on imid, so ["a","b"] becomes (imid == "a" OR imid == "b").
     * Results come in Realm's order, each row appears at most once, and there is no userId
     * fallback as in getUserByImid.
     */
    public synchronized List<DepartmentMemberBean> getUserListByImids(List<String> list) {
        List<DepartmentMemberBean> result = new ArrayList<>();
        if (null == list || list.isEmpty()) return result;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DepartmentMemberBean> query = realm.where(DepartmentMemberBean.class)
            .beginGroup();
        for (int i = 0; i < list.size(); i++) {
            if(i == 0) {
                query.equalTo("imid", list.get(i));
            } else {
                query.or().equalTo("imid", list.get(i));
            }
        }
        query.endGroup();
        RealmResults<DepartmentMemberBean> results = query.findAll();
        result = realm.copyFromRealm(results);
        realm.close();
        return result;
    }

    @Deprecated
    public synchronized DepartmentMemberBean getUserByJobNumber(String jobNumber) {
        Realm realm = Realm.getDefaultInstance();
        DepartmentMemberBean result = realm.where(DepartmentMemberBean.class)
            .equalTo("jobNumber", jobNumber).findFirst();
        DepartmentMemberBean bean = realm.copyFromRealm(result);
        realm.close();
        return bean;
    }

    /**
     * Adds or() after every name except the last, so ["a","b"] becomes (userName == "a" OR
     * userName == "b"). This method is not synchronized, and a null or empty input gives an empty
     * list.
     */
    public List<DepartmentMemberBean> getUserListByUserNames(List<String> list) {
        List<DepartmentMemberBean> result = new ArrayList<>();
        if (null == list || list.isEmpty()) return result;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DepartmentMemberBean> query = realm.where(DepartmentMemberBean.class);
        query.beginGroup();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1)
                query.equalTo("userName", list.get(i));
            else
                query.equalTo("userName", list.get(i)).or();
        }
        query.endGroup();

        RealmResults<DepartmentMemberBean> results = query.findAll();
        result = realm.copyFromRealm(results);
        realm.close();
        if (null == result) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Appends to the caller's list every member whose primary deptId is departId or one of its
     * descendants; pluralityDeptId is not considered. Nothing is cleared first, so repeated calls
     * on the same list add duplicates.
     */
    public static void getAllMemberByDepartId(List<DepartmentMemberBean> list, long departId) {
        Realm realm = Realm.getDefaultInstance();
        List<DepartmentItem> items = new ArrayList<>();
        getAllDepartByDepartId(realm, items, departId);
        DepartmentItem currentDepartItem = DaoUtils.getInstance().getDepartmentDetailById(departId);
        // a department with no row of its own is still matched by the last condition below
        if (currentDepartItem != null) {
            // This is a detached copy, so setting the id does not write to the database.
            currentDepartItem.realmSet$id(departId);
            items.add(currentDepartItem);
        }
        // A departId with no row and no child rows leaves items empty, so no query runs and the
        // list is left unchanged.
        if (!items.isEmpty()) {
            RealmQuery<DepartmentMemberBean> query = realm.where(DepartmentMemberBean.class).beginGroup();
            for (int i = 0; i < items.size(); i++) {
                // Each id is followed by or(), and the final condition closes the chain. For
                // department 3 with children 5 and 6, this reads deptId 5 OR 6 OR 3 OR 3.
                query.equalTo("deptId", items.get(i).realmGet$id()).or();
            }
            query.equalTo("deptId", departId).endGroup();
            RealmResults<DepartmentMemberBean> memberResult = query.findAll();
            if (!memberResult.isEmpty()) {
                list.addAll(realm.copyFromRealm(memberResult));
            }
        }
    }

    /**
     * Adds descendants depth first, each child followed by its own subtree, in Realm's order;
     * departId itself is not added. parentId links must form a tree, or the recursion never ends.
     */
    public static void getAllDepartByDepartId(Realm realm, List<DepartmentItem> items, long departId) {
        RealmResults<DepartmentItem> realmResults = realm.where(DepartmentItem.class).equalTo("parentId", departId).findAll();
        if (!realmResults.isEmpty()) {
            List<DepartmentItem> children = realm.copyFromRealm(realmResults);
            for (DepartmentItem item : children) {
                items.add(item);
                getAllDepartByDepartId(realm, items, item.realmGet$id());
            }
        }
    }

    /**
     * Adds departId's row and then each ancestor, leaf first, stopping at the first id with no
     * row. Unlike getAllParentDepartmentItems, it also looks up parentId 0, so it stops there only
     * if no row has id 0.
     */
    public void getParentDeparts(List<DepartmentItem> items, long departId) {
        DepartmentItem item = getDepartmentDetailById(departId);
        if (null != item) {
            items.add(item);
            getParentDeparts(items, item.realmGet$parentId());
        }
    }

    /**
     * Returns the first row with parentId 0. When there are several roots, which one is returned
     * depends on Realm's order.
     */
    public synchronized DepartmentItem getRootDepartment() {
        Realm realm = Realm.getDefaultInstance();
        DepartmentItem results = realm.where(DepartmentItem.class).equalTo("parentId", 0).findFirst();
        if (null == results) {
            realm.close();
            return null;
        } else {
            DepartmentItem result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * Returns detached copies of every department with parentId 0.
     */
    public synchronized List<DepartmentItem> getRootDepartmentList() {
        Realm realm = Realm.getDefaultInstance();
        List<DepartmentItem> results = realm.where(DepartmentItem.class).equalTo("parentId", 0).findAll();
        if (null == results) {
            realm.close();
            return null;
        } else {
            List<DepartmentItem> result = realm.copyFromRealm(results);
            realm.close();
            return result;
        }
    }

    /**
     * Returns the path root-first and ending with departId. The loop stops when parentId is 0,
     * or at an id with no row, which is left out (so departId with no row gives an empty list).
     * With C under B under A, and A's parent 0, the result is [A, B, C].
     */
    public List<DepartmentItem> getAllParentDepartmentItems(long departId) {
        List<DepartmentItem> items = new ArrayList<>();
        DepartmentItem item = getDepartmentDetailById(departId);
        if (null != item) items.add(item);
        while (null != item && 0L != item.realmGet$parentId()) {
            item = getDepartmentDetailById(item.realmGet$parentId());
            if (null != item) items.add(item);
        }
        Collections.reverse(items);
        return items;
    }

    private String filterKeyword(String keyword) {
        // A null keyword is returned unchanged. Otherwise every character in the listed ranges is
        // removed, and input made up only of such characters becomes empty.
        if (null == keyword) return keyword;
        //过滤所有emoji表情符
        keyword = keyword.replaceAll("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]", "");
        return keyword;
    }

    /**
     * Substring match on displayName after emoji filtering, sorted by timestamp ascending after
     * parsing each as a long. A null or non-numeric timestamp makes Long.parseLong throw, and a
     * null keyword throws at isEmpty.
     */
    public List<DepartmentMemberBean> getUserByKeyword(String keyword) {
        keyword = filterKeyword(keyword);
        List<DepartmentMemberBean> beans;
        if (keyword.isEmpty()) {
            beans = new ArrayList<>();
        } else {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DepartmentMemberBean> results = realm.where(DepartmentMemberBean.class).contains("displayName", keyword).findAll();
            beans = realm.copyFromRealm(results);
            realm.close();
            Collections.sort(beans, new Comparator<DepartmentMemberBean>() {
                @Override
                public int compare(DepartmentMemberBean o1, DepartmentMemberBean o2) {
                    return Long.compare(Long.parseLong(o1.realmGet$timestamp()), Long.parseLong(o2.realmGet$timestamp()));
                }
            });
        }
        return beans;
    }

    /**
     * Substring match on deptName after emoji filtering, sorted by sort ascending; a keyword that
     * filters to empty gives an empty list.
     */
    public List<DepartmentItem> getDepartmentByKeyword(String keyword) {
        keyword = filterKeyword(keyword);
        List<DepartmentItem> list;
        if (keyword.isEmpty()) {
            list = new ArrayList<>();
        } else {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<DepartmentItem> results = realm.where(DepartmentItem.class).contains("deptName", keyword).findAllSorted("sort");
            list = realm.copyFromRealm(results);
            realm.close();
        }
        return list;
    }

    /**
     * Asynchronously deletes members whose linked user has status "REMOVED" and returns before the
     * deletion finishes. The UserBean rows themselves stay, along with their visit history.
     */
    public synchronized void deleteLeaveUserList() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<DepartmentMemberBean> results = realm.where(DepartmentMemberBean.class)
                            .equalTo("user.status", "REMOVED").findAll();
                    results.deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
