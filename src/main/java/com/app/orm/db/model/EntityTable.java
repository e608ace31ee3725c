/*
 * Holds the mapping data of one entity class: its table name, primary key, a string-keyed property
 * map kept in insertion order, and a list of mappings that is created on the first addMapping.
 */
package com.app.orm.db.model;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EntityTable implements java.io.Serializable {
    public Class entityClass;
    public LinkedHashMap<String, Property> propertyMap;
    public String tableName;
    public ArrayList<Mapping> mappingList;
    public PrimaryKey primaryKey;

    public void addMapping(Mapping mapping) {
        if (this.mappingList == null) {
            this.mappingList = new ArrayList();
        }

        this.mappingList.add(mapping);
    }

    /**
     * Returns null instead of throwing when no entity class is set, and also when the class lacks
     * the annotation.
     */
    public Annotation getClassAnnotation(Class claxx) {
        return this.entityClass != null ? this.entityClass.getAnnotation(claxx) : null;
    }

    @Override
    public String toString() {
        return "EntityTable{claxx=" + this.entityClass + ", name=\'" + this.tableName + '\'' + ", key=" + this.primaryKey + ", pmap=" + this.propertyMap + ", mappingList=" + this.mappingList + '}';
    }
}
