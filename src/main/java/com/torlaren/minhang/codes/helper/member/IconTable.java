package com.torlaren.minhang.codes.helper.member;

/**
 * Lookup of icon resources by index.
 */
public class IconTable {
    private static final int[] ICONS_A = {2130839377, 2130839377, 2130839377, 2130839377, 2130839377};
    private static final int[] ICONS_B = {2130839377, 2130839377, 2130839377, 2130839377, 2130839377};
    private static final int[] ICONS_C = {2130839377, 2130839377, 2130839377, 2130839377, 2130839377};

    /**
     * Reads only ICONS_C. The index must be 0 to 4, or the array access throws.
     */
    public static int iconAt(int index) {
        return ICONS_C[index];
    }
}
