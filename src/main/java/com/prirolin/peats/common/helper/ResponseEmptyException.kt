package com.prirolin.peats.common.helper

/**
 *  服务器返回的空异常
 * */
class ResponseEmptyException : Exception()
