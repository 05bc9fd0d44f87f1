// Stand-in for Realm Java 3.x's ProxyState (Realm is not served for this API; see README).
package io.realm;

import io.realm.internal.Row;

/** Stand-in for Realm's ProxyState: the Realm and row a proxy object reads and writes. */
public final class ProxyState {
    public final Realm realm;
    public final Row row;

    public ProxyState(BaseRealm.RealmObjectContext context) {
        this.realm = (Realm) context.realm;
        this.row = context.row;
    }
}
