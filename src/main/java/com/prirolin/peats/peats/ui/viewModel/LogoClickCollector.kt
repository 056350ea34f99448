/*
 * Shows a short success toast when a logo-click flow emits true; a false value does nothing.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.widget.Toast
import com.prirolin.peats.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Logo点击事件收集器
 */
class LogoClickCollector(private val context: Context) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The toast is posted on the main dispatcher, and the immediate variant skips a
            // redispatch when the caller is already on the main thread.
            withContext(Dispatchers.Main.immediate) {
                Toast.makeText(context, context.getString(R.string.string_response_msg_success), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
