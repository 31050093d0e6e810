/*
 * Copies public, non-final field values from one object to another by reflection, matching fields
 * by name. Fields named identity are never overwritten. A field that is missing in the
 * destination, or whose value does not fit it, is logged and skipped rather than aborting the
 * copy.
 */
package com.torlaren.minhang.Tool.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldCopier {
	
	public static void copyFields(Object source, Object dest) {
		Class<?> destClass = dest.getClass();
		Class<?> sourceClass = source.getClass();
		for (Field sourceField : sourceClass.getFields()) {
			// discard identity field, do not overwrite
			if (sourceField.getName().equals("identity") ||
					Modifier.isFinal(sourceField.getModifiers())) {
				continue;
			}
			Field destField = null;
			// When both objects share a class, the source Field applies directly to dest and no
			// lookup by name is needed.
			if (destClass == sourceClass) {
				destField = sourceField;
			}
			else {
				try {
					destField = destClass.getField(sourceField.getName());
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
			if (destField != null) {
				try {
					destField.set(dest, sourceField.get(source));
				} catch (IllegalAccessException e) {	// failed to set dest's field
					e.printStackTrace();
				} catch (IllegalArgumentException e) {	// value does not fit dest's field
					e.printStackTrace();
				}
			}
		}
	}
}
