package com.torlaren.minhang.Tool.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class. Retained at runtime so it can be read by reflection.
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeBinding {
	/**
	 * The string value attached to the annotated class.
	 * 
	 * @return
	 */
	String value();
}
