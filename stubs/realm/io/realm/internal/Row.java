// Stand-in for Realm Java 3.x's Row (Realm is not served for this API; see README).
package io.realm.internal;

import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Realm's io.realm.internal.Row: one stored object, found by its table and primary
 * key in the data its handle sees (so inside a transaction, the transaction's copy).
 */
public final class Row {
    public final SharedRealm sharedRealm;
    public final String table;
    public final Object key;

    public Row(SharedRealm sharedRealm, String table, Object key) {
        this.sharedRealm = sharedRealm;
        this.table = table;
        this.key = key;
    }

    public boolean isValid() {
        return sharedRealm.data().rows.get(table).containsKey(key);
    }

    public Object get(String field) {
        return values().get(field);
    }

    public void set(String field, Object value) {
        sharedRealm.checkInTransaction();
        SharedRealm.Data data = sharedRealm.data();
        Object stored = data.coerce(table, field, value);
        if (field.equals(data.primaryKeys.get(table)) && !Objects.equals(stored, key)) {
            throw new IllegalArgumentException("Primary key field '" + field + "' cannot be changed after object was created.");
        }
        values().put(field, stored);
    }

    private Map<String, Object> values() {
        Map<String, Object> values = sharedRealm.data().rows.get(table).get(key);
        if (values == null) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        return values;
    }
}
