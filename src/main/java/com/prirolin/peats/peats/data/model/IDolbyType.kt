/*
 * Contract for models that report an on/off flag plus an integer mode.
 */
package com.prirolin.peats.peats.data.model

interface IDolbyType {
    val open: Boolean
    val mode: Int
}
