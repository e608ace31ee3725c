/*
 * Reflection helpers that choose which fields of an entity are persisted, read their values and
 * fill auto-increment primary keys. getAllFields walks the class chain and keeps the fields that
 * isIgnored lets through. getColumnValue and setAutoValueIfUnset decide whether a key value counts
 * as set; the latter writes through setNumberField, which converts a long to the field's own
 * numeric type.
 */
package com.app.orm.db.utils;

import com.app.orm.db.annotation.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class FieldUtils {
    public FieldUtils() {
    }

    /**
     * True only when the field carries the Ignore annotation.
     */
    public static boolean isAnnotated(Field field) {
        return field.getAnnotation(Ignore.class) != null;
    }

    public static boolean isIgnored(Field field) {
        // Skips constants (static and final together), fields marked Ignore and synthetic fields;
        // a static field that is not final is still kept.
        return Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) || isAnnotated(field) || field.isSynthetic();
    }

    public static Object getFieldValue(Field field, Object entity) throws IllegalArgumentException, IllegalAccessException {
        // setAccessible lets private fields be read, and the flag stays on this Field object for
        // later calls.
        field.setAccessible(true);
        return field.get(entity);
    }

    public static Class<?> getGenericClass(Field field) {
        Type fc = field.getGenericType();
        // For a field typed List<String> this returns String, the first type argument; a wildcard
        // or type-variable argument gives null, and a plain non-generic type is returned as is.
        if (fc instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType)fc;
            Type[] targs = pt.getActualTypeArguments();
            if (targs[0] instanceof Class) {
                return (Class)targs[0];
            }
        } else if (fc instanceof Class) {
            return (Class)fc;
        }

        return null;
    }

    public static Class<?> getComponentClass(Field field) {
        // Null when the field is not an array.
        return field.getType().getComponentType();
    }

    public static Object getColumnValue(com.app.orm.db.model.PrimaryKey column, Object entity) throws IllegalArgumentException, IllegalAccessException {
        Object fieldValue = getFieldValue(column.field, entity);
        // Precedence groups this as assigned, or auto-increment with a non-null positive value. An
        // assigned key returns its value unchanged; an auto-increment key holding 0 or null
        // returns null, while 5 returns 5. Any other key kind returns null. The Number cast
        // expects the auto-increment field to be numeric.
        return column.isAssigned() || column.isAutoIncrement() && fieldValue != null && ((Number)fieldValue).longValue() > 0L ? fieldValue : null;
    }

    public static boolean setAutoValueIfUnset(Object entity, com.app.orm.db.model.PrimaryKey column, Object fieldValue, long autoValue) throws IllegalArgumentException, IllegalAccessException {
        boolean setDone = false;
        // An auto-increment key counts as unset when null or below 1 (for example 0 or -3) and is
        // then overwritten with autoValue. A null column or a positive value leaves the entity
        // untouched and returns false.
        if (column != null && column.isAutoIncrement() && (fieldValue == null || ((Number)fieldValue).longValue() < 1L)) {
            setNumberField(entity, column.field, autoValue);
            setDone = true;
        }

        return setDone;
    }

    public static List<Field> getAllFields(Class<?> entityClazz) {
        LinkedList fields;
        // Walks from the given class up through each superclass and stops before Object, so
        // subclass fields come before inherited ones; a null class yields an empty list.
        for(fields = new LinkedList(); entityClazz != null && entityClazz != Object.class; entityClazz = entityClazz.getSuperclass()) {
            Field[] declaredFields = entityClazz.getDeclaredFields();
            int count = declaredFields.length;

            for(int i = 0; i < count; ++i) {
                Field field = declaredFields[i];
                if (!isIgnored(field)) {
                    fields.addLast(field);
                }
            }
        }

        return fields;
    }

    public static void setNumberField(Object entity, Field field, long value) throws IllegalAccessException {
        field.setAccessible(true);
        Class clazz = field.getType();
        // Primitive types are checked before boxed ones. Narrowing casts drop the high bits, so
        // 300 written to a byte field becomes 44.
        if (clazz == Long.TYPE) {
            field.setLong(entity, value);
        } else if (clazz == Integer.TYPE) {
            field.setInt(entity, (int)value);
        } else if (clazz == Short.TYPE) {
            field.setShort(entity, (short)((int)value));
        } else if (clazz == Byte.TYPE) {
            field.setByte(entity, (byte)((int)value));
        } else if (clazz == Long.class) {
            field.set(entity, new Long(value));
        } else if (clazz == Integer.class) {
            field.set(entity, new Integer((int)value));
        } else if (clazz == Short.class) {
            field.set(entity, new Short((short)((int)value)));
        } else {
            // Any other type, including char, float and double, ends here and throws.
            if (clazz != Byte.class) {
                throw new RuntimeException("field is not a number class");
            }

            field.set(entity, new Byte((byte)((int)value)));
        }

    }

    public static boolean isNumberType(Class<?> type) {
        // Accepts only the four integer kinds, primitive or boxed, which are exactly the types
        // setNumberField can write.
        return type == Long.TYPE || type == Long.class || type == Integer.TYPE || type == Integer.class || type == Short.TYPE || type == Short.class || type == Byte.TYPE || type == Byte.class;
    }
}
