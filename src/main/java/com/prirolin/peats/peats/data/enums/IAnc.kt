package com.prirolin.peats.peats.data.enums

/**
 *@description ( 单选anc )
 */
interface IAnc : ISingleChoice
