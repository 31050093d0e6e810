/*
 * Pairs one class's public fields with same-index column names, null when unmapped.
 */
package com.torlaren.minhang.database.schema;

import java.lang.reflect.Field;

class FieldMapping {
	Field[] fields;
	String[] columnNames;
}
