package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's RealmQuery (see {@link Realm}): conditions joined by AND over one class,
 * sorted by one or more fields. Field names are checked against the class's schema.
 */
public class RealmQuery<E> {
    final BaseRealm realm;
    final RealmStore.Table table;
    final Function<Object, E> wrap;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private final List<String> distinctFields = new ArrayList<>();
    private long limit = -1;

    RealmQuery(BaseRealm realm, RealmStore.Table table, Function<Object, E> wrap) {
        this.realm = realm;
        this.table = table;
        this.wrap = wrap;
    }

    /**
     * Only the field's existence is checked, not its type, so a value of another type simply never
     * matches, unlike Realm, which throws IllegalArgumentException when the value's type does not
     * fit the field.
     */
    private RealmQuery<E> where(String field, Predicate<Object> test) {
        table.column(field);
        conditions.add(row -> test.test(table.get(row, field)));
        return this;
    }

    /** Realm's equality: numbers by value whatever their boxed type, others by equals. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? ((Number) a).longValue() == ((Number) b).longValue()
                    : ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return where(field, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return where(field, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return where(field, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Long value) {
        return where(field, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Boolean value) {
        return where(field, v -> !same(v, value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Long[] values) {
        return in(field, (Object[]) values);
    }

    private RealmQuery<E> in(String field, Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<Object> list = Arrays.asList(values);
        return where(field, v -> list.stream().anyMatch(x -> same(v, x)));
    }

    public RealmQuery<E> contains(String field, String value) {
        return where(field, v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> beginsWith(String field, String value) {
        return where(field, v -> v != null && ((String) v).startsWith(value));
    }

    public RealmQuery<E> isNull(String field) {
        return where(field, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String field) {
        return where(field, v -> v != null);
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return where(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return greaterThan(field, (long) value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return where(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return where(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThan(String field, int value) {
        return lessThan(field, (long) value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return where(field, v -> v != null && compare(v, value) <= 0);
    }

    /** Conditions are joined by AND already; kept for the calls that say so. */
    public RealmQuery<E> and() {
        return this;
    }

    /** Keeps the first object of each value of the field. */
    public RealmQuery<E> distinct(String field) {
        table.column(field);
        distinctFields.add(field);
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        table.column(field);
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(field1, order1).sort(field2, order2);
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        if (fields.length != orders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fields.length; i++) {
            sort(fields[i], orders[i]);
        }
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    /** The rows that match now, in sort order. */
    List<Object> rows() {
        realm.checkOpen();
        List<Object> found = new ArrayList<>();
        for (Object row : table.snapshot()) {
            if (conditions.stream().allMatch(c -> c.test(row))) {
                found.add(row);
            }
        }
        for (String field : distinctFields) {
            List<Object> seen = new ArrayList<>();
            found.removeIf(row -> {
                Object value = table.get(row, field);
                if (seen.stream().anyMatch(x -> same(x, value))) {
                    return true;
                }
                seen.add(value);
                return false;
            });
        }
        Comparator<Object> order = null;
        for (int i = 0; i < sortFields.size(); i++) {
            String field = sortFields.get(i);
            Comparator<Object> next = (a, b) -> compare(table.get(a, field), table.get(b, field));
            if (sortOrders.get(i) == Sort.DESCENDING) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        if (order != null) {
            found.sort(order);
        }
        return limit >= 0 && found.size() > limit ? new ArrayList<>(found.subList(0, (int) limit)) : found;
    }

    /** A copy of this query with one more sort field (for RealmResults.sort). */
    RealmQuery<E> sorted(String field, Sort order) {
        RealmQuery<E> copy = new RealmQuery<>(realm, table, wrap);
        copy.conditions.addAll(conditions);
        copy.distinctFields.addAll(distinctFields);
        copy.sortFields.addAll(sortFields);
        copy.sortOrders.addAll(sortOrders);
        copy.limit = limit;
        copy.sortFields.add(0, field);
        copy.sortOrders.add(0, order);
        return copy;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * As Realm's async query: the results are loaded on this thread's looper, and the change
     * listeners added by then hear of it once.
     */
    public RealmResults<E> findAllAsync() {
        // Rows are read right here on the calling thread, and only the notice to listeners waits
        // for the looper, unlike Realm, which runs the query in the background and leaves the
        // results unloaded until it finishes.
        RealmResults<E> results = new RealmResults<>(this);
        new android.os.Handler(android.os.Looper.myLooper()).post(results::notifyLoaded);
        return results;
    }

    public E findFirst() {
        List<Object> found = rows();
        return found.isEmpty() ? null : wrap.apply(found.get(0));
    }

    public long count() {
        return rows().size();
    }
}
