package io.realm;

/** Stand-in for Realm's Case: whether string conditions match letter case. */
public enum Case {
    SENSITIVE, INSENSITIVE
}
