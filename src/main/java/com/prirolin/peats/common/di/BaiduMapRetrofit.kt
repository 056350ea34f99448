package com.prirolin.peats.common.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

/**
 * 百度地图服务器
 */
@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class BaiduMapRetrofit
