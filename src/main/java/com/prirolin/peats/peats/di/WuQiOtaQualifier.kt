/*
 * Qualifier for a WuQi OTA binding; bare @Retention defaults to runtime retention.
 */
package com.prirolin.peats.peats.di

import javax.inject.Qualifier

@Qualifier
@Retention
annotation class WuQiOtaQualifier
