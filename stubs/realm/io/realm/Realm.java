// Stand-in for Realm Java 3.x's Realm (Realm is not served for this API; see README).
package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Realm's Realm: an object store kept in one file per configuration (see
 * SharedRealm for the file). Instances are cached per thread and file and counted, as in Realm:
 * a nested getInstance on the same thread returns the same instance, transaction included.
 * Opening a file creates its schema from the models, or, when its stored schema version is
 * older, runs the configured migration first; then the stored schema must match the models.
 */
public class Realm extends BaseRealm {
    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> THREAD_REALMS = ThreadLocal.withInitial(HashMap::new);
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Realm async transactions");
        thread.setDaemon(true);
        return thread;
    });

    private int references;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, SharedRealm sharedRealm) {
        super(configuration, sharedRealm);
    }

    public static synchronized void init(Context context) {
        // Realm.init also rejects a null context with IllegalArgumentException and sets a default
        // configuration from a plain Builder. This stub only keeps the application context, so a
        // null context gives NullPointerException, and getDefaultInstance throws until
        // setDefaultConfiguration is called.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        return getInstance(configuration);
    }

    public static Realm getInstance(final RealmConfiguration configuration) {
        Map<String, Realm> realms = THREAD_REALMS.get();
        // Realm throws IllegalArgumentException for a null configuration, and also when a cached
        // instance for the same file was opened with a different configuration. This stub gives
        // NullPointerException for null, looks up by path alone and returns the cached instance
        // whatever the other settings are.
        Realm realm = realms.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration, SharedRealm.open(new File(configuration.getPath()), shared -> prepare(configuration, shared)));
            realms.put(configuration.getPath(), realm);
        }
        realm.references++;
        return realm;
    }

    private static void prepare(RealmConfiguration configuration, SharedRealm shared) {
        shared.beginTransaction();
        try {
            SharedRealm.Data data = shared.data();
            long newVersion = configuration.getSchemaVersion();
            if (data.version < 0) {
                RealmSchema schema = new RealmSchema(data);
                for (Class<? extends RealmModel> clazz : configuration.getModelClasses()) {
                    configuration.mediatorFor(clazz).createRealmObjectSchema(clazz, schema);
                }
            } else if (data.version > newVersion) {
                throw new IllegalArgumentException("Provided schema version " + newVersion + " is less than last set version " + data.version + ".");
            } else if (data.version < newVersion) {
                if (configuration.getMigration() == null) {
                    throw new io.realm.exceptions.RealmMigrationNeededException(shared.getPath(), "No migration is set to go from version " + data.version + " to " + newVersion + ".");
                }
                configuration.getMigration().migrate(new DynamicRealm(new RealmSchema(data)), data.version, newVersion);
            }
            data.version = newVersion;
            for (Class<? extends RealmModel> clazz : configuration.getModelClasses()) {
                configuration.mediatorFor(clazz).validateTable(clazz, shared, false);
            }
            shared.commitTransaction();
        } finally {
            if (shared.isInTransaction()) shared.cancelTransaction();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        sharedRealm.beginTransaction();
    }

    public void commitTransaction() {
        sharedRealm.commitTransaction();
    }

    public void cancelTransaction() {
        sharedRealm.cancelTransaction();
    }

    public boolean isInTransaction() {
        return sharedRealm.isInTransaction();
    }

    /** Runs the transaction and commits it; an exception cancels it and is thrown on. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        if (isInTransaction()) commitTransaction();
    }

    /** Queues the transaction for a background thread with its own instance; failures are logged. */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        final RealmConfiguration config = configuration;
        // Realm runs async transactions on a pool of background threads. This stub has one daemon
        // thread, so queued transactions run one at a time, in the order they were submitted.
        return new RealmAsyncTask(ASYNC.submit(() -> {
            Realm realm = getInstance(config);
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException e) {
                Log.e("Realm", "Async transaction failed", e);
            } finally {
                realm.close();
            }
        }));
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    private <E extends RealmModel> E copy(E object, boolean update) {
        checkOpen();
        sharedRealm.checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return configuration.mediatorFor(modelClass(object)).copyOrUpdate(this, object, update, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return detach(realmObject, new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E object : realmObjects) {
            copies.add(detach(object, cache));
        }
        return copies;
    }

    private <E extends RealmModel> E detach(E object, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        checkOpen();
        if (!(object instanceof RealmObjectProxy) || !((RealmObjectProxy) object).realmGet$proxyState().row.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return configuration.mediatorFor(modelClass(object)).createDetachedCopy(object, Integer.MAX_VALUE, cache);
    }

    public void close() {
        // Realm only logs a warning when close is called on an instance that is already fully
        // closed. This stub throws IllegalStateException instead.
        if (closed) throw new IllegalStateException("This Realm instance has already been closed.");
        if (--references > 0) return;
        if (isInTransaction()) cancelTransaction();
        closed = true;
        THREAD_REALMS.get().remove(configuration.getPath());
        sharedRealm.close();
    }

    // ---- used by the queries and the proxies ----

    void checkOpen() {
        // Realm also throws IllegalStateException when an instance is used from a thread other
        // than the one that opened it. This stub checks only for closing, and its
        // commitTransaction and cancelTransaction skip even that check.
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    static Class<?> modelClass(RealmModel object) {
        return object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
    }

    String tableOf(Class<?> clazz) {
        configuration.mediatorFor(clazz);
        return clazz.getSimpleName();
    }

    Map<Object, Map<String, Object>> rows(String table) {
        return sharedRealm.data().rows.get(table);
    }

    /** The managed object for a stored row. */
    <E extends RealmModel> E proxyFor(Class<E> clazz, Object key) {
        return configuration.mediatorFor(clazz).newInstance(clazz, this, new Row(sharedRealm, tableOf(clazz), key),
                null, false, Collections.<String>emptyList());
    }

    /** The managed object a link points at, or null. */
    <E extends RealmModel> E get(Class<E> clazz, Object key) {
        return key == null || !rows(tableOf(clazz)).containsKey(key) ? null : proxyFor(clazz, key);
    }

    /** The key to store for a link to value, which must be an object of this Realm. */
    Object linkKey(RealmModel value) {
        if (value == null) return null;
        if (!isManagedHere(value)) throw new IllegalArgumentException("'value' is not a valid managed object.");
        return ((RealmObjectProxy) value).realmGet$proxyState().row.key;
    }

    boolean isManagedHere(RealmModel object) {
        return object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm == this;
    }

    /** Finds or adds the row with this primary key; an existing row is an error unless updating. */
    <E extends RealmModel> E createOrUpdate(Class<E> clazz, Object key, boolean update) {
        sharedRealm.checkInTransaction();
        SharedRealm.Data data = sharedRealm.data();
        String table = tableOf(clazz);
        key = data.coerce(table, data.primaryKeys.get(table), key);
        Map<Object, Map<String, Object>> rows = data.rows.get(table);
        if (rows.containsKey(key)) {
            if (!update) throw new IllegalArgumentException("Primary key value already exists: " + key + " (" + table + ")");
        } else {
            rows.put(key, data.newRow(table, key));
        }
        return proxyFor(clazz, key);
    }

    /** Position of a managed object in its table, noted in the insert cache. */
    long index(RealmModel managed, RealmModel source, Map<RealmModel, Long> cache) {
        Row row = ((RealmObjectProxy) managed).realmGet$proxyState().row;
        long index = new ArrayList<>(rows(row.table).keySet()).indexOf(row.key);
        cache.put(source, index);
        return index;
    }

    /** Checks a field path such as "user.phone" (links followed by '.'). */
    void checkPath(String table, String path) {
        SharedRealm.Data data = sharedRealm.data();
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            String type = data.fields.get(table).get(parts[i]);
            if (type == null) throw new IllegalArgumentException("Invalid field name: '" + parts[i] + "' is not a field of '" + table + "'.");
            if (i < parts.length - 1) {
                if (!type.startsWith("@")) throw new IllegalArgumentException("Invalid field name: '" + parts[i] + "' of '" + table + "' is not a link.");
                table = type.substring(1);
            }
        }
    }

    /** The value at a field path of a row; null where a link is null. */
    Object value(String table, Map<String, Object> row, String path) {
        SharedRealm.Data data = sharedRealm.data();
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1 && row != null; i++) {
            Object key = row.get(parts[i]);
            table = data.fields.get(table).get(parts[i]).substring(1);
            row = key == null ? null : data.rows.get(table).get(key);
        }
        return row == null ? null : row.get(parts[parts.length - 1]);
    }
}
