/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torlaren.minhang.database.entity.cache;

class CacheMarker
{
}
