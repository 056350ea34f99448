package com.prirolin.peats.peats.data.enums

/**
 *@description ( 语言 )
 */
interface ILanguage
