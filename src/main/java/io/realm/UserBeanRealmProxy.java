/*
 * Gives UserBean a stored form. Each getter and setter reads or writes the column of the same name
 * in the row held by proxyState, so that state must be injected before any field is touched. The
 * static side does three jobs: it defines the UserBean table (sixteen columns, keyed on id),
 * checks a live database against that definition, and brings data in. copyOrUpdate turns a plain
 * UserBean into a stored one, and it is the single path behind the insert, insertOrUpdate and JSON
 * entry points. createDetachedCopy goes the other way: it copies a stored object's values into a
 * new plain UserBean.
 */
package io.realm;

import android.util.JsonReader;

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
 * The stored (managed) form of UserBean: its fields are read from and written to its row. The
 * static methods are what ContactRealmModelMediator routes UserBean work to.
 */
public class UserBeanRealmProxy extends UserBean implements RealmObjectProxy, UserBeanRealmProxyInterface {
    /**
     * Column names in the same order as the addField calls in createRealmObjectSchema, so a field
     * added there belongs here too. The list is unmodifiable, so callers that share this one
     * instance cannot change it.
     */
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList("id", "nickname", "sex", "region", "portraitUri", "status", "phone", "email", "time", "isRecentVisit", "userName", "visitCount", "userOrderCode", "OrderCode", "empBusinessPhone", "empDutyLevel"));

    /**
     * Null until realm$injectObjectContext runs. Every accessor dereferences its row, so an
     * accessor called before injection throws NullPointerException.
     */
    private ProxyState proxyState;

    UserBeanRealmProxy() {
        super();
    }

    @Override
    public void realm$injectObjectContext() {
        // Replaces any earlier state with one built from whatever BaseRealm.objectContext holds at
        // the moment of this call.
        proxyState = new ProxyState(BaseRealm.objectContext.get());
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public String realmGet$id() {
        // Each String accessor only casts the row's Object to String with no conversion, so the
        // column must hold a String or the cast throws ClassCastException.
        return (String) proxyState.row.get("id");
    }

    @Override
    public void realmSet$id(String value) {
        proxyState.row.set("id", value);
    }

    @Override
    public String realmGet$nickname() {
        return (String) proxyState.row.get("nickname");
    }

    @Override
    public void realmSet$nickname(String value) {
        proxyState.row.set("nickname", value);
    }

    @Override
    public String realmGet$sex() {
        return (String) proxyState.row.get("sex");
    }

    @Override
    public void realmSet$sex(String value) {
        proxyState.row.set("sex", value);
    }

    @Override
    public String realmGet$region() {
        return (String) proxyState.row.get("region");
    }

    @Override
    public void realmSet$region(String value) {
        proxyState.row.set("region", value);
    }

    @Override
    public String realmGet$portraitUri() {
        return (String) proxyState.row.get("portraitUri");
    }

    @Override
    public void realmSet$portraitUri(String value) {
        proxyState.row.set("portraitUri", value);
    }

    @Override
    public String realmGet$status() {
        return (String) proxyState.row.get("status");
    }

    @Override
    public void realmSet$status(String value) {
        proxyState.row.set("status", value);
    }

    @Override
    public String realmGet$phone() {
        return (String) proxyState.row.get("phone");
    }

    @Override
    public void realmSet$phone(String value) {
        proxyState.row.set("phone", value);
    }

    @Override
    public String realmGet$email() {
        return (String) proxyState.row.get("email");
    }

    @Override
    public void realmSet$email(String value) {
        proxyState.row.set("email", value);
    }

    @Override
    public long realmGet$time() {
        // The Long from the row is unboxed to the primitive return type, so the row must hold a
        // non-null Long here or the call throws NullPointerException. visitCount follows the same
        // rule.
        return (Long) proxyState.row.get("time");
    }

    @Override
    public void realmSet$time(long value) {
        proxyState.row.set("time", value);
    }

    @Override
    public Boolean realmGet$isRecentVisit() {
        // A boxed Boolean, unlike time and visitCount, so a null stored value passes through with
        // no unboxing.
        return (Boolean) proxyState.row.get("isRecentVisit");
    }

    @Override
    public void realmSet$isRecentVisit(Boolean value) {
        proxyState.row.set("isRecentVisit", value);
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
    public long realmGet$visitCount() {
        return (Long) proxyState.row.get("visitCount");
    }

    @Override
    public void realmSet$visitCount(long value) {
        proxyState.row.set("visitCount", value);
    }

    @Override
    public String realmGet$userOrderCode() {
        return (String) proxyState.row.get("userOrderCode");
    }

    @Override
    public void realmSet$userOrderCode(String value) {
        proxyState.row.set("userOrderCode", value);
    }

    @Override
    public float realmGet$OrderCode() {
        // The same unboxing rule as time, but with Float. A stored value of any other type throws
        // ClassCastException at the cast.
        return (Float) proxyState.row.get("OrderCode");
    }

    @Override
    public void realmSet$OrderCode(float value) {
        proxyState.row.set("OrderCode", value);
    }

    @Override
    public String realmGet$empBusinessPhone() {
        return (String) proxyState.row.get("empBusinessPhone");
    }

    @Override
    public void realmSet$empBusinessPhone(String value) {
        proxyState.row.set("empBusinessPhone", value);
    }

    @Override
    public String realmGet$empDutyLevel() {
        return (String) proxyState.row.get("empDutyLevel");
    }

    @Override
    public void realmSet$empDutyLevel(String value) {
        proxyState.row.set("empDutyLevel", value);
    }

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // Returning the existing definition means a second call on the same schema does not create
        // UserBean twice.
        if (realmSchema.contains("UserBean")) return realmSchema.get("UserBean");
        RealmObjectSchema schema = realmSchema.create("UserBean");
        schema.addField("id", String.class);
        schema.addField("nickname", String.class);
        schema.addField("sex", String.class);
        schema.addField("region", String.class);
        schema.addField("portraitUri", String.class);
        schema.addField("status", String.class);
        schema.addField("phone", String.class);
        schema.addField("email", String.class);
        schema.addField("time", long.class);
        schema.addField("isRecentVisit", Boolean.class);
        schema.addField("userName", String.class);
        schema.addField("visitCount", long.class);
        schema.addField("userOrderCode", String.class);
        schema.addField("OrderCode", float.class);
        schema.addField("empBusinessPhone", String.class);
        schema.addField("empDutyLevel", String.class);
        // id is the only key, and copyOrUpdate uses it to find or create the row for an object.
        return schema.addPrimaryKey("id");
    }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Builds the definition in a new, empty RealmSchema on every call, so the contains
        // shortcut never applies here. That definition is then compared with the tables of
        // sharedRealm, and allowExtraColumns is passed on unchanged.
        return RealmSchema.validate(sharedRealm, createRealmObjectSchema(new RealmSchema()), allowExtraColumns);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getTableName() {
        return "class_UserBean";
    }

    public static UserBean copyOrUpdate(Realm realm, UserBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object already managed by this realm is returned as it is, with no copy and no cache
        // entry.
        if (realm.isManagedHere(object)) return object;
        // The cache maps source objects to the stored objects made from them during one call
        // chain. Passing the same object twice with one map returns the first result and does not
        // write the row again.
        if (cache.containsKey(object)) return (UserBean) cache.get(object);
        // The row is looked up or created by the source's id, with update passed through, which is
        // why id has no setter call below. The object returned must be a RealmObjectProxy, or the
        // cast on the next line throws.
        UserBean proxy = realm.createOrUpdate(UserBean.class, object.realmGet$id(), update);
        cache.put(object, (RealmObjectProxy) proxy);
        // Copies the other fifteen fields one by one in FIELD_NAMES order. A field added to the
        // schema needs its own line here.
        proxy.realmSet$nickname(object.realmGet$nickname());
        proxy.realmSet$sex(object.realmGet$sex());
        proxy.realmSet$region(object.realmGet$region());
        proxy.realmSet$portraitUri(object.realmGet$portraitUri());
        proxy.realmSet$status(object.realmGet$status());
        proxy.realmSet$phone(object.realmGet$phone());
        proxy.realmSet$email(object.realmGet$email());
        proxy.realmSet$time(object.realmGet$time());
        proxy.realmSet$isRecentVisit(object.realmGet$isRecentVisit());
        proxy.realmSet$userName(object.realmGet$userName());
        proxy.realmSet$visitCount(object.realmGet$visitCount());
        proxy.realmSet$userOrderCode(object.realmGet$userOrderCode());
        proxy.realmSet$OrderCode(object.realmGet$OrderCode());
        proxy.realmSet$empBusinessPhone(object.realmGet$empBusinessPhone());
        proxy.realmSet$empDutyLevel(object.realmGet$empDutyLevel());
        return proxy;
    }

    public static long insert(Realm realm, UserBean object, Map<RealmModel, Long> cache) {
        // Each object gets a fresh copy cache, so two objects in one batch never share a stored
        // result through it. The caller's Long cache goes to realm.index along with the stored
        // object and the source. Passing update as false is the only difference from
        // insertOrUpdate.
        return realm.index(copyOrUpdate(realm, object, false, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            // Each element is cast to UserBean, so a non-UserBean element throws
            // ClassCastException and stops the loop partway, with the earlier elements already
            // written.
            insert(realm, (UserBean) objects.next(), cache);
        }
    }

    public static long insertOrUpdate(Realm realm, UserBean object, Map<RealmModel, Long> cache) {
        // Same as insert, except that update is true, so an existing row with the same id is
        // written over.
        return realm.index(copyOrUpdate(realm, object, true, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            // The cast carries the same rule as the insert loop: any non-UserBean element stops
            // the batch there.
            insertOrUpdate(realm, (UserBean) objects.next(), cache);
        }
    }

    public static UserBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // The JSON is first read into a new plain UserBean, so only copyOrUpdate writes the row. A
        // JSONException during reading means this call writes nothing.
        return copyOrUpdate(realm, RealmJson.read(new UserBean(), json), update, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static UserBean createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Unlike the JSONObject path there is no update flag here; the value passed is always
        // false.
        return copyOrUpdate(realm, RealmJson.read(new UserBean(), reader), false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static UserBean createDetachedCopy(UserBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 2, a call at currentDepth 3 returns null, and a null input also
        // returns null.
        if (realmObject == null || currentDepth > maxDepth) return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        // A cached copy is reused only if it was made at the same depth or a shallower one. Cached
        // at depth 1 and asked for at 2, it is returned. Cached at 2 and asked for at 1, a new
        // copy is made and the next line replaces the entry.
        if (cached != null && cached.minDepth <= currentDepth) return (UserBean) cached.object;
        UserBean copy = new UserBean();
        // The entry is recorded before the fields are filled, with the current depth as its
        // minDepth.
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, copy));
        // Unlike in copyOrUpdate, id is copied here too, because the result is a new UserBean
        // built with its own constructor, not a proxy found by its key.
        copy.realmSet$id(realmObject.realmGet$id());
        copy.realmSet$nickname(realmObject.realmGet$nickname());
        copy.realmSet$sex(realmObject.realmGet$sex());
        copy.realmSet$region(realmObject.realmGet$region());
        copy.realmSet$portraitUri(realmObject.realmGet$portraitUri());
        copy.realmSet$status(realmObject.realmGet$status());
        copy.realmSet$phone(realmObject.realmGet$phone());
        copy.realmSet$email(realmObject.realmGet$email());
        copy.realmSet$time(realmObject.realmGet$time());
        copy.realmSet$isRecentVisit(realmObject.realmGet$isRecentVisit());
        copy.realmSet$userName(realmObject.realmGet$userName());
        copy.realmSet$visitCount(realmObject.realmGet$visitCount());
        copy.realmSet$userOrderCode(realmObject.realmGet$userOrderCode());
        copy.realmSet$OrderCode(realmObject.realmGet$OrderCode());
        copy.realmSet$empBusinessPhone(realmObject.realmGet$empBusinessPhone());
        copy.realmSet$empDutyLevel(realmObject.realmGet$empDutyLevel());
        return copy;
    }
}
