package io.realm;

/** Stand-in for Realm's RealmModel: marks a model class. */
public interface RealmModel {
}
