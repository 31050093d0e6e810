/*
 * Per-id batch state: the version sent (0 if none) and the local identity (-1 if no row).
 */
package com.torlaren.minhang.codes.request;

class UserSyncState {
    final BatchUserRequest owner;
    int version;
    long identity;

    UserSyncState(BatchUserRequest owner) {
        this.owner = owner;
        version = 0;
        identity = -1;
    }
}
