/*
 * Callback taking a zero-based index; GridItemClickListener passes the clicked grid position.
 */
package com.torlaren.minhang.Tool.util;

/**
 * Told which item of a choice dialog (DialogHelper) was picked.
 */
public interface IndexSelectListener {
    void onSelect(int index);
}
