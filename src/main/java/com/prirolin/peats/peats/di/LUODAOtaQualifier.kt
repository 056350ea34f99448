/*
 * Hilt qualifier named LUODAOtaQualifier; bare @Retention defaults to runtime retention.
 */
package com.prirolin.peats.peats.di

import javax.inject.Qualifier

@Qualifier
@Retention
annotation class LUODAOtaQualifier
