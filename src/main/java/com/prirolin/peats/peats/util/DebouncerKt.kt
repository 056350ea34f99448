/*
 * Demonstrates Debouncer with a 1000 ms interval: an event replaced within the interval never
 * prints.
 */
@file:JvmName("DebouncerKt")

package com.prirolin.peats.peats.util

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

suspend fun main() = coroutineScope {
    val debouncer = Debouncer(1000)
    debouncer.debounce { println("First event") }
    delay(500)
    debouncer.debounce { println("Second event") }
    delay(100)
    debouncer.debounce { println("Third event") }
    // Third, called at 600 ms, prints near 1600 ms; fifth, called at 1820 ms, replaces fourth.
    delay(1020)
    debouncer.debounce { println("Fourth event") }
    delay(200)
    debouncer.debounce { println("Fifth event") }
    delay(1020)
}
