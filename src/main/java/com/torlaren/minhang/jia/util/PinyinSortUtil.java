/*
 * Comparators that order contacts by their HanziToPinyin.TokenTypeString, taken either from a
 * UserUnionContact or from a map's "pinyin" entry. Both classes run the same steps. A missing
 * token counts as "#" with type 1, and the two target strings are compared with an English
 * Collator at IDENTICAL strength. Then, when a type 1 and a type 2 string share a first character,
 * the result is flipped so the type 1 entry comes first.
 */
package com.torlaren.minhang.jia.util;

import com.torlaren.minhang.jia.ui.adapter.PeopleAdapter;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * 拼音排序工具类
 * 
 */
public class PinyinSortUtil {

	/**
	 * 获取对User进行排序的对象 按照Map形式排的
	 */
	public static PinYinSortAdvaceFromMap getPinyinSortAdvacedFromMap() {
		return new PinYinSortAdvaceFromMap();
	}

	/**
	 * 获取对User进行排序的对象
	 */
	public static PinYinSortAdvaceFromUnionContact getPinyinSortAdvacedFromUnionContact() {
		return new PinYinSortAdvaceFromUnionContact();
	}

	/**
	 * 先按照字符顺序排序，首字符相同时再按照字符串类型调整先后。
	 * 缺少拼音信息的一方按"#"处理。
	 */
	public static class PinYinSortAdvaceFromUnionContact implements
			Comparator<PeopleAdapter.UserUnionContact> {

		/**
		 * If either argument is null, the method returns 0 without comparing anything.
		 */
		public int compare(PeopleAdapter.UserUnionContact o1,
				PeopleAdapter.UserUnionContact o2) {
			int compareResult = 0;

			if (o1 != null && o2 != null) {
				// 获得拼音字符串
				HanziToPinyin.TokenTypeString token1StrL = o1.tokenStr;
				HanziToPinyin.TokenTypeString token1StrR = o2.tokenStr;

				if (token1StrL == null) {
					token1StrL = new HanziToPinyin.TokenTypeString();
					token1StrL.strTarget = new String("#");
					token1StrL.strType = 1;
				}

				if (token1StrR == null) {
					token1StrR = new HanziToPinyin.TokenTypeString();
					token1StrR.strTarget = new String("#");
					token1StrR.strType = 1;
				}

				// A new Collator is built on every call; IDENTICAL strength keeps strings that
				// differ only in case or accents unequal.
				Collator myCollator = Collator.getInstance(Locale.ENGLISH);

				myCollator.setStrength(Collator.IDENTICAL);
				myCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

				String strLTarget = token1StrL.strTarget;
				String strRTarget = token1StrR.strTarget;
				compareResult = myCollator.compare(strLTarget, strRTarget);

				// Example: a type 2 "b1" against a type 1 "ba". If the collator puts "b1" first
				// (result < 0) and both start with 'b', the sign flips, so "ba" sorts ahead.
				if ((token1StrL.strType == 2
						&& token1StrR.strType == 1 && compareResult < 0)
						|| (token1StrL.strType == 1
								&& token1StrR.strType == 2 && compareResult > 0)) {
					// 类型不同且首字符相同时，反转排序结果
					if (strLTarget.length() > 0 && strRTarget.length() > 0) {
						if (strLTarget.charAt(0) == strRTarget.charAt(0)) {
							compareResult *= -1;
						}
					}
				}
			}

			return compareResult;
		}
	};

	/**
	 * 先按照字符顺序排序，首字符相同时再按照字符串类型调整先后。
	 * 缺少拼音信息的一方按"#"处理。
	 */
	public static class PinYinSortAdvaceFromMap implements
			Comparator<Map<String, Object>> {

		/**
		 * The "pinyin" value is cast to TokenTypeString, so a value of another type throws
		 * ClassCastException; a missing entry is treated as "#" with type 1.
		 */
		public int compare(Map<String, Object> objMapL,
				Map<String, Object> objMapR) {
			int compareResult = 0;

			if (objMapL != null && objMapR != null) {

				HanziToPinyin.TokenTypeString token1StrL = (HanziToPinyin.TokenTypeString) objMapL
						.get("pinyin");
				HanziToPinyin.TokenTypeString token1StrR = (HanziToPinyin.TokenTypeString) objMapR
						.get("pinyin");

				if (token1StrL == null) {
					token1StrL = new HanziToPinyin.TokenTypeString();
					token1StrL.strTarget = new String("#");
					token1StrL.strType = 1;
				}

				if (token1StrR == null) {
					token1StrR = new HanziToPinyin.TokenTypeString();
					token1StrR.strTarget = new String("#");
					token1StrR.strType = 1;
				}

				Collator myCollator = Collator.getInstance(Locale.ENGLISH);

				myCollator.setStrength(Collator.IDENTICAL);
				myCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

				String strLTarget = token1StrL.strTarget;
				String strRTarget = token1StrR.strTarget;
				compareResult = myCollator.compare(strLTarget, strRTarget);

				if ((token1StrL.strType == 2
						&& token1StrR.strType == 1 && compareResult < 0)
						|| (token1StrL.strType == 1
								&& token1StrR.strType == 2 && compareResult > 0)) {
					// 类型不同且首字符相同时，反转排序结果
					if (strLTarget.length() > 0 && strRTarget.length() > 0) {
						if (strLTarget.charAt(0) == strRTarget.charAt(0)) {
							compareResult *= -1;
						}
					}
				}
			}

			return compareResult;
		}

	};
}
