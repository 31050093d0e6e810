/*
 * Orders maps by the PinyinResult stored under their "pinyin" key. It compares the two pinyin
 * strings with an English Collator at IDENTICAL strength, then reverses that order in one case
 * where a type 1 entry and a type 2 entry start with the same character.
 */
package com.torlaren.minhang.Tool.util.pinyin;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class PinyinComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return comparePinyin((Map) o1, (Map) o2);
	}

	public int comparePinyin (Map map1, Map map2) {
		int ret = 0;
		// A null map compares equal to anything, so it keeps its place in a stable sort.
		if (map1 == null || map2 == null) {
			return 0;
		}
		PinyinResult pinyin1 = (PinyinResult) map1.get ("pinyin");
		PinyinResult pinyin2 = (PinyinResult) map2.get ("pinyin");
		// A map without a result sorts as the text "#" with type 1.
		if (pinyin1 == null) {
			pinyin1 = new PinyinResult();
			pinyin1.pinyin = "#";
			pinyin1.type = 1;
		}
		if (pinyin2 == null) {
			pinyin2 = new PinyinResult();
			pinyin2.pinyin ="#";
			pinyin2.type = 1;
		}
		Collator coll = Collator.getInstance (Locale.ENGLISH);
		coll.setStrength (Collator.IDENTICAL);
		coll.setDecomposition (Collator.CANONICAL_DECOMPOSITION);
		String pinyinString1 = pinyin1.pinyin;
		String pinyinString2 = pinyin2.pinyin;
		ret = coll.compare (pinyinString1, pinyinString2);
		// When one side is type 2 and the other type 1 and both strings start with the same
		// character, the result is flipped so the type 1 entry comes first. For example, "ba "
		// (type 2) against "bz" (type 1) collates negative, both start with 'b', so ret turns
		// positive and "bz" sorts first.
		if ((pinyin1.type == 2 && pinyin2.type == 1 && ret < 0)
				|| (pinyin1.type == 1 && pinyin2.type == 2 && ret > 0)) {
			if (pinyinString1.length() > 0 && pinyinString2.length() > 0
					&& pinyinString1.charAt (0) == pinyinString2.charAt (0)) {
				ret = -ret;
			}
		}
		return ret;
	}
}
