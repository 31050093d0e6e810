/*
 * Marks an entity field as a persisted column; kept at runtime so reflection can find it on
 * fields.
 */
package com.torlaren.minhang.jia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

}
