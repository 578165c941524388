/*
 * Gives the three fixed network failures as constants and builds the fourth kind, which carries
 * the server's own text, through fromMessage; the private constructor allows no other codes.
 */
package com.valmelor.sdk.internal.http;

/**
 * Why a request failed: a code and a message that can be shown.
 */
public final class ErrorCode {

    public static final ErrorCode TIMEOUT = new ErrorCode(-1, "网络连接超时");
    public static final ErrorCode REQUEST_FAILED = new ErrorCode(-2, "网络连接失败");
    public static final ErrorCode SERVER_ERROR = new ErrorCode(-3, "服务器错误");
    /**
     * Shared by every fromMessage result, so -4 always means the message came from the server.
     */
    private static final int SERVER_MESSAGE = -4;

    private final int code;
    private final String message;

    private ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The server refused the request and said why.
     */
    public static ErrorCode fromMessage(String message) {
        // Returns a new instance on each call; ErrorCode has no equals, so compare codes rather
        // than instances.
        return new ErrorCode(SERVER_MESSAGE, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorCode{code=" + code + ", message='" + message + "'}";
    }
}
