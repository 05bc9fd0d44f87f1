// Stand-in for Realm Java 3.x's RealmObjectSchema (Realm is not served for this API; see README).
package io.realm;

import io.realm.internal.SharedRealm;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Realm's RealmObjectSchema: one class of a file. A field added to stored data
 * starts at 0, false or null in every object.
 */
public class RealmObjectSchema {
    final SharedRealm.Data data;
    private final String className;

    RealmObjectSchema(SharedRealm.Data data, String className) {
        this.data = data;
        this.className = className;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return add(fieldName, SharedRealm.Data.typeOf(fieldType));
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, "@" + objectSchema.getClassName());
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!hasField(fieldName)) throw new IllegalArgumentException("Field '" + fieldName + "' doesn't exist in '" + className + "'.");
        // Realm throws IllegalStateException when the class already has a primary key. This stub
        // silently replaces the existing primary key.
        data.primaryKeys.put(className, fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return data.fields.get(className).containsKey(fieldName);
    }

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(data.fields.get(className).keySet());
    }

    public RealmObjectSchema transform(Function function) {
        for (Map<String, Object> row : data.rows.get(className).values()) {
            function.apply(new DynamicRealmObject(data, className, row));
        }
        return this;
    }

    private RealmObjectSchema add(String fieldName, String type) {
        if (hasField(fieldName)) throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        data.addField(className, fieldName, type);
        return this;
    }
}
