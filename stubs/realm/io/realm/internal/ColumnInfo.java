// Stand-in for Realm Java 3.x's ColumnInfo (Realm is not served for this API; see README).
package io.realm.internal;

import java.util.List;

/**
 * Stand-in for Realm's io.realm.internal.ColumnInfo: the validated fields of one model class.
 */
public class ColumnInfo {
    public final String className;
    public final List<String> fieldNames;

    public ColumnInfo(String className, List<String> fieldNames) {
        this.className = className;
        this.fieldNames = fieldNames;
    }
}
