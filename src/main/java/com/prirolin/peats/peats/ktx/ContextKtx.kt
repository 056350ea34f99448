/*
 * Finds the ComponentActivity behind a context by unwrapping ContextWrapper base contexts, or
 * returns null if there is none.
 */
package com.prirolin.peats.peats.ktx

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity

val Context.activity: ComponentActivity?
    get() = when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.activity
        else -> null
    }
