package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class AlignSwitchMap {
    /**
     * Maps Alignment ordinals to 1 for LEFT and 2 for RIGHT, and any other constant stays 0.
     */
    static final int sys_adhere_type[] = new int[Alignment.values().length];

    static {
        // If a constant is absent from Alignment at run time, its slot stays 0 and class setup still
        // succeeds.
        try {
            sys_adhere_type[Alignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }

        try {
            sys_adhere_type[Alignment.RIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
    }
}
