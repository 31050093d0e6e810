/*
 * Carries a pinyin sort key and the type code PinyinConverter derives for it.
 */
package com.torlaren.minhang.Tool.util.pinyin;

public class PinyinResult {
	
	public String pinyin;
	public int type;
}
