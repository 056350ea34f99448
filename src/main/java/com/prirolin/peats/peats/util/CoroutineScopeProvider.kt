/*
 * One shared scope on the IO dispatcher, the same instance returned by getCoroutineScope.
 */
package com.prirolin.peats.peats.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@JvmField val coroutineScope = CoroutineScope(Dispatchers.IO)

fun getCoroutineScope() = coroutineScope
