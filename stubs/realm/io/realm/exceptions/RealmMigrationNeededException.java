package io.realm.exceptions;

/** Stand-in for Realm's RealmMigrationNeededException: the stored schema differs from the models. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        super(message + " (" + path + ")");
    }
}
