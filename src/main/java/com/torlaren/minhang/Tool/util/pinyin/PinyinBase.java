/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torlaren.minhang.Tool.util.pinyin;

class PinyinBase {
}
