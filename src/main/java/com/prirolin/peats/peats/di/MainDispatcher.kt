/*
 * Qualifier selecting the Dispatchers.Main binding, which runs work on the Android main thread.
 */
package com.prirolin.peats.peats.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainDispatcher
