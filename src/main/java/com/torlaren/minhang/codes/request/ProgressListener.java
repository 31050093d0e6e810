/*
 * Callback that receives download progress as an int.
 */
package com.torlaren.minhang.codes.request;

public interface ProgressListener {

    void onProgress(int progress);
}
