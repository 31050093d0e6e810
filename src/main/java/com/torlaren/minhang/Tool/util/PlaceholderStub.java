/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.torlaren.minhang.Tool.util;

class PlaceholderStub {}
