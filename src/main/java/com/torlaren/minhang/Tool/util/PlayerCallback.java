/*
 * Receives AudioPlayer state changes: preparing, started, completed and error.
 */
package com.torlaren.minhang.Tool.util;

public interface PlayerCallback {
    void onPreparing();

    void onStarted();

    void onCompleted();

	void onError();
}
