/*
 * Both extensions log the throwable and its message at warning level through Timber.
 */
package com.prirolin.peats.peats.ktx

import timber.log.Timber

fun Throwable.outputCatchAndToast() {
    Timber.w(this, "outputCatch: $message")
}

fun Throwable.outputCatch() {
    Timber.w(this, "outputCatch: $message")
}
