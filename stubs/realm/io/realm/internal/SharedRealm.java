// Stand-in for Realm Java 3.x's SharedRealm (Realm is not served for this API; see README).
package io.realm.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * Stand-in for Realm's io.realm.internal.SharedRealm: one open handle on a Realm file.
 * The file here is JSON: {"version": n, "tables": {"Class": {"primaryKey": "id",
 * "fields": {"name": "type", ...}, "rows": [{...}, ...]}}}. Field types are String, long, int,
 * float, double, boolean, their boxed forms, and "@Class" for a link to a Class row (stored as
 * that row's primary key). A file is read once while handles on it are open and rewritten on each
 * commit. Readers see the last commit; a write transaction works on its own copy, one at a time.
 */
public final class SharedRealm {

    /** Schema version, schema and rows of one file. */
    public static final class Data {
        public long version = -1; // -1: no file yet
        public final Map<String, Map<String, String>> fields = new LinkedHashMap<>();
        public final Map<String, String> primaryKeys = new HashMap<>();
        public final Map<String, Map<Object, Map<String, Object>>> rows = new LinkedHashMap<>();

        public void addTable(String table) {
            fields.put(table, new LinkedHashMap<String, String>());
            rows.put(table, new LinkedHashMap<Object, Map<String, Object>>());
        }

        public void addField(String table, String field, String type) {
            fields.get(table).put(field, type);
            for (Map<String, Object> row : rows.get(table).values()) {
                row.put(field, defaultValue(type));
            }
        }

        public Map<String, Object> newRow(String table, Object key) {
            Map<String, Object> row = new HashMap<>();
            for (Map.Entry<String, String> field : fields.get(table).entrySet()) {
                row.put(field.getKey(), defaultValue(field.getValue()));
            }
            row.put(primaryKeys.get(table), key);
            return row;
        }

        /** The value as the field stores it; throws for an unknown field or a null primitive. */
        public Object coerce(String table, String field, Object value) {
            String type = fields.get(table).get(field);
            if (type == null) {
                throw new IllegalArgumentException("Field '" + field + "' does not exist in '" + table + "'.");
            }
            if (type.startsWith("@")) {
                String target = type.substring(1);
                return value == null ? null : coerce(target, primaryKeys.get(target), value);
            }
            return coerceType(type, value);
        }

        Data copy() {
            Data copy = new Data();
            copy.version = version;
            copy.primaryKeys.putAll(primaryKeys);
            for (String table : fields.keySet()) {
                copy.addTable(table);
                copy.fields.get(table).putAll(fields.get(table));
                for (Map.Entry<Object, Map<String, Object>> row : rows.get(table).entrySet()) {
                    copy.rows.get(table).put(row.getKey(), new HashMap<>(row.getValue()));
                }
            }
            return copy;
        }

        public static String typeOf(Class<?> type) {
            String name = type.isPrimitive() ? type.getName() : type.getSimpleName();
            // Only these field types are accepted, so a Date, byte[], short or byte field throws
            // here, unlike Realm, which can store those types too.
            if (!name.matches("String|long|Long|int|Integer|float|Float|double|Double|boolean|Boolean")) {
                throw new IllegalArgumentException("Realm doesn't support this field type: " + type.getName());
            }
            return name;
        }

        public static Object coerceType(String type, Object value) {
            if (value == null) {
                if (Character.isLowerCase(type.charAt(0))) {
                    throw new IllegalArgumentException("A " + type + " field cannot be null.");
                }
                return null;
            }
            switch (type) {
                case "String": return value.toString();
                case "long": case "Long": return ((Number) value).longValue();
                case "int": case "Integer": return ((Number) value).intValue();
                case "float": case "Float": return ((Number) value).floatValue();
                case "double": case "Double": return ((Number) value).doubleValue();
                default: return (Boolean) value;
            }
        }

        static Object defaultValue(String type) {
            switch (type) {
                case "long": return 0L;
                case "int": return 0;
                case "float": return 0f;
                case "double": return 0d;
                case "boolean": return false;
                default: return null;
            }
        }
    }

    private static final class Store {
        final File file;
        final ReentrantLock writeLock = new ReentrantLock();
        volatile Data committed;
        int handles;
        boolean ready;
        boolean preparing;

        Store(File file) {
            this.file = file;
        }
    }

    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private Data working;

    private SharedRealm(Store store) {
        this.store = store;
    }

    /**
     * Opens a handle on the file. The first handle of a file (while none is open) runs prepare
     * (schema creation, migration, validation) inside a write transaction; other threads wait for
     * it, and the preparing thread itself may not open the file again.
     */
    public static synchronized SharedRealm open(File file, Consumer<SharedRealm> prepare) {
        String path = file.getAbsolutePath();
        Store store = STORES.get(path);
        if (store == null) {
            store = new Store(file);
            store.committed = load(file);
            STORES.put(path, store);
        }
        if (store.preparing) {
            throw new IllegalStateException("Cannot open " + path + " while its migration is running.");
        }
        SharedRealm handle = new SharedRealm(store);
        store.handles++;
        if (!store.ready) {
            store.preparing = true;
            try {
                prepare.accept(handle);
                store.ready = true;
            } catch (RuntimeException | Error e) {
                handle.close();
                throw e;
            } finally {
                store.preparing = false;
            }
        }
        return handle;
    }

    public void close() {
        synchronized (SharedRealm.class) {
            if (--store.handles == 0) {
                STORES.remove(getPath());
            }
        }
    }

    public String getPath() {
        return store.file.getAbsolutePath();
    }

    /** The data this handle sees: its transaction's copy, or the last commit. */
    public Data data() {
        // A commit from another handle is seen here at once, unlike Realm, where an open instance
        // keeps reading the version it holds until it is refreshed.
        return working != null ? working : store.committed;
    }

    public boolean isInTransaction() {
        return working != null;
    }

    public void beginTransaction() {
        if (working != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        working = store.committed.copy();
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            save(store.file, working);
            store.committed = working;
        } finally {
            working = null;
            store.writeLock.unlock();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        working = null;
        store.writeLock.unlock();
    }

    public void checkInTransaction() {
        if (working == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Data load(File file) {
        Data data = new Data();
        if (!file.exists()) return data;
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            data.version = root.getLong("version");
            JSONObject tables = root.getJSONObject("tables");
            for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
                String table = it.next();
                JSONObject json = tables.getJSONObject(table);
                data.addTable(table);
                data.primaryKeys.put(table, json.optString("primaryKey", null));
                JSONObject fields = json.getJSONObject("fields");
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    data.fields.get(table).put(name, fields.getString(name));
                }
            }
            for (String table : data.fields.keySet()) {
                JSONArray rows = tables.getJSONObject(table).getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    Map<String, Object> row = new HashMap<>();
                    for (Map.Entry<String, String> field : data.fields.get(table).entrySet()) {
                        String name = field.getKey();
                        row.put(name, !json.has(name) ? Data.defaultValue(field.getValue())
                                : data.coerce(table, name, json.isNull(name) ? null : json.get(name)));
                    }
                    data.rows.get(table).put(row.get(data.primaryKeys.get(table)), row);
                }
            }
            return data;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the Realm file " + file, e);
        }
    }

    private static void save(File file, Data data) {
        try {
            JSONObject tables = new JSONObject();
            for (String table : data.fields.keySet()) {
                JSONArray rows = new JSONArray();
                for (Map<String, Object> row : data.rows.get(table).values()) {
                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, Object> value : row.entrySet()) {
                        json.put(value.getKey(), value.getValue() == null ? JSONObject.NULL : value.getValue());
                    }
                    rows.put(json);
                }
                tables.put(table, new JSONObject()
                        .put("primaryKey", data.primaryKeys.get(table))
                        .put("fields", new JSONObject(data.fields.get(table)))
                        .put("rows", rows));
            }
            String text = new JSONObject().put("version", data.version).put("tables", tables).toString();
            File parent = file.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            File temp = new File(parent, file.getName() + ".tmp");
            Files.write(temp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write the Realm file " + file, e);
        }
    }
}
