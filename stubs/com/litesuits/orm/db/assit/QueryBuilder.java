// Stand-in for LiteOrm's com.litesuits.orm.db.assit.QueryBuilder (LiteOrm is not on Maven Central):
// a query on one table: where clause, order and limit.
package com.litesuits.orm.db.assit;

/**
 * Only stores the where clause, its arguments, the order and the limit for its getters to hand
 * back; it builds and runs no SQL, unlike LiteOrm's QueryBuilder.
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String where;
    private Object[] whereArgs;
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<T>(queryClass);
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        appendOrder(column + " ASC");
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        appendOrder(column + " DESC");
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        this.limit = start + "," + length;
        return this;
    }

    private void appendOrder(String order) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(order);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs;
    }

    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }

    public String getLimit() {
        return limit;
    }
}
