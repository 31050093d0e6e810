/*
 * Holds a grid cell's pixel width and height, as computeCellSize fills them in.
 */
package com.torlaren.minhang.codes.ui.adapter;

class CellSize {
    public int width;
    public int height;

    CellSize() {
    }
}
