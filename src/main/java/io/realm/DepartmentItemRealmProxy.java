/*
 * Backs a stored DepartmentItem with a database row. Once realm$injectObjectContext has set
 * proxyState, each realmGet$/realmSet$ pair reads or writes the column of the same name. The
 * static half defines the schema with id as primary key and validates a table against it. It
 * stores plain objects through copyOrUpdate, where insert, insertOrUpdate and both JSON readers
 * all end. createDetachedCopy goes the other way, into a plain DepartmentItem.
 */
package io.realm;

import android.util.JsonReader;

import com.mivinia.call.dao.DepartmentItem;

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
 * The stored (managed) form of DepartmentItem: its fields are read from and written to its row. The
 * static methods are what ContactRealmModelMediator routes DepartmentItem work to.
 */
public class DepartmentItemRealmProxy extends DepartmentItem implements RealmObjectProxy, DepartmentItemRealmProxyInterface {
    /**
     * Same names and order as the columns added in createRealmObjectSchema.
     */
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList("id", "deptName", "parentId", "companyflag", "orgHasJunior", "sort", "timestamp", "status"));

    /**
     * Null until realm$injectObjectContext runs; every accessor dereferences it, so a call before
     * that throws NullPointerException.
     */
    private ProxyState proxyState;

    DepartmentItemRealmProxy() {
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
    public long realmGet$id() {
        // The stored value is cast and unboxed, so a null in the column would throw
        // NullPointerException instead of giving 0; the other numeric getters work the same way.
        return (Long) proxyState.row.get("id");
    }

    @Override
    public void realmSet$id(long value) {
        proxyState.row.set("id", value);
    }

    @Override
    public String realmGet$deptName() {
        return (String) proxyState.row.get("deptName");
    }

    @Override
    public void realmSet$deptName(String value) {
        proxyState.row.set("deptName", value);
    }

    @Override
    public long realmGet$parentId() {
        return (Long) proxyState.row.get("parentId");
    }

    @Override
    public void realmSet$parentId(long value) {
        proxyState.row.set("parentId", value);
    }

    @Override
    public int realmGet$companyflag() {
        return (Integer) proxyState.row.get("companyflag");
    }

    @Override
    public void realmSet$companyflag(int value) {
        proxyState.row.set("companyflag", value);
    }

    @Override
    public int realmGet$orgHasJunior() {
        return (Integer) proxyState.row.get("orgHasJunior");
    }

    @Override
    public void realmSet$orgHasJunior(int value) {
        proxyState.row.set("orgHasJunior", value);
    }

    @Override
    public int realmGet$sort() {
        return (Integer) proxyState.row.get("sort");
    }

    @Override
    public void realmSet$sort(int value) {
        proxyState.row.set("sort", value);
    }

    @Override
    public long realmGet$timestamp() {
        return (Long) proxyState.row.get("timestamp");
    }

    @Override
    public void realmSet$timestamp(long value) {
        proxyState.row.set("timestamp", value);
    }

    @Override
    public String realmGet$status() {
        return (String) proxyState.row.get("status");
    }

    @Override
    public void realmSet$status(String value) {
        proxyState.row.set("status", value);
    }

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // An existing DepartmentItem schema is reused, so repeated calls add it once.
        if (realmSchema.contains("DepartmentItem")) return realmSchema.get("DepartmentItem");
        RealmObjectSchema schema = realmSchema.create("DepartmentItem");
        schema.addField("id", long.class);
        schema.addField("deptName", String.class);
        schema.addField("parentId", long.class);
        schema.addField("companyflag", int.class);
        schema.addField("orgHasJunior", int.class);
        schema.addField("sort", int.class);
        schema.addField("timestamp", long.class);
        schema.addField("status", String.class);
        // id is the primary key that copyOrUpdate passes to createOrUpdate to find or create the
        // row.
        return schema.addPrimaryKey("id");
    }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Builds the expected schema in a fresh RealmSchema and checks the table in sharedRealm
        // against it, passing allowExtraColumns through.
        return RealmSchema.validate(sharedRealm, createRealmObjectSchema(new RealmSchema()), allowExtraColumns);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getTableName() {
        return "class_DepartmentItem";
    }

    public static DepartmentItem copyOrUpdate(Realm realm, DepartmentItem object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object already managed by this realm is returned as is, and one already copied during
        // this call tree returns its earlier proxy.
        if (realm.isManagedHere(object)) return object;
        if (cache.containsKey(object)) return (DepartmentItem) cache.get(object);
        // The row is looked up or created by id with the update flag; id itself is not set again
        // below.
        DepartmentItem proxy = realm.createOrUpdate(DepartmentItem.class, object.realmGet$id(), update);
        // Recorded before the fields are copied, so a repeat of the same object during the copy
        // resolves to this proxy.
        cache.put(object, (RealmObjectProxy) proxy);
        proxy.realmSet$deptName(object.realmGet$deptName());
        proxy.realmSet$parentId(object.realmGet$parentId());
        proxy.realmSet$companyflag(object.realmGet$companyflag());
        proxy.realmSet$orgHasJunior(object.realmGet$orgHasJunior());
        proxy.realmSet$sort(object.realmGet$sort());
        proxy.realmSet$timestamp(object.realmGet$timestamp());
        proxy.realmSet$status(object.realmGet$status());
        return proxy;
    }

    public static long insert(Realm realm, DepartmentItem object, Map<RealmModel, Long> cache) {
        // Copies with update false and a fresh copy cache, then hands the managed result, the
        // original and the caller's cache to realm.index, whose long is returned.
        return realm.index(copyOrUpdate(realm, object, false, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            // Each element is cast, so an element of another model class throws
            // ClassCastException; the index cache is shared across the loop.
            insert(realm, (DepartmentItem) objects.next(), cache);
        }
    }

    public static long insertOrUpdate(Realm realm, DepartmentItem object, Map<RealmModel, Long> cache) {
        // Like insert but with update true.
        return realm.index(copyOrUpdate(realm, object, true, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (DepartmentItem) objects.next(), cache);
        }
    }

    public static DepartmentItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Reads json into a new unmanaged DepartmentItem first, then stores it with the caller's
        // update flag.
        return copyOrUpdate(realm, RealmJson.read(new DepartmentItem(), json), update, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static DepartmentItem createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The stream form always copies with update false.
        return copyOrUpdate(realm, RealmJson.read(new DepartmentItem(), reader), false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static DepartmentItem createDetachedCopy(DepartmentItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Null input or a depth past maxDepth yields null.
        if (realmObject == null || currentDepth > maxDepth) return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        // A copy cached at this depth or shallower is reused; one made deeper is replaced by a
        // fresh copy here.
        if (cached != null && cached.minDepth <= currentDepth) return (DepartmentItem) cached.object;
        DepartmentItem copy = new DepartmentItem();
        // Cached before filling, so later visits of the same object find this copy.
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, copy));
        // Unlike copyOrUpdate, the key id is copied too, since the plain object has no row to
        // carry it.
        copy.realmSet$id(realmObject.realmGet$id());
        copy.realmSet$deptName(realmObject.realmGet$deptName());
        copy.realmSet$parentId(realmObject.realmGet$parentId());
        copy.realmSet$companyflag(realmObject.realmGet$companyflag());
        copy.realmSet$orgHasJunior(realmObject.realmGet$orgHasJunior());
        copy.realmSet$sort(realmObject.realmGet$sort());
        copy.realmSet$timestamp(realmObject.realmGet$timestamp());
        copy.realmSet$status(realmObject.realmGet$status());
        return copy;
    }
}
