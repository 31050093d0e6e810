package com.torlaren.minhang.jia.exception;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.util.LogUtils;

/**
 * Customized application exception.
 * <p>
 * The error codes are grouped as follows:
 * <ul>
 * <li>0 <=> code <=> 9999; indicate the error from server, for server API
 * <li>10000 <=> code <=> 19999; indicate errors generated in network stack
 * <li>20000 <=> code <=> 29999; indicate errors by checking the validity of request parameters
 * <li>30000 <=> code <=> 39999; indicate errors generated in service layer
 * <li>40000 <=> code <=> 49999; indicate errors generated in file I/O
 * <li>50000 <=> code <=> 59999; indicate errors generated related to operation
 * in nature
 * <li>60000 <=> code <=> 69999; indicate errors generated related to JSON
 * <li>70000 <=> code <=> 79999; indicate error related to OUT_OF_MEMORY
 * <li>80000 <=> code <=> 89999; indicate errors generated in business logic
 * <li>90000 <=> code <=> 99999; indicate errors generated related to IO
 * <li>100000 <=> code <=> 109999; indicate errors generated related to IMAGE_DECODE
 * <li>120000 <=> code <=> 129999; indicate errors generated in business logic related to activity
 * </ul>
 * </p>
 * 
 * 
 */
public class HztException extends RuntimeException {

    private final int code;
    /**
     * Kept apart from Throwable's message: subclasses replace it through setVellaMessage, while
     * getMessage() keeps the text given to super.
     */
    private String message;

    /**
     * Default general error code, unknown error code
     */
    public static final int UNKNOWN_ERROR = 30000;

    /**
     * Default general error code indicating unknown network error
     */
    public static final int UNKNOWN_NETWORK_ERROR = 10001;

    /**
     * General client side error code, indicating error caused by invalid contents
     */
    public static final int CONTENT_ERROR = 20000;
    
    /**
     * General client side error code, indicating error caused by invalid protocol parameters
     */
    public static final int BAD_PROTOCOL_PARAM = 20004;

    /**
     * General client side error code, indicating database access error
     */
    public static final int DB_ACCESS_ERROR = 20002;

    /**
     * Status code for user cancel
     */
    public static final int STATUS_CANCELED = 50000;

    /**
     * Status code for success
     */
    public static final int STATUS_OK = 0;

    /**
     * General unknown hosts error
     */
    public static final int NETWORK_UNKNOWN_HOST_ERROR = 10002;

    /**
     * SSL Certificate error
     */
    public static final int SSL_CERT_ERROR = 10003;

    /**
     * Connect Timeout error
     */
    public static final int NETWORK_CONNECT_TIMEOUT_ERROR = 10004;
    
    /**
     * No route to host exception
     */
    public static final int NETWORK_NO_ROUTE_TO_HOST = 10005;

    /**
     * Network unreachable
     */
    public static final int NETWORK_UNREACHABLE = 10006;
    
    /**
     * Socket exception
     */
    public static final int NETWORK_SOCKET_EXCEPTION = 10007;
    
    /**
     * Host is not available
     */
    public static final int NETWORK_HOST_NOT_AVAILABLE = 10008;
    
    /**
     * Network is not connected
     */
    public static final int NETWORK_NOT_CONNECTED = 10009;
    
    /**
     * Since Network error code is in 10000...19999
     */
    public final static int NETWORK_ERROR = 10000;
    /**
     * With NETWORK_ERROR this bounds the network range, 10000 to 19999 inclusive.
     */
    public final static int NETWORK_ERROR_END = 19999;

    /**
     * For special video exception
     */
    public static final int VIDEO_NOT_AVAILABLE = 20008;

    /**
     * For special mobile exception
     */
    public static final int MOBILE_ERROR_MOBILE_INVALID = 20009;
    public static final int MOBILE_ERROR_MOBILE_BINDED = 20010;
    public static final int MOBILE_ERROR_MOBILE_REQUIRED = 20011;
    public static final int MOBILE_ERROR_VCODE_REQUIRED = 20012;
    public static final int MOBILE_ERROR_VCODE_INVALID = 20013;
    public static final int MOBILE_ERROR_VCODE_EXPIRED = 20014;

    /**
     * JSON parsing error
     */
    public static final int JSON_ERROR = 60000;

    /**
     * Out of memory error
     */
    public static final int OUT_OF_MEMORY_ERROR = 70000;
    
    /**
     * Note is not exist
     */
    public static final int NOTE_NOT_EXIST = 80000;
    
    /**
     * IO exception
     */
    public static final int IO_EXCEPTION = 90000;
    
    /**
     * Exception happened when save file
     */
    public static final int IO_SAVE_FILE_EXCEPTION = 90001;

    /**
     * Exception happened when decode image
     */
    public static final int IMAGE_DECODE_EXCEPTION = 100000;

    public static final int FILE_ERROR = 40000;
    public static final int ERROR_FILE_NOT_FOUND = 40001;
    public static final int ERROR_FILE_SIZE_EXCEEDED = 40002;
    
    public final static int ACCOUNT_ALREADY_SIGNED_IN = 20020;
    public final static int ACCOUNT_EMAIL_NOT_BOUND = 20021;
    public final static int ACCOUNT_MOBILE_NOT_BOUND = 20022;
    public final static int ACCOUNT_NUMBER_NOT_EXIST = 20023;
    public final static int ACCOUNT_LOGIN_NAME_AND_PASSWORD_NOT_MATCH = 20024;

