/*
 * Contract for models that expose a language as an integer code.
 */
package com.prirolin.peats.peats.data.model

interface ILangType {
    val langCode: Int
}
