// Stand-in for Realm Java 3.x's ColumnInfo (Realm is not served for this API; see README).
package io.realm.internal;

/**
 * Stand-in for Realm's io.realm.internal.ColumnInfo: what validating a model class's table gives;
 * the stand-in's rows are read by field name, so it carries nothing.
 */
public class ColumnInfo {
}
