package com.bellenix.xunai.common.bean

import com.whodm.devkit.httplibrary.error.ResultCode

/** A request's outcome: the data on success, else the error. */
data class HttpResult<T>(val data: T? = null, val isSuccess: Boolean = false, val error: ResultCode? = null)
