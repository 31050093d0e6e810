/*
 * Image variants; SizedImageRequest picks URL suffix and cache file by size.
 */
package com.torlaren.minhang.codes.request;

public enum ImageSize
{
    THUMBNAIL, MEDIUM, ORIGINAL
}
