/*
 * Signals an aborted protocol request with code STATUS_CANCELED; both constructors mark it for
 * reporting and use the generic error message.
 */
package com.torlaren.minhang.jia.exception;

/**
 * 协议 被中断 异常
 * 
 */
public class HztProtocolAbortedException extends HztException {

    public HztProtocolAbortedException() {
        super(HztException.STATUS_CANCELED, true);
    }
    public HztProtocolAbortedException(Throwable throwable) {
        super(HztException.STATUS_CANCELED, throwable);
    }
}
