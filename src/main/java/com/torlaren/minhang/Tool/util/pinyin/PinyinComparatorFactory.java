/*
 * Returns a new PinyinComparator on each call; the comparator holds no state.
 */
package com.torlaren.minhang.Tool.util.pinyin;

public class PinyinComparatorFactory {
	public static PinyinComparator createComparator(){

		return new PinyinComparator();
	}
}
