/*
 * Backs a stored DutyBean, whose single dutyName column is also its primary key. The accessors go
 * through proxyState once realm$injectObjectContext has run. The static methods define and
 * validate the schema and store plain objects by their dutyName through copyOrUpdate. The insert
 * methods, the JSON readers and DepartmentMemberBeanRealmProxy all call copyOrUpdate. Stored
 * objects are copied out with createDetachedCopy.
 */
package io.realm;

import android.util.JsonReader;

import com.mivinia.call.dao.DutyBean;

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
 * The stored (managed) form of DutyBean: its fields are read from and written to its row. The
 * static methods are what ContactRealmModelMediator routes DutyBean work to.
 */
public class DutyBeanRealmProxy extends DutyBean implements RealmObjectProxy, DutyBeanRealmProxyInterface {
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList("dutyName"));

    /**
     * Null until realm$injectObjectContext runs; the accessors need it set.
     */
    private ProxyState proxyState;

    DutyBeanRealmProxy() {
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
    public String realmGet$dutyName() {
        return (String) proxyState.row.get("dutyName");
    }

    @Override
    public void realmSet$dutyName(String value) {
        proxyState.row.set("dutyName", value);
    }

    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // An existing DutyBean schema is returned, so the call from DepartmentMemberBean's schema
        // and a direct call add it once.
        if (realmSchema.contains("DutyBean")) return realmSchema.get("DutyBean");
        RealmObjectSchema schema = realmSchema.create("DutyBean");
        schema.addField("dutyName", String.class);
        // The only field doubles as the key, so two duties with one name share a row.
        return schema.addPrimaryKey("dutyName");
    }

    public static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        return RealmSchema.validate(sharedRealm, createRealmObjectSchema(new RealmSchema()), allowExtraColumns);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getTableName() {
        return "class_DutyBean";
    }

    public static DutyBean copyOrUpdate(Realm realm, DutyBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (realm.isManagedHere(object)) return object;
        if (cache.containsKey(object)) return (DutyBean) cache.get(object);
        // dutyName both selects the row and is the only field, so no setters follow.
        DutyBean proxy = realm.createOrUpdate(DutyBean.class, object.realmGet$dutyName(), update);
        // Cached, so the same DutyBean reached again in one call tree, such as from several
        // members, returns this proxy.
        cache.put(object, (RealmObjectProxy) proxy);
        return proxy;
    }

    public static long insert(Realm realm, DutyBean object, Map<RealmModel, Long> cache) {
        // Uses update false with a fresh copy cache; realm.index gets the result, the original and
        // the caller's cache.
        return realm.index(copyOrUpdate(realm, object, false, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            // Each element is cast to DutyBean; another class throws ClassCastException.
            insert(realm, (DutyBean) objects.next(), cache);
        }
    }

    public static long insertOrUpdate(Realm realm, DutyBean object, Map<RealmModel, Long> cache) {
        // As insert, with update true.
        return realm.index(copyOrUpdate(realm, object, true, new HashMap<RealmModel, RealmObjectProxy>()), object, cache);
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (DutyBean) objects.next(), cache);
        }
    }

    public static DutyBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // json fills a new unmanaged DutyBean, which is stored with the given update flag.
        return copyOrUpdate(realm, RealmJson.read(new DutyBean(), json), update, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static DutyBean createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The stream form always uses update false.
        return copyOrUpdate(realm, RealmJson.read(new DutyBean(), reader), false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public static DutyBean createDetachedCopy(DutyBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Null, or past maxDepth, gives null; a member copied with maxDepth 0 asks at depth 1 and
        // gets no duty.
        if (realmObject == null || currentDepth > maxDepth) return null;
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        // Reused only when cached at this depth or shallower.
        if (cached != null && cached.minDepth <= currentDepth) return (DutyBean) cached.object;
        DutyBean copy = new DutyBean();
        // Recorded before filling, at the current depth.
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, copy));
        copy.realmSet$dutyName(realmObject.realmGet$dutyName());
        return copy;
    }
}
