/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torlaren.minhang.codes.ui.adapter;

class RecipeMaterialAdapterAccessor {
}
