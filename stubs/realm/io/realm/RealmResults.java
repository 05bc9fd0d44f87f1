// Stand-in for Realm Java 3.x's RealmResults (Realm is not served for this API; see README).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's RealmResults: the objects a query found, in order, as managed objects.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final String table;
    private final List<Object> keys;

    RealmResults(Realm realm, Class<E> clazz, String table, List<Object> keys) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.keys = keys;
    }

    @Override
    public E get(int location) {
        realm.checkOpen();
        return realm.proxyFor(clazz, keys.get(location));
    }

    @Override
    public int size() {
        return keys.size();
    }

    public RealmResults<E> sort(String field, Sort order) {
        return sort(new String[]{field}, new Sort[]{order});
    }

    /** Sorted by each field in turn; null sorts before any value. */
    public RealmResults<E> sort(final String[] fields, final Sort[] orders) {
        for (String field : fields) realm.checkPath(table, field);
        final Map<Object, Map<String, Object>> rows = realm.rows(table);
        List<Object> sorted = new ArrayList<>(keys);
        sorted.sort((a, b) -> {
            for (int i = 0; i < fields.length; i++) {
                int c = compare(realm.value(table, rows.get(a), fields[i]), realm.value(table, rows.get(b), fields[i]));
                if (c != 0) return orders[i] == Sort.ASCENDING ? c : -c;
            }
            return 0;
        });
        return new RealmResults<>(realm, clazz, table, sorted);
    }

    /** Deletes these objects; links to them then read as null. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        realm.sharedRealm.checkInTransaction();
        boolean deleted = false;
        for (Object key : keys) {
            deleted |= realm.rows(table).remove(key) != null;
        }
        return deleted;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long || a instanceof Integer) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
