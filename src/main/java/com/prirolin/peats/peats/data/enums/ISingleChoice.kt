package com.prirolin.peats.peats.data.enums

/**
 *@description ( 单选项 )
 */
interface ISingleChoice
