package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.TitleBarPosition;

class EnumSwitchMap {
    /**
     * Maps TitleBarPosition ordinals to case numbers. LEFT maps to 1; every other position stays
     * 0.
     */
    static final int[] $SwitchMap$com$torlaren$minhang$Tool$CTMViews$views$TitleBarPosition = new int[TitleBarPosition.values().length];

    static {
        try {
            // NoSuchFieldError is ignored so the class still loads when LEFT is missing.
            $SwitchMap$com$torlaren$minhang$Tool$CTMViews$views$TitleBarPosition[TitleBarPosition.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
