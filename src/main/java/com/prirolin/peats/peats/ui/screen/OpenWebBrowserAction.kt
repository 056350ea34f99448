/*
 * A click action that calls openWebPage with the stored context and the pair's first value.
 */
package com.prirolin.peats.peats.ui.screen

import android.content.Context

internal class OpenWebBrowserAction(
    private val context: Context,
    private val item: Pair<String, String>
) : () -> Unit {
    override fun invoke() {
        openWebPage(context, item.first)
    }
}
