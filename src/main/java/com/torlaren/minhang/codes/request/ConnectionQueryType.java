package com.torlaren.minhang.codes.request;

/**
 * Picks the ConnectionQueryRequest constructor branch, and with it the queryType.
 */
public enum ConnectionQueryType {
    GET_USER_CONNECTION,//获取用户间的connection关系
    PENDING_CONNECTIONS//获取自己的被动的待审核connection
}
