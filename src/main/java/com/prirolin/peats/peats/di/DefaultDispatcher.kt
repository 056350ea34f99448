/*
 * Qualifier selecting the Dispatchers.Default binding from DIDispatcherModule for CPU-bound work.
 */
package com.prirolin.peats.peats.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultDispatcher
