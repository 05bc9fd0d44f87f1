/*
 * Routes schema, validation, instantiation, copy, insert, JSON and detach operations for the four
 * contact model types (DutyBean, DepartmentMemberBean, DepartmentItem, UserBean) to static methods
 * of the matching RealmProxy class. Each method first settles which model class is meant, either
 * from a Class argument or from the object's runtime class. It then walks the same four-way
 * if/else chain and throws getMissingProxyClassException for any other class. Methods given an
 * object unwrap a managed proxy to its superclass, so managed and unmanaged instances route alike.
 * The collection methods pick the proxy from the first element and hand the rest over as one
 * iterator with a shared cache.
 */
package io.realm;

import android.util.JsonReader;

import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method repeats the same ordered class checks. Adding a model class means adding a branch
 * to every chain and to MODEL_CLASSES, or calls for the new class end in
 * getMissingProxyClassException.
 */
@RealmModule
class ContactRealmModelMediator extends RealmProxyMediator {

    /**
     * Fixed set of the four model classes this mediator handles. It is built once when the class
     * loads and wrapped read-only, so callers cannot alter the instance getModelClasses returns.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A HashSet keeps no order, so nothing may rely on the iteration order of MODEL_CLASSES.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(DutyBean.class);
        modelClasses.add(DepartmentMemberBean.class);
        modelClasses.add(DepartmentItem.class);
        modelClasses.add(UserBean.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Asks the matching proxy to describe its class inside realmSchema and returns that
     * description unchanged; the class is checked before any branch is tried.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        checkClass(clazz);

        if (clazz.equals(DutyBean.class)) {
            return io.realm.DutyBeanRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return io.realm.DepartmentMemberBeanRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(DepartmentItem.class)) {
            return io.realm.DepartmentItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UserBean.class)) {
            return io.realm.UserBeanRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Delegates the table check to the proxy of clazz, forwarding sharedRealm and
     * allowExtraColumns untouched; the ColumnInfo returned comes straight from that proxy.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(DutyBean.class)) {
            return io.realm.DutyBeanRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return io.realm.DepartmentMemberBeanRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DepartmentItem.class)) {
            return io.realm.DepartmentItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserBean.class)) {
            return io.realm.UserBeanRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Field names come from the proxy's own list, not from reflection on the model class.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(DutyBean.class)) {
            return io.realm.DutyBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return io.realm.DepartmentMemberBeanRealmProxy.getFieldNames();
        } else if (clazz.equals(DepartmentItem.class)) {
            return io.realm.DepartmentItemRealmProxy.getFieldNames();
        } else if (clazz.equals(UserBean.class)) {
            return io.realm.UserBeanRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The table name for a model class is whatever its proxy reports; this method adds no mapping
     * of its own.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(DutyBean.class)) {
            return io.realm.DutyBeanRealmProxy.getTableName();
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return io.realm.DepartmentMemberBeanRealmProxy.getTableName();
        } else if (clazz.equals(DepartmentItem.class)) {
            return io.realm.DepartmentItemRealmProxy.getTableName();
        } else if (clazz.equals(UserBean.class)) {
            return io.realm.UserBeanRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a proxy object bound to an existing row. Realm, row, column info, the default-value
     * flag and the excluded fields travel through BaseRealm's object context, because each proxy
     * here is built with a no-argument constructor.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once and reused for the set, the construction and the clear
        // below.
        final io.realm.BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast to BaseRealm here. Because set runs inside
            // the try, the finally clears the context even if checkClass rejects clazz afterwards.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(DutyBean.class)) {
                return clazz.cast(new io.realm.DutyBeanRealmProxy());
            } else if (clazz.equals(DepartmentMemberBean.class)) {
                return clazz.cast(new io.realm.DepartmentMemberBeanRealmProxy());
            } else if (clazz.equals(DepartmentItem.class)) {
                return clazz.cast(new io.realm.DepartmentItemRealmProxy());
            } else if (clazz.equals(UserBean.class)) {
                return clazz.cast(new io.realm.UserBeanRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally drops the values set above even when a branch throws, so a later
            // construction never finds state left from this one.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared read-only set itself, not a new set per call.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Routes to the proxy's copyOrUpdate, passing update and the caller's cache on as given. The
     * class is recovered from obj itself rather than from a Class argument, so no checkClass call
     * is made here.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: a managed UserBean arrives as a UserBeanRealmProxy, which implements
        // RealmObjectProxy, so its superclass UserBean is used; an unmanaged UserBean is used as
        // is. Both land on the UserBean branch.
        if (clazz.equals(DutyBean.class)) {
            return clazz.cast(io.realm.DutyBeanRealmProxy.copyOrUpdate(realm, (DutyBean) obj, update, cache));
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return clazz.cast(io.realm.DepartmentMemberBeanRealmProxy.copyOrUpdate(realm, (DepartmentMemberBean) obj, update, cache));
        } else if (clazz.equals(DepartmentItem.class)) {
            return clazz.cast(io.realm.DepartmentItemRealmProxy.copyOrUpdate(realm, (DepartmentItem) obj, update, cache));
        } else if (clazz.equals(UserBean.class)) {
            return clazz.cast(io.realm.UserBeanRealmProxy.copyOrUpdate(realm, (UserBean) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy, sharing the caller's map of objects to Long values
     * with any other insert made under the same map; nothing is returned.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(DutyBean.class)) {
            io.realm.DutyBeanRealmProxy.insert(realm, (DutyBean) object, cache);
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            io.realm.DepartmentMemberBeanRealmProxy.insert(realm, (DepartmentMemberBean) object, cache);
        } else if (clazz.equals(DepartmentItem.class)) {
            io.realm.DepartmentItemRealmProxy.insert(realm, (DepartmentItem) object, cache);
        } else if (clazz.equals(UserBean.class)) {
            io.realm.UserBeanRealmProxy.insert(realm, (UserBean) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk insert in which every element is handed to the proxy chosen by the first one. Example:
     * for [a, b, c] of UserBean, a goes through the single-object insert, then the iterator, now
     * positioned at b, is passed to UserBeanRealmProxy.insert, which handles b and c.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache serves the whole batch, with its initial capacity set to the element count.
        // The single insert and the iterator insert below both record into this same map.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no proxy is called and nothing is written.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element takes the single-object path before the iterator overload is
            // considered.
            if (clazz.equals(DutyBean.class)) {
                io.realm.DutyBeanRealmProxy.insert(realm, (DutyBean) object, cache);
            } else if (clazz.equals(DepartmentMemberBean.class)) {
                io.realm.DepartmentMemberBeanRealmProxy.insert(realm, (DepartmentMemberBean) object, cache);
            } else if (clazz.equals(DepartmentItem.class)) {
                io.realm.DepartmentItemRealmProxy.insert(realm, (DepartmentItem) object, cache);
            } else if (clazz.equals(UserBean.class)) {
                io.realm.UserBeanRealmProxy.insert(realm, (UserBean) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // the remaining elements are inserted through the same proxy, sharing the cache
            if (iterator.hasNext()) {
                // clazz already matched a branch above, so this chain selects the same proxy
                // again. The iterator continues from the second element rather than starting over.
                if (clazz.equals(DutyBean.class)) {
                    io.realm.DutyBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DepartmentMemberBean.class)) {
                    io.realm.DepartmentMemberBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DepartmentItem.class)) {
                    io.realm.DepartmentItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserBean.class)) {
                    io.realm.UserBeanRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single insert, but to each proxy's insertOrUpdate, with the caller's
     * cache passed on unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(DutyBean.class)) {
            io.realm.DutyBeanRealmProxy.insertOrUpdate(realm, (DutyBean) obj, cache);
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            io.realm.DepartmentMemberBeanRealmProxy.insertOrUpdate(realm, (DepartmentMemberBean) obj, cache);
        } else if (clazz.equals(DepartmentItem.class)) {
            io.realm.DepartmentItemRealmProxy.insertOrUpdate(realm, (DepartmentItem) obj, cache);
        } else if (clazz.equals(UserBean.class)) {
            io.realm.UserBeanRealmProxy.insertOrUpdate(realm, (UserBean) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the bulk insert. An empty collection does nothing, the first element fixes the
     * proxy, and the rest go to that proxy's iterator overload with one shared cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(DutyBean.class)) {
                io.realm.DutyBeanRealmProxy.insertOrUpdate(realm, (DutyBean) object, cache);
            } else if (clazz.equals(DepartmentMemberBean.class)) {
                io.realm.DepartmentMemberBeanRealmProxy.insertOrUpdate(realm, (DepartmentMemberBean) object, cache);
            } else if (clazz.equals(DepartmentItem.class)) {
                io.realm.DepartmentItemRealmProxy.insertOrUpdate(realm, (DepartmentItem) object, cache);
            } else if (clazz.equals(UserBean.class)) {
                io.realm.UserBeanRealmProxy.insertOrUpdate(realm, (UserBean) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // the remaining elements are written through the same proxy, sharing the cache
            if (iterator.hasNext()) {
                if (clazz.equals(DutyBean.class)) {
                    io.realm.DutyBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DepartmentMemberBean.class)) {
                    io.realm.DepartmentMemberBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DepartmentItem.class)) {
                    io.realm.DepartmentItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserBean.class)) {
                    io.realm.UserBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Unlike the object-based methods, the class comes from the caller, so checkClass guards it
     * before json and update are handed to the proxy; JSONException from the proxy passes up to
     * the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(DutyBean.class)) {
            return clazz.cast(io.realm.DutyBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return clazz.cast(io.realm.DepartmentMemberBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DepartmentItem.class)) {
            return clazz.cast(io.realm.DepartmentItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserBean.class)) {
            return clazz.cast(io.realm.UserBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object from reader through the proxy of clazz. This path has no update flag, and
     * IOException from the proxy passes up to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(DutyBean.class)) {
            return clazz.cast(io.realm.DutyBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return clazz.cast(io.realm.DepartmentMemberBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DepartmentItem.class)) {
            return clazz.cast(io.realm.DepartmentItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserBean.class)) {
            return clazz.cast(io.realm.UserBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Starts a detached copy at depth 0, limited by maxDepth, handing the caller's cache to the
     * proxy that matches the object's class.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class comes from getSuperclass with no instanceof test, so realmObject must be a
        // proxy instance; a plain model object resolves to its parent class instead of its own.
        // The literal 0 passed below is the starting depth.
        if (clazz.equals(DutyBean.class)) {
            return clazz.cast(io.realm.DutyBeanRealmProxy.createDetachedCopy((DutyBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DepartmentMemberBean.class)) {
            return clazz.cast(io.realm.DepartmentMemberBeanRealmProxy.createDetachedCopy((DepartmentMemberBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DepartmentItem.class)) {
            return clazz.cast(io.realm.DepartmentItemRealmProxy.createDetachedCopy((DepartmentItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserBean.class)) {
            return clazz.cast(io.realm.UserBeanRealmProxy.createDetachedCopy((UserBean) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
