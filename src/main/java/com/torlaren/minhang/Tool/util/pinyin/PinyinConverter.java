/*
 * Turns a string into tokens and builds a lower-case, space-separated pinyin key from them.
 * toTokens walks the text one character at a time. Runs of characters below 256, and runs of
 * characters with no reading, are buffered and flushed as single tokens. Each character in
 * 0x4E00–0x9FFF that has a reading becomes a token of its own, taking its reading from a small
 * first-character table or from PinyinTable. toPinyinResult joins the token targets and derives an
 * overall type, giving the PinyinResult that PinyinComparator sorts on.
 */
package com.torlaren.minhang.Tool.util.pinyin;

import android.text.TextUtils;

import java.util.ArrayList;

public class PinyinConverter {
	
	private static PinyinConverter sInstance = null;
	/**
	 * When false, toTokens returns an empty list for any input; the instance made by getInstance
	 * has it set to true.
	 */
	private final boolean mUsePinyin;
	
	protected PinyinConverter(boolean usePinyin){
		mUsePinyin = usePinyin;
	}
	
	/**
	 * Creates the shared instance on the first call, under the class lock; later calls return that
	 * same instance.
	 */
	public static PinyinConverter getInstance(){
		synchronized (PinyinConverter.class) {
			if (sInstance != null) {
				return sInstance;
			}

			PinyinConverter instance = new PinyinConverter(true);
			sInstance = instance;
			return instance;
		}
	}
	
	// token types: 1 = Latin-1 text, 2 = pinyin, 3 = other
	private PinyinToken toPinyinToken (char c, int pos) {
		// The source is always the single input character; type and target depend on which range
		// the character falls in.
		PinyinToken pinyinToken = new PinyinToken();
		String inputSt = Character.toString (c);
		pinyinToken.source = inputSt;
		if (c < 256) {
			pinyinToken.type = 1;
			pinyinToken.target = inputSt;
		} else if (c < 0x4E00 || c > 0x9FFF) {
			pinyinToken.type = 3;
			pinyinToken.target = inputSt;
		} else {
			int j = -1;
			boolean found = true;
			// The special table is used only for the character at position 0. It is searched by
			// binary search on one-character strings, so specialChars must stay sorted ascending.
			if (pos == 0) {
				j = specialChars.length - 1;
				int i = 0;
				int k = j;
				for (;;) {
					if (i > k) {
						found = false;
						break;
					}
					// i and k bound the range still to search. For example, the third entry is
					// found at once because j starts at (0 + 4) / 2 = 2.
					j = (i + k) / 2;
					int l = inputSt.compareTo (Character.toString (specialChars [j]));
					if (l == 0) {
						break;
					}
					if (l > 0) {
						i = j + 1;
					} else {
						k = j - 1;
					}
				}
			} else {
				found = false;
			}
			// On a hit, the row at the same index is copied up to its first zero byte, so
			// specialPinyins must stay index-aligned with specialChars.
			if (found) {
				pinyinToken.type = 2;
				StringBuilder wwordSb = new StringBuilder();
				for (int k = 0; k < specialPinyins [j].length; k++) {
					if (specialPinyins [j] [k] == 0) {
						break;
					} else {
						wwordSb.append ((char) specialPinyins [j] [k]);
					}
				}
				pinyinToken.target = wwordSb.toString();
				return pinyinToken;
			}

			// Otherwise PinyinTable supplies the reading. A null or empty answer makes the
			// character type 3, with itself as the target.
			String pinyinString = PinyinTable.getInstance().getPinyin (c);
			if (pinyinString != null && pinyinString.length() > 0) {
				pinyinToken.type = 2;
				pinyinToken.target = pinyinString;
			} else {
				pinyinToken.type = 3;
				pinyinToken.target = inputSt;
			}
		}

		return pinyinToken;
	}
	
