/*
 * Keeps one PinyinTable behind a SoftReference, built when the class loads. getTable builds a
 * fresh table, which rereads the file, whenever the garbage collector has cleared the old one.
 */
package com.torlaren.minhang.Tool.util.pinyin;

import java.lang.ref.SoftReference;

class PinyinTableHolder {
	
	static SoftReference instanceRef = new SoftReference (new PinyinTable());

	static PinyinTable getTable () {
		if (instanceRef.get() == null) {
			instanceRef = new SoftReference (new PinyinTable());
		}
		return (PinyinTable) instanceRef.get();
	}

}
