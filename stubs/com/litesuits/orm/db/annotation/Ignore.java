// Stand-in for LiteOrm's com.litesuits.orm.db.annotation.Ignore (LiteOrm is not on Maven Central):
// a field that is not stored.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore {
}
