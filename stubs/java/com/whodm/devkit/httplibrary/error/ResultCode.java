// Stands in for com.whodm.devkit.httplibrary.error.ResultCode (devkit http library): a failed request's code and message.
package com.whodm.devkit.httplibrary.error;

public class ResultCode {
    /** Codes of failures found on this side: no answer from the server, or an answer that does not parse. */
    public static final int NETWORK_ERROR = -1;
    public static final int PARSE_ERROR = -2;

    private final int code;
    private final String msg;

    public ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResultCode{code=" + code + ", msg=" + msg + "}";
    }
}