    public final static int ACCOUNT_DELETED = 20025;
    public final static int ACCOUNT_INCORRECT_CLIENT = 20026;
    public final static int ACCOUNT_DISABLED_SCHOOL = 20027;    //限制登录

    /**
     * Start of error codes for ui requests
     */
    public static final int  ACTIVITY_SPECIFIC_ERROR_CODE_START = 120000;
    
    
    //取通讯录错误
    public static final int GET_CONTACT_FAILED_EXCEPTION = 130000;

    /**
     * HTTP 错误码
     */
    /* 错误的请求 */
    public static final int HTTP_STATUS_400 = 400;
    /* 未授权 */
    public static final int HTTP_STATUS_401 = 401;
    /* 禁止访问 */
    public static final int HTTP_STATUS_403 = 403;
    /* 您搜索的文档找不到 */
    public static final int HTTP_STATUS_404 = 404;
    /* 资源冲突，或者资源被锁定 */
    public static final int HTTP_STATUS_409 = 409;
    /* 应为请求实体过大，超出服务器愿意或能够处理的范围。 */
    public static final int HTTP_STATUS_413 = 413;
    /* 服务器遇到了一个未曾预料的状况，导致了它无法完成对请求的处理 */
    public static final int HTTP_STATUS_500 = 500;
    /* 错误的网关，用作网关或者代理时，服务器从上游服务器中接收到的响应是无效的 */
    public static final int HTTP_STATUS_502 = 502;
    /* 服务不可用 */
    public static final int HTTP_STATUS_503 = 503;
    
    /**
     * 是否需要上报
     */
    private boolean mIsReport = true;
    
    /**
     * For HztNetworkException this is either a raw HTTP status such as 401 or a network code such
     * as 10002.
     */
    public int getCode() {
        return code;
    }

    public String getVellaMessage() {
        return message;
    }

    /**
     * Create a client side exception with the specified error code.
     * 
     * @param code
     *            error code
     * @param msg
     * 			  message
     * @param cause
     * 			  Throwable
     */
    public HztException(int code, String msg, Throwable cause, boolean isReport) {
        super(msg, cause);

        this.code = code;
		this.mIsReport = isReport;
        message = msg;

    }

    /**
     * Create a client side exception with the specified error code.
     * 
     * @param code
     *            error code
     * @param msg
     * 			  message
     */
    public HztException(int code, String msg, boolean isReport) {
        super(msg);

        this.code = code;
		this.mIsReport = isReport;
        message = msg;

    }
    
    /**
     * Create a client side exception with the specified error code.
     * 
     * @param code
     *            error code
     * @param cause
     *            throwable
     */
    public HztException(int code, Throwable cause, boolean isReport) {
        super(cause);

        this.code = code;
		this.mIsReport = isReport;
        // Reads a resource string, so HztApp.context must be set first. Only the two unknown-error
        // codes log the cause's stack trace; a null cause logs just the line.
        message = HztApp.context.getString(R.string.err_generic_error_message);
        if(code == UNKNOWN_ERROR || code == UNKNOWN_NETWORK_ERROR) {
            LogUtils.e(HztException.class.getSimpleName(), "Unhandled exception, check following log");
            if (cause != null) cause.printStackTrace();
        }
    }
    
    /**
     * Create a client side exception with the specified error code.
     * 
     * @param code
     * 			  error code
     * @param isReport
     * 			  isReport
     */
    public HztException(int code, boolean isReport) {
        // No super call, so getMessage() is null while getVellaMessage() returns the generic
        // resource text.
        this.code = code;
        this.mIsReport = isReport;
        message = HztApp.context.getString(R.string.err_generic_error_message);
    }

    /**
     * Create a client side exception with the specified error code and report as default.
     * 
     * @param code
     *            error code
     */
    public HztException(int code) {
        // The shorter constructors all default the report flag to true.
        this(code, true);
    }
    
    /**
     * Create a client side exception with the specified error code and report as default.
     * 
     * @param code
     *            error code
     * @param msg
     *            the message
     */
    public HztException(int code, String msg) {
        this(code, msg, true);
    }

    /**
     * Create a client side exception with the specified error code and report as default.
     * 
     * @param code
     *            error code
     * @param cause
     *            throwable
     */
    public HztException(int code, Throwable cause) {
        this(code, cause, true);
    }

    public HztException(int code, String msg, Throwable throwable) {
        this(code, msg, throwable, true);
    }

    /**
     * Prefixes the description with the error code.
     *
     * @return returns a description of this object.
     */
    @Override
    public String toString() {
        // For example code 20004 with message "bad" gives "Error Code: 20004 -
        // com.torlaren.minhang.jia.exception.HztException: bad"; subclasses show their own class
        // name.
        return "Error Code: " + code + " - " + super.toString();
    }
    
    protected void setVellaMessage(String msg) {
        this.message = msg;
    }

    /**异常是否需要上报*/
	public boolean isToReport() {
        // Logs on every call, not only when reporting is on.
        LogUtils.d("REPORT", "isToReport, " + mIsReport);
		return mIsReport;
	}
}
