// Stand-in for Realm Java 3.x's RealmObjectProxy (Realm is not served for this API; see README).
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy: implemented by the proxy classes,
 * whose objects are the stored (managed) objects.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();

    ProxyState realmGet$proxyState();

    /** A detached copy and the depth it was made at, while copyFromRealm runs. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
