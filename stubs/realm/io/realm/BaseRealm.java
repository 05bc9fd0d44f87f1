// Stand-in for Realm Java 3.x's BaseRealm (Realm is not served for this API; see README).
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.List;

/**
 * Stand-in for Realm's BaseRealm: what a Realm instance shares with the proxies it builds. A
 * proxy's constructor takes its Realm and row from objectContext, filled by the mediator.
 */
abstract class BaseRealm {
    static final ThreadLocal<RealmObjectContext> objectContext = ThreadLocal.withInitial(RealmObjectContext::new);

    final RealmConfiguration configuration;
    final SharedRealm sharedRealm;

    BaseRealm(RealmConfiguration configuration, SharedRealm sharedRealm) {
        this.configuration = configuration;
        this.sharedRealm = sharedRealm;
    }

    static final class RealmObjectContext {
        BaseRealm realm;
        Row row;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludedFields) {
            this.realm = realm;
            this.row = row;
        }

        public void clear() {
            set(null, null, null, false, null);
        }
    }
}
