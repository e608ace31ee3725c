// Stand-in for LiteOrm's com.litesuits.orm.db.annotation.Default (LiteOrm is not on Maven Central):
// the column's default value in the table definition.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Default {
    String value();
}
