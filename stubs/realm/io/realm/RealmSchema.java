// Stand-in for Realm Java 3.x's RealmSchema (Realm is not served for this API; see README).
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;

import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Realm's RealmSchema: the classes of a file. Changes apply to the data at once
 * (during a migration, to the migration's transaction).
 */
public class RealmSchema {
    final SharedRealm.Data data;

    /** A detached schema, used to state what the models expect. */
    RealmSchema() {
        this(new SharedRealm.Data());
    }

    RealmSchema(SharedRealm.Data data) {
        this.data = data;
    }

    public RealmObjectSchema get(String className) {
        return contains(className) ? new RealmObjectSchema(data, className) : null;
    }

    public boolean contains(String className) {
        return data.fields.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) throw new IllegalArgumentException("Class already exists: " + className);
        data.addTable(className);
        return get(className);
    }

    /** Checks the stored class against the expected one; a difference means a migration is needed. */
    static ColumnInfo validate(SharedRealm sharedRealm, RealmObjectSchema expected, boolean allowExtraColumns) {
        String name = expected.getClassName();
        SharedRealm.Data stored = sharedRealm.data();
        Map<String, String> want = expected.data.fields.get(name);
        Map<String, String> have = stored.fields.get(name);
        if (have == null) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Class '" + name + "' doesn't exist.");
        }
        for (Map.Entry<String, String> field : want.entrySet()) {
            if (!field.getValue().equals(have.get(field.getKey()))) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field '" + field.getKey() + "' of '" + name + "' is "
                        + (have.containsKey(field.getKey()) ? have.get(field.getKey()) : "missing") + ", expected " + field.getValue() + ".");
            }
        }
        if (!allowExtraColumns && have.size() > want.size()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "'" + name + "' has fields the model lacks: " + have.keySet());
        }
        if (!Objects.equals(expected.data.primaryKeys.get(name), stored.primaryKeys.get(name))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key of '" + name + "' has changed.");
        }
        return new ColumnInfo();
    }
}
