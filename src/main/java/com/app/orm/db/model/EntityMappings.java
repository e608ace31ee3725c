/*
 * Collects index definitions, columns and extra columns for one mapping. Each list is created
 * lazily on its first add, so a fresh instance holds null lists. hasContent reports whether any of
 * the three lists has items, and IndexDefinition is a plain holder of index, table and column
 * names.
 */
package com.app.orm.db.model;

import java.util.ArrayList;

public class EntityMappings {
    public ArrayList<IndexDefinition> indexes;
    public ArrayList<com.app.orm.db.support.Column> columns;
    public ArrayList<com.app.orm.db.support.Column> extraColumns;

    public EntityMappings() {
    }

    // Definitions without an index name are not added
    public boolean addIndex(IndexDefinition index) {
        // Stays false when indexName is null, so callers can tell a skipped definition from an
        // added one; a null index argument throws before the check.
        boolean result = false;
        if (index.indexName != null) {
            if (this.indexes == null) {
                this.indexes = new ArrayList();
            }

            result = this.indexes.add(index);
        }

        return result;
    }

    public boolean addColumn(com.app.orm.db.support.Column column) {
        if (this.columns == null) {
            this.columns = new ArrayList();
        }

        return this.columns.add(column);
    }

    /**
     * The columns list is created even when cols adds nothing; addAll returns false for an empty
     * cols, and a null cols throws.
     */
    public boolean addColumns(ArrayList<com.app.orm.db.support.Column> cols) {
        if (this.columns == null) {
            this.columns = new ArrayList();
        }

        return this.columns.addAll(cols);
    }

    public boolean addExtraColumn(com.app.orm.db.support.Column column) {
        if (this.extraColumns == null) {
            this.extraColumns = new ArrayList();
        }

        return this.extraColumns.add(column);
    }

    public boolean hasContent() {
        // One non-empty list is enough; the checks run in order and stop at the first list that
        // has items.
        return com.app.orm.db.support.CollectionUtil.hasItems(this.indexes) || com.app.orm.db.support.CollectionUtil.hasItems(this.columns) || com.app.orm.db.support.CollectionUtil.hasItems(this.extraColumns);
    }

    public static class IndexDefinition {
        public String indexName;
        public String tableName;
        public String columnName;

        public IndexDefinition(String indexName, String tableName, String columnName) {
            this.indexName = indexName;
            this.tableName = tableName;
            this.columnName = columnName;
        }
    }
}
