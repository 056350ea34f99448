/*
 * Contract for models that expose a single open status flag.
 */
package com.prirolin.peats.peats.data.model

interface IOpenType {
    val openStatus: Boolean
}
