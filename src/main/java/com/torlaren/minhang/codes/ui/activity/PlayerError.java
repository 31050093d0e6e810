/*
 * Lists three player error cases: an illegal state while preparing, a failed prepare, and a retry.
 */
package com.torlaren.minhang.codes.ui.activity;

enum PlayerError {
    ILLEGAL_STATE_WHILE_PREPARING, PREPARE_FAILED, DO_RETRY;
}
