package io.realm;

/** Stand-in for Realm's DynamicRealm: the file as a migration sees it, through its schema. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
