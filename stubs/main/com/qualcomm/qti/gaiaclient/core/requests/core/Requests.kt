// Stand-in for the Qualcomm GAIA client SDK's request core, which no registry serves: requests run
// at once, on the caller's thread, against the state GaiaClientService keeps.
package com.qualcomm.qti.gaiaclient.core.requests.core

import android.content.Context

abstract class Request {
    internal abstract fun run(context: Context)
}

interface RequestListener<in P, in R, in E> {
    fun onProgress(progress: P?)
    fun onComplete(result: R?)
    fun onError(error: E?)
}

class RequestManager internal constructor() {
    fun execute(context: Context, request: Request) = request.run(context)
}
