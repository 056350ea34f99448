package com.prirolin.peats.common.helper

/**
 *  服务器请求时,返回的异常
 *  @param type 具体的请求异常枚举
 *  @param msg 错误信息
 * */
class ResponseException(val type: ResponseExceptionEnum , val msg : String) : Exception()
