package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class EnumSwitchMap {
    /**
     * Maps Alignment ordinals to case numbers. LEFT maps to 1; every other position stays
     * 0.
     */
    static final int[] $SwitchMap$com$torlaren$minhang$Tool$CTMViews$views$TitleBarPosition = new int[Alignment.values().length];

    static {
        try {
            // NoSuchFieldError is ignored so the class still loads when LEFT is missing.
            $SwitchMap$com$torlaren$minhang$Tool$CTMViews$views$TitleBarPosition[Alignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
