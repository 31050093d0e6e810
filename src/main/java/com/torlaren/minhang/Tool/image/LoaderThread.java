/*
 * Common type of the cache and network loader threads held by ImageLoader.
 */
package com.torlaren.minhang.Tool.image;

class LoaderThread extends InterruptibleThread {

    protected LoaderThread() {
    }
}
