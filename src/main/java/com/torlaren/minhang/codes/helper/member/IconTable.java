/*
 * Static lookup of drawable resource ids by index over fixed five-entry tables. iconAt reads only
 * the third table.
 */
package com.torlaren.minhang.codes.helper.member;

import com.torlaren.minhang.R;

public class IconTable {
    private static final int[] ICONS_A = {R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751};
    private static final int[] ICONS_B = {R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751};
    private static final int[] ICONS_C = {R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751, R.drawable.drawable_7f020751};

    /**
     * Index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static int iconAt(int index) {
        return ICONS_C[index];
    }
}
