/*
 * Declares an empty package-private class with no members.
 */
package com.torlaren.minhang.modules.BitmapManager;

class Placeholder {}
