/*
 * One equalizer band; only gain can change, while freq and q stay fixed.
 */
package com.prirolin.peats.peats.data.model

data class EqPoint(val freq: Int, var gain: Double, val q: Double)
