/*
 * Builds a static table that turns each PlayerState constant into a fixed case number from 1 to 9,
 * so code that switches over the enum can branch on those numbers.
 */
package com.torlaren.minhang.codes.ui.widget;

import com.torlaren.minhang.Tool.util.PlayerState;

// Ordinal lookup table used by switches over PlayerState.
class PlayerStateMapping {
    /**
     * The table is indexed by ordinal and sized to the current number of PlayerState values; any
     * constant not assigned below keeps the default 0.
     */
    static final int[] $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState = new int[PlayerState.values().length];

    static {
        // Each assignment sits in its own try. If a constant is missing from PlayerState at run
        // time, NoSuchFieldError affects only that entry and the rest of the table is still
        // filled.
        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.EMPTY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.INITIALIZED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.PREPARING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.PREPARED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.STARTED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$torlaren$minhang$Tool$util$PlayerState[PlayerState.PAUSED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

    }
}
