// Stands in for com.whodm.devkit.httplibrary.util.ResultListener (devkit http library): a request's result or failure, on the main thread.
package com.whodm.devkit.httplibrary.util;

import com.whodm.devkit.httplibrary.error.ResultCode;

public interface ResultListener<T> {
    void result(T t);

    void fail(ResultCode resultCode);
}
