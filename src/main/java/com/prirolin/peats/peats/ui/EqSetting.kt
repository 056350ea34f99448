/*
 * Immutable frequency label paired with a mutable gain for one equalizer band.
 */
package com.prirolin.peats.peats.ui

data class EqSetting(
    val frequency: String,
    var gain: Float
)
