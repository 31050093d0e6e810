/*
 * Marks where a video comes from; StreamingPlayCallback sets LOCAL_DATA after a successful
 * request.
 */
package com.torlaren.minhang.codes.ui.activity;

enum VideoSource {
    LOCAL_DATA;
}
