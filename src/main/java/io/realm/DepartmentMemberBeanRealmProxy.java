/*
 * Backs a stored DepartmentMemberBean with a row whose key is userId and whose duty and user
 * columns link to DutyBean and UserBean rows. The accessors read and write columns through
 * proxyState once realm$injectObjectContext has run, and the link accessors go through
 * proxyState.realm. copyOrUpdate is reached by insert, insertOrUpdate and the JSON readers. It
 * copies a plain member in and hands its duty and user to the DutyBean and UserBean proxies with
 * the same cache. createDetachedCopy copies out down to a maximum depth.
 */
package io.realm;

import android.util.JsonReader;

import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stored (managed) form of DepartmentMemberBean: its fields are read from and written to its row. The
 * static methods are what ContactRealmModelMediator routes DepartmentMemberBean work to.
 */
public class DepartmentMemberBeanRealmProxy extends DepartmentMemberBean implements RealmObjectProxy, DepartmentMemberBeanRealmProxyInterface {
    /**
     * Column names in schema order; duty and user are the link columns.
     */
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList("deptId", "pluralityDeptId", "userId", "qsid", "imid", "userName", "userFirstSpell", "userLetter", "managerId", "duty", "user", "displayName", "timestamp"));

    /**
     * Set by realm$injectObjectContext; accessors called before it throw NullPointerException.
     */
    private ProxyState proxyState;

    DepartmentMemberBeanRealmProxy() {
        super();
    }

    @Override
    public void realm$injectObjectContext() {
        proxyState = new ProxyState(BaseRealm.objectContext.get());
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public long realmGet$deptId() {
        // Cast and unboxed, so a null stored value would throw rather than read as 0; managerId
        // reads the same way.
        return (Long) proxyState.row.get("deptId");
    }

    @Override
    public void realmSet$deptId(long value) {
        proxyState.row.set("deptId", value);
    }

    @Override
    public String realmGet$pluralityDeptId() {
        return (String) proxyState.row.get("pluralityDeptId");
    }

    @Override
    public void realmSet$pluralityDeptId(String value) {
        proxyState.row.set("pluralityDeptId", value);
    }

    @Override
    public String realmGet$userId() {
        return (String) proxyState.row.get("userId");
    }

    @Override
    public void realmSet$userId(String value) {
        proxyState.row.set("userId", value);
    }

    @Override
    public String realmGet$qsid() {
        return (String) proxyState.row.get("qsid");
    }

    @Override
    public void realmSet$qsid(String value) {
        proxyState.row.set("qsid", value);
    }

    @Override
    public String realmGet$imid() {
        return (String) proxyState.row.get("imid");
    }

    @Override
    public void realmSet$imid(String value) {
        proxyState.row.set("imid", value);
    }

    @Override
    public String realmGet$userName() {
        return (String) proxyState.row.get("userName");
    }

    @Override
    public void realmSet$userName(String value) {
        proxyState.row.set("userName", value);
    }

    @Override
    public String realmGet$userFirstSpell() {
        return (String) proxyState.row.get("userFirstSpell");
    }

    @Override
    public void realmSet$userFirstSpell(String value) {
        proxyState.row.set("userFirstSpell", value);
    }

    @Override
    public String realmGet$userLetter() {
        return (String) proxyState.row.get("userLetter");
    }

    @Override
    public void realmSet$userLetter(String value) {
        proxyState.row.set("userLetter", value);
    }

    @Override
    public int realmGet$managerId() {
        return (Integer) proxyState.row.get("managerId");
    }

    @Override
    public void realmSet$managerId(int value) {
        proxyState.row.set("managerId", value);
    }

    @Override
    public DutyBean realmGet$duty() {
        // Resolves the stored link value to a DutyBean through proxyState.realm.get.
        return proxyState.realm.get(DutyBean.class, proxyState.row.get("duty"));
    }

    @Override
    public void realmSet$duty(DutyBean value) {
        // Stores what proxyState.realm.linkKey gives for value, not the object itself.
        proxyState.row.set("duty", proxyState.realm.linkKey(value));
    }

    @Override
    public UserBean realmGet$user() {
        // Same link lookup as duty, against UserBean.
        return proxyState.realm.get(UserBean.class, proxyState.row.get("user"));
    }

    @Override
    public void realmSet$user(UserBean value) {
        proxyState.row.set("user", proxyState.realm.linkKey(value));
    }

    @Override
    public String realmGet$displayName() {
        return (String) proxyState.row.get("displayName");
    }

    @Override
    public void realmSet$displayName(String value) {
        proxyState.row.set("displayName", value);
    }

    @Override
    public String realmGet$timestamp() {
        return (String) proxyState.row.get("timestamp");
    }

    @Override
    public void realmSet$timestamp(String value) {
        proxyState.row.set("timestamp", value);
    }

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // A schema already present is returned unchanged, so nested or repeated calls add
        // DepartmentMemberBean once.
        if (realmSchema.contains("DepartmentMemberBean")) return realmSchema.get("DepartmentMemberBean");
        RealmObjectSchema schema = realmSchema.create("DepartmentMemberBean");
        schema.addField("deptId", long.class);
        schema.addField("pluralityDeptId", String.class);
        schema.addField("userId", String.class);
        schema.addField("qsid", String.class);
        schema.addField("imid", String.class);
        schema.addField("userName", String.class);
        schema.addField("userFirstSpell", String.class);
        schema.addField("userLetter", String.class);
        schema.addField("managerId", int.class);
        // The DutyBean and UserBean schemas are made or reused first in the same RealmSchema, and
        // the link columns point to them.
        schema.addRealmObjectField("duty", DutyBeanRealmProxy.createRealmObjectSchema(realmSchema));
        schema.addRealmObjectField("user", UserBeanRealmProxy.createRealmObjectSchema(realmSchema));
        schema.addField("displayName", String.class);
        schema.addField("timestamp", String.class);
        // userId, a String, is the primary key, so each userId has one row whatever its deptId.
        return schema.addPrimaryKey("userId");
    }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Builds the expected schema, with its linked ones, in a fresh RealmSchema and checks
        // sharedRealm against it.
        return RealmSchema.validate(sharedRealm, createRealmObjectSchema(new RealmSchema()), allowExtraColumns);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getTableName() {
        return "class_DepartmentMemberBean";
    }

    public static DepartmentMemberBean copyOrUpdate(Realm realm, DepartmentMemberBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Managed objects of this realm return as is; objects already copied in this call tree
        // return their proxy.
        if (realm.isManagedHere(object)) return object;
        if (cache.containsKey(object)) return (DepartmentMemberBean) cache.get(object);
        // The row is found or created by userId with the update flag, so userId is not among the
        // fields set below.
        DepartmentMemberBean proxy = realm.createOrUpdate(DepartmentMemberBean.class, object.realmGet$userId(), update);
        // Cached before the links are followed, so a cycle back to this member reuses the proxy
        // instead of recursing.
        cache.put(object, (RealmObjectProxy) proxy);
        proxy.realmSet$deptId(object.realmGet$deptId());
        proxy.realmSet$pluralityDeptId(object.realmGet$pluralityDeptId());
        proxy.realmSet$qsid(object.realmGet$qsid());
        proxy.realmSet$imid(object.realmGet$imid());
        proxy.realmSet$userName(object.realmGet$userName());
        proxy.realmSet$userFirstSpell(object.realmGet$userFirstSpell());
        proxy.realmSet$userLetter(object.realmGet$userLetter());
        proxy.realmSet$managerId(object.realmGet$managerId());
        DutyBean duty = object.realmGet$duty();
        // A null duty clears the link. Otherwise the DutyBean proxy copies it with the same update
        // flag and cache, so one duty shared by several members is stored once per call.
        proxy.realmSet$duty(duty == null ? null : DutyBeanRealmProxy.copyOrUpdate(realm, duty, update, cache));
        UserBean user = object.realmGet$user();
        // The user link is copied the same way through UserBeanRealmProxy.
        proxy.realmSet$user(user == null ? null : UserBeanRealmProxy.copyOrUpdate(realm, user, update, cache));
        proxy.realmSet$displayName(object.realmGet$displayName());
        proxy.realmSet$timestamp(object.realmGet$timestamp());
        return proxy;
    }

    public static long insert(Realm realm, DepartmentMemberBean object, Map<RealmModel, Long> cache) {
        // Uses update false and a fresh copy cache, then calls realm.index with the original and
        // the caller's index cache.
        return realm.index(copyOrUpdate(realm, object, false, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            // Elements are cast one by one, and another model class throws ClassCastException.
            // Each element gets its own copy cache, so objects shared between elements reach
            // createOrUpdate again with their key.
            insert(realm, (DepartmentMemberBean) objects.next(), cache);
        }
    }

    public static long insertOrUpdate(Realm realm, DepartmentMemberBean object, Map<RealmModel, Long> cache) {
        // Same as insert with update true, which is also passed down to the duty and user copies.
        return realm.index(copyOrUpdate(realm, object, true, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (DepartmentMemberBean) objects.next(), cache);
        }
    }

    public static DepartmentMemberBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // json is first read into a new unmanaged member, which copyOrUpdate then stores with the
        // caller's update flag.
        return copyOrUpdate(realm, RealmJson.read(new DepartmentMemberBean(), json), update, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static DepartmentMemberBean createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The stream reader always stores with update false.
        return copyOrUpdate(realm, RealmJson.read(new DepartmentMemberBean(), reader), false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static DepartmentMemberBean createDetachedCopy(DepartmentMemberBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Null, or deeper than maxDepth, gives null; with maxDepth 0 the member is copied, but
        // duty and user, asked for at depth 1, come back null.
        if (realmObject == null || currentDepth > maxDepth) return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        // A cached copy made at this depth or shallower is reused. One made deeper had less depth
        // left and may have cut its links sooner, so it is copied again.
        if (cached != null && cached.minDepth <= currentDepth) return (DepartmentMemberBean) cached.object;
        DepartmentMemberBean copy = new DepartmentMemberBean();
        // Cached before the links are followed, so a link back to this member returns this copy.
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, copy));
        copy.realmSet$deptId(realmObject.realmGet$deptId());
        copy.realmSet$pluralityDeptId(realmObject.realmGet$pluralityDeptId());
        // The key userId is copied here, unlike in copyOrUpdate.
        copy.realmSet$userId(realmObject.realmGet$userId());
        copy.realmSet$qsid(realmObject.realmGet$qsid());
        copy.realmSet$imid(realmObject.realmGet$imid());
        copy.realmSet$userName(realmObject.realmGet$userName());
        copy.realmSet$userFirstSpell(realmObject.realmGet$userFirstSpell());
        copy.realmSet$userLetter(realmObject.realmGet$userLetter());
        copy.realmSet$managerId(realmObject.realmGet$managerId());
        // Linked objects are copied one level deeper with the shared cache.
        copy.realmSet$duty(DutyBeanRealmProxy.createDetachedCopy(realmObject.realmGet$duty(), currentDepth + 1, maxDepth, cache));
        copy.realmSet$user(UserBeanRealmProxy.createDetachedCopy(realmObject.realmGet$user(), currentDepth + 1, maxDepth, cache));
        copy.realmSet$displayName(realmObject.realmGet$displayName());
        copy.realmSet$timestamp(realmObject.realmGet$timestamp());
        return copy;
    }
}
