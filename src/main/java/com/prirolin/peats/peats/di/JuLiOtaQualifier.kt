/*
 * Hilt qualifier named JuLiOtaQualifier; with bare @Retention it is kept at runtime.
 */
package com.prirolin.peats.peats.di

import javax.inject.Qualifier

@Qualifier
@Retention
annotation class JuLiOtaQualifier
