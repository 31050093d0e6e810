/*
 * Names the database table for an entity class, and is readable at runtime through reflection on
 * the type.
 */
package com.torlaren.minhang.jia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	public String value();
}
