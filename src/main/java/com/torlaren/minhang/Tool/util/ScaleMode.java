/*
 * Tells ImageUtil's loaders whether the longer or the shorter edge is fitted to the requested
 * size.
 */
package com.torlaren.minhang.Tool.util;

public enum ScaleMode {
    MAX_SIZE, // 按最大边制定比例大小
    MIN_SIZE; // 按最小边制定比例大小
}
