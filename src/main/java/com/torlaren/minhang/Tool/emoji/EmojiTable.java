/*
 * Builds, once and lazily, four views of a fixed list of 28 emoji: code texts with drawable ids, a
 * map from code text to index, a map from Unicode code point to index, and a map from private-use
 * char to its Unicode string. init() or getInstance() must run after AppGlobals.context is set,
 * because the constructor reads resources through it; both are synchronized so concurrent first
 * calls build one table.
 */
package com.torlaren.minhang.Tool.emoji;

import android.content.res.Resources;

import com.torlaren.minhang.Tool.AppGlobals;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji the app draws as images. Each entry has its old-style code text ("0xe415;", the form
 * stored in messages), the private-use character of that code (U+E415, sent by older keyboards),
 * its Unicode code point and the drawable "emoji_" + code point in hex. The code and the char
 * views index the same entries, so index i is one emoji in both. A missing drawable reads as 0
 * ("no image").
 */
public class EmojiTable {

    /** {private-use code, Unicode code point}. */
    private static final int[][] ENTRIES = {
            {0xE415, 0x1F604}, {0xE056, 0x1F60A}, {0xE057, 0x1F603}, {0xE405, 0x1F609},
            {0xE106, 0x1F60D}, {0xE418, 0x1F618}, {0xE40D, 0x1F633}, {0xE404, 0x1F601},
            {0xE105, 0x1F61C}, {0xE412, 0x1F602}, {0xE413, 0x1F622}, {0xE411, 0x1F62D},
            {0xE107, 0x1F631}, {0xE059, 0x1F620}, {0xE022, 0x2764}, {0xE00E, 0x1F44D},
            {0xE40E, 0x1F612}, {0xE410, 0x1F632}, {0xE40F, 0x1F630}, {0xE058, 0x1F61E},
            {0xE40A, 0x1F60C}, {0xE416, 0x1F621}, {0xE414, 0x263A}, {0xE403, 0x1F614},
            {0xE406, 0x1F623}, {0xE408, 0x1F62A}, {0xE402, 0x1F60F}, {0xE409, 0x1F61D}};

    private static EmojiTable instance;

    private final String[] codeTexts = new String[ENTRIES.length];
    private final int[] resIds = new int[ENTRIES.length];
    /**
     * Keys are lower-case, because Integer.toHexString writes lower-case digits; that is why
     * lookupCodeResId lower-cases its argument.
     */
    private final Map<String, Integer> byCode = new HashMap<String, Integer>();
    private final Map<Integer, Integer> byChar = new HashMap<Integer, Integer>();
    private final Map<Character, String> replacements = new HashMap<Character, String>();

    private EmojiTable() {
        Resources res = AppGlobals.context.getResources();
        String pkg = AppGlobals.context.getPackageName();
        for (int i = 0; i < ENTRIES.length; i++) {
            int privateCode = ENTRIES[i][0];
            int codePoint = ENTRIES[i][1];
            // For example 0xE00E becomes "0xe00e;".
            codeTexts[i] = "0x" + Integer.toHexString(privateCode) + ";";
            // For example code point 0x2764 looks up the drawable emoji_2764, and 0x1F44D looks up
            // emoji_1f44d.
            resIds[i] = res.getIdentifier("emoji_" + Integer.toHexString(codePoint), "drawable", pkg);
            byCode.put(codeTexts[i], i);
            // A code point listed twice would keep only its last index and make count() smaller
            // than size(); all 28 code points in ENTRIES are distinct.
            byChar.put(codePoint, i);
            // The cast to char loses nothing because every private-use code here is below 0x10000;
            // Character.toChars gives a surrogate pair for code points above 0xFFFF, such as
            // 0x1F604, and a single char for 0x2764.
            replacements.put((char) privateCode, new String(Character.toChars(codePoint)));
        }
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new EmojiTable();
        }
    }

    public static synchronized EmojiTable getInstance() {
        init();
        return instance;
    }

    /** Entries looked up by code text. */
    public int size() {
        // Always ENTRIES.length.
        return codeTexts.length;
    }

    /** Entries looked up by character. */
    public int count() {
        // Counts distinct code points, which equals size() for the current table.
        return byChar.size();
    }

    public String getCodeText(int index) {
        return codeTexts[index];
    }

    public int getCodeResId(int index) {
        return resIds[index];
    }

    /**
     * Same array as getCodeResId, since both views share one index per emoji.
     */
    public int getCharResId(int index) {
        return resIds[index];
    }

    /** The drawable of a code text such as "0xe415;" (any case), 0 if unknown. */
    public int lookupCodeResId(String code) {
        // code must be non-null; the lookup ignores case, so "0XE415;" and "0xE415;" both match.
        Integer index = byCode.get(code.toLowerCase());
        return index == null ? 0 : resIds[index];
    }

    /** The drawable of a Unicode code point, 0 if unknown. */
    public int lookupCharResId(Integer codePoint) {
        // A null codePoint finds no entry and yields 0.
        Integer index = byChar.get(codePoint);
        return index == null ? 0 : resIds[index];
    }

    /** The Unicode emoji for a private-use emoji character, null for any other character. */
    public String getReplacement(char c) {
        // For example the char U+E415 maps to the two-char surrogate string for U+1F604.
        return replacements.get(c);
    }
}
