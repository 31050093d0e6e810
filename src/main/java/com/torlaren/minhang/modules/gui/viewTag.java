package com.torlaren.minhang.modules.gui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller field to be bound to the view with this id, looked up in the controller's
 * root view. Retained at runtime so GUIController can read it by reflection.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface viewTag {
	/**
	 * The view id.
	 */
	int value();
}
