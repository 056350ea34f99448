package com.prirolin.peats.common.data

/**
 * 基础请求的封装类
 */
open class BaseRequest
