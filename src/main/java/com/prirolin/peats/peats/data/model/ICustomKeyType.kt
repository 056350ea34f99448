/*
 * Contract for models that expose custom key settings as raw bytes.
 */
package com.prirolin.peats.peats.data.model

interface ICustomKeyType {
    val customKeyArray: ByteArray
}
