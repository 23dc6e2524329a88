/*
 * Turns an observer callback into a suspended coroutine result. onData resumes the continuation
 * with the model. onFailure hides the fragment's loading indicator, resumes with a new
 * CancellationException instead of the received error, and only logs that error's message.
 */
package com.dorbetro.app

import com.dorbetro.app.network.LoginRedirectObserver
import com.dorbetro.common.common_model.BaseModel
import com.dorbetro.common.shake.LogUtil
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationCallback<T : BaseModel>(private val continuation: Continuation<T>, private val fragment: com.dorbetro.app.HNRouterBaseFragment<*>) :
    LoginRedirectObserver<T>() {

    override fun onData(data: T) {
        continuation.resume(data)
    }

    override fun onFailure(e: Throwable?) {
        fragment.hideLoading()
        continuation.resumeWithException(CancellationException())
        LogUtil.logWarn("接口请求错误: ${e?.message}")
    }
}