	/**
	 * Returns PinyinToken objects in text order. The list is empty when pinyin is off or the
	 * string is null or empty.
	 */
	public ArrayList toTokens (String s) {
		ArrayList pinyinTokens = new ArrayList();
		if (!mUsePinyin || TextUtils.isEmpty (s)) {
			return pinyinTokens;
		}
		int length = s.length();
		StringBuilder wwordStringBuilder = new StringBuilder();
		// Holds the type of the buffered run. It starts at 1, so a leading run of Latin-1
		// characters needs no flush first.
		int justType = 1;
		for (int i = 0; i < length; i++) {
			char c = s.charAt (i);
			switch (c) {
				// A space only ends the current run and never appears in a token, so "ab cd"
				// yields the two type 1 tokens "ab" and "cd".
				case ' ' :
					if (wwordStringBuilder.length() > 0) {
						flushToken (wwordStringBuilder, pinyinTokens, justType);
					}
					break;
				default :
					// A character below 256 joins a type 1 run, first flushing any buffered run of
					// another type.
					if (c < 256) {
						if (justType != 1 && wwordStringBuilder.length() > 0) {
							flushToken (wwordStringBuilder, pinyinTokens, justType);
						}
						justType = 1;
						wwordStringBuilder.append (c);
						break;
					}
					// Passing i lets the special first-character readings apply only at index 0.
					PinyinToken token = toPinyinToken (c, i);
					// A pinyin token is added on its own after the buffer is flushed, so two Han
					// characters with readings give two separate tokens.
					if (token.type == 2) {
						if (wwordStringBuilder.length() > 0) {
							flushToken (wwordStringBuilder, pinyinTokens, justType);
						}
						pinyinTokens.add (token);
						justType = 2;
					} else {
						// A type 3 character extends a type 3 run, or starts a new run after
						// flushing a run of another type.
						if (justType != token.type && wwordStringBuilder.length() > 0) {
							flushToken (wwordStringBuilder, pinyinTokens, justType);
						}
						justType = token.type;
						wwordStringBuilder.append (c);
					}
					break;
			}
		}
		// Emits the run still buffered when the string ends.
		if (wwordStringBuilder.length() > 0) {
			flushToken (wwordStringBuilder, pinyinTokens, justType);
		}

		return pinyinTokens;
	}

	/**
	 * Adds the buffered run as one token whose source and target are both the run text, then
	 * empties the builder for reuse.
	 */
	private void flushToken (StringBuilder wwordStringBuilder, ArrayList pinyinTokens, int justType) {

		String string = wwordStringBuilder.toString();
		pinyinTokens.add (new PinyinToken (justType, string, string));
		wwordStringBuilder.setLength (0);
	}
	
	/**
	 * Each token's target is lower-cased and followed by a space, so "AB" gives "ab ". The first
	 * type 2 token fixes the type at 2; a type 3 token fixes it at 3 only if it comes first; type
	 * 1 tokens set 1 but the search goes on. Empty input gives type -1 and an empty key.
	 */
	public static PinyinResult toPinyinResult (String sourceStr) {
		int type = -1;
		boolean findType = false;
		ArrayList<PinyinToken> pinyinTokens = PinyinConverter.getInstance().toTokens (sourceStr);
		StringBuffer pinyinString = new StringBuffer();
		for (int i = 0; i < pinyinTokens.size(); i++) {
			PinyinToken token = pinyinTokens.get (i);
			if (!findType) {
				switch (token.type) {
					case 1:
						type = 1;
						break;
					case 2:
						type = 2;
						findType = true;
						break;
					case 3:
						if (i == 0) {
							type = 3;
							findType = true;
						}
						break;
					default:
						break;
				}
			}
			// Every token is appended, including those after the type was fixed.
			pinyinString.append (token.target.toLowerCase() + " ");
		}
		PinyinResult result = new PinyinResult();
		result.type = type;
		result.pinyin = pinyinString.toString();
		return result;
	}
	
	// characters with a fixed reading when they start the text, and that reading as zero-padded ASCII
	private final static char specialChars []  = {0x4E50, 0x4EC7, 0x5355, 0x6734, 0x89E3};
	/**
	 * Rows are read until their first zero byte or their end, and row n holds the reading for
	 * specialChars[n].
	 */
	private final static byte specialPinyins [][]  = {
		{89, 85, 69, 0, 0, 0}, {81, 73, 85, 0, 0, 0},
		{83, 72, 65, 78, 0, 0}, {80, 73, 65, 79, 0, 0},
		{88, 73, 69, 0, 0, 0}};
	
}
