// Stand-in for Realm Java 3.x's DynamicRealmObject (Realm is not served for this API; see README).
package io.realm;

import io.realm.internal.SharedRealm;

import java.util.Map;

/** Stand-in for Realm's DynamicRealmObject: a stored object read and written by field name. */
public class DynamicRealmObject {
    private final SharedRealm.Data data;
    private final String className;
    private final Map<String, Object> row;

    DynamicRealmObject(SharedRealm.Data data, String className, Map<String, Object> row) {
        this.data = data;
        this.className = className;
        this.row = row;
    }

    public void set(String fieldName, Object value) {
        row.put(fieldName, data.coerce(className, fieldName, value));
    }
}
