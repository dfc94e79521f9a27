// Stands in for com.whodm.devkit.httplibrary.util.HttpCallBack (devkit http library): one callback for a request's outcome, on the main thread.
package com.whodm.devkit.httplibrary.util;

import com.whodm.devkit.httplibrary.error.ResultCode;

public interface HttpCallBack<T> {
    /** success with the data and code 0 carrying the server's message, or failure with null data and the code. */
    void callback(boolean success, T data, ResultCode resultCode);
}
