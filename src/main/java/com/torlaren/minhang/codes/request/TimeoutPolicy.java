/*
 * Gives HttpClientManager a connection timeout of twice the base, e.g. 60000 ms becomes 120000 ms,
 * and calls refreshClient only after the base is stored.
 */
package com.torlaren.minhang.codes.request;

import com.torlaren.minhang.Tool.http.HttpClientManager;

/**
 * 设置超时的策略类
 */
class TimeoutPolicy extends HttpClientManager {

    final PartUploadRequest request;
    private int baseTimeout;

    public TimeoutPolicy(PartUploadRequest request, int baseTimeout) {
        this.request = request;
        this.baseTimeout = baseTimeout;
        refreshClient();
    }

    @Override
    protected int getConnectionTimeout() {
        return baseTimeout * 2;
    }
}
