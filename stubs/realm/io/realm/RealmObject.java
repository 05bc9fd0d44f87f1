package io.realm;

/** Stand-in for Realm's RealmObject: base class of the model classes. */
public abstract class RealmObject implements RealmModel {
}
