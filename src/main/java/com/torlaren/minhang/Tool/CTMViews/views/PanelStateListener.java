/*
 * Paired callbacks, onOpen and onClose, for a panel opening and closing.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

public interface PanelStateListener {
    public abstract void onOpen();

    public abstract void onClose();
}
