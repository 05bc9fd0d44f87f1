// Stand-in for Realm Java 3.x's RealmQuery (Realm is not served for this API; see README).
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Stand-in for Realm's RealmQuery. Conditions in a row must all hold; or() starts an
 * alternative (so "a.or().b.c" is "a OR (b AND c)"); beginGroup()/endGroup() nest. Field names
 * may follow links ("user.phone").
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final String table;
    /** Open groups, innermost first; a group is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Predicate<Map<String, Object>>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.tableOf(clazz);
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(final String field, final Object value) {
        realm.checkPath(table, field);
        return add(row -> same(realm.value(table, row, field), value));
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(final String field, final String value, final Case casing) {
        realm.checkPath(table, field);
        return add(row -> {
            Object stored = realm.value(table, row, field);
            return stored instanceof String && (casing == Case.SENSITIVE ? ((String) stored).contains(value)
                    : ((String) stored).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)));
        });
    }

    /** '*' matches any run of characters, '?' one character. */
    public RealmQuery<E> like(final String field, String pattern, Case casing) {
        realm.checkPath(table, field);
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        final Pattern compiled = Pattern.compile(regex.toString(),
                Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
        return add(row -> {
            Object stored = realm.value(table, row, field);
            return stored instanceof String && compiled.matcher((String) stored).matches();
        });
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Predicate<Map<String, Object>>>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without beginGroup()");
        final List<List<Predicate<Map<String, Object>>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        if (groups.size() != 1) throw new UnsupportedOperationException("Missing endGroup()");
        // The matching keys are gathered once here, so these results never change after later
        // commits, unlike Realm, whose RealmResults update live as the data changes.
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<Object, Map<String, Object>> row : realm.rows(table).entrySet()) {
            if (matches(groups.peek(), row.getValue())) keys.add(row.getKey());
        }
        return new RealmResults<>(realm, clazz, table, keys);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAllSorted(String field) {
        return findAll().sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String[] fields, Sort[] orders) {
        return findAll().sort(fields, orders);
    }

    private RealmQuery<E> add(Predicate<Map<String, Object>> condition) {
        List<List<Predicate<Map<String, Object>>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Predicate<Map<String, Object>>>> newGroup() {
        List<List<Predicate<Map<String, Object>>>> group = new ArrayList<>();
        group.add(new ArrayList<Predicate<Map<String, Object>>>());
        return group;
    }

    private static boolean matches(List<List<Predicate<Map<String, Object>>>> group, Map<String, Object> row) {
        for (List<Predicate<Map<String, Object>>> alternative : group) {
            if (alternative.isEmpty() && group.size() > 1) throw new UnsupportedOperationException("Missing condition around or()");
            boolean all = true;
            for (Predicate<Map<String, Object>> condition : alternative) {
                if (!condition.test(row)) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            if (stored instanceof Float || stored instanceof Double || value instanceof Float || value instanceof Double) {
                return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }
}
