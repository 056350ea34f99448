/*
 * Extension helpers for strings and string-resource ids that show Android toasts and log through
 * Timber, plus a version-string formatter. Toasts are queued on a shared coroutineScope and
 * switched to the main thread, so callers may invoke them from any thread. The default context is
 * the top activity's base context, taken when the call is made.
 */
package com.prirolin.peats.peats.ktx

import android.content.Context
import android.widget.Toast

import androidx.annotation.StringRes

import com.blankj.utilcode.util.ActivityUtils
import com.prirolin.peats.peats.util.coroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import timber.log.Timber

@Deprecated(
    message = "允许弹出未经国际化的文字,请使用 R.string.xx",
    replaceWith = ReplaceWith("Int.showToast()")
)
/**
 * Only logs the receiver, which may be null, at debug level inside runBlocking.
 */
fun String?.showDebugToast(longTime: Boolean = false) {
    runBlocking {
        Timber.d("showToastAndPrint: %s", this@showDebugToast)
    }
}

/**
 * A null receiver is shown as empty text.
 */
fun String?.showI18nToast(longTime: Boolean = false) {
    runBlocking {
        // The toast runs in a separate scope, so runBlocking does not wait for it. The log line
        // below usually runs before the toast appears.
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    ActivityUtils.getTopActivity().baseContext,
                    this@showI18nToast ?: "",
                    if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
                ).show()
            }
        }
        Timber.d("showToastAndPrint: %s", this@showI18nToast)
    }
}


@StringRes
fun Int.showToast(context: Context = ActivityUtils.getTopActivity().baseContext, longTime: Boolean = false) {
    // The receiver is a string resource id that Toast resolves on the main thread.
    coroutineScope.launch {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                this@showToast,
                if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            ).show()
        }
    }
    // Logs the numeric resource id, not the resolved text.
    Timber.d("showToastAndPrint: %s", this@showToast)
}


/**
 * 后台封装版本命名函数
 *
 * 如 v1.2 v1.2.4
 * @param hasSymbolV 是否在结果前加上 v
 * @receiver String
 * @return String
 */
fun String.formatVersionNumber(hasSymbolV:Boolean = false):String{
    val result = this.replace("v","").replace("V","")
    // With hasSymbolV set, that result gains a single leading "v".
    return if (hasSymbolV) "v$result" else result
}

/**
 * Prints sample inputs, with the expected outputs given in the comments.
 */
fun main() {
    //输出 v1.2
    println("1.2".formatVersionNumber(true))
    //输出 1.2
    println("v1.2".formatVersionNumber())
    //输出 1.2
    println("1.2v".formatVersionNumber())
    //输出 v1.2
    println("1.2v".formatVersionNumber(true))
    //输出 1.2
    println("1.2vVvvVV".formatVersionNumber())
    //输出 v1.2
    println("1.2vVvvVV".formatVersionNumber(true))
    //输出 v1.2
    println("Vv1.2vVvvVV".formatVersionNumber(true))
    //输出 v1.22.3.2
    println("1.v2v2.3.2v".formatVersionNumber(true))

}
