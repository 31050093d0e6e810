/*
 * Declares an empty package-private class with no members.
 */
package com.torlaren.minhang.database.schema;

class EmptyPlaceholder {
	
}
