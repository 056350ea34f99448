/*
 * Qualifier selecting the Dispatchers.IO binding from DIDispatcherModule for blocking I/O.
 */
package com.prirolin.peats.peats.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IODispatcher
