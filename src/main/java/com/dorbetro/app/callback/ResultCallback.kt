/*
 * A one-method callback that receives a single result. The type is contravariant, so handlers of
 * broader types fit.
 */
package com.dorbetro.app.callback

interface ResultCallback<in T> {
    fun onResult(result: T)
}
