/*
 * A callback interface whose single method takes four edge coordinates.
 */
package com.torlaren.minhang.Tool.CTMViews;

/**
 * Told the bounds of a LinearLayoutResizeListener after each layout, relative to its parent.
 */
public interface ParamsChangedListener {

    void onParamsChanged(int left, int top, int right, int bottom);
}
