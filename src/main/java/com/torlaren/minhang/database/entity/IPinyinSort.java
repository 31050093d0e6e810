/*
 * Single-method contract: implementers supply a String key through getPinyinKey.
 */
package com.torlaren.minhang.database.entity;

public interface IPinyinSort {

    public String getPinyinKey();

}
