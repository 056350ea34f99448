/*
 * Checks the EQ helpers on curves kept as three JSON arrays: gain, frequency and Q. It covers
 * mergeQualcommEQ folding relative points onto a classic curve, the round trip between point lists
 * and those strings, and the two byte layouts of eqPointToByteArray.
 */
package com.prirolin.peats.peats.util

import com.prirolin.peats.peats.data.model.EqPoint
import org.junit.Assert.assertEquals
import org.junit.Test

class EqUtilKtTest {
    @Test
    fun relativePointsStackOnTheNearestClassicBandAndDuplicatesAddTheirAverage() {
        // The Triple order is gain, frequency, Q, the same order getEqsJson returns below.
        val classic = Triple("[1.0,0.0,-1.0]", "[100,200,400]", "[0.7,0.7,0.7]")
        // 190 and 210 both fall nearest to 200; 390 falls nearest to 400.
        val relative = listOf(EqPoint(190, 2.0, 1.0), EqPoint(210, 4.0, 1.0), EqPoint(390, 1.5, 1.0))

        val merged = mergeQualcommEQ(relative, classic)

        assertEquals(listOf(100, 200, 400), merged.map { it.freq })
        // At 100 the gain of 1.0 is untouched. At 200, 0.0 plus the average of 2.0 and 4.0 gives
        // 3.0. At 400, -1.0 plus 1.5 gives 0.5.
        assertEquals(listOf(1.0, 3.0, 0.5), merged.map { it.gain })
        // The relative points' Q of 1.0 is dropped, and the classic Q stays.
        assertEquals(listOf(0.7, 0.7, 0.7), merged.map { it.q })
    }

    @Test
    fun curvesGoToJsonAndBackAndEachPointIsEncodedForTheEarbud() {
        val points = listOf(EqPoint(31, 6.0, 1.8), EqPoint(1000, -2.5, 0.7))
        val (gain, freq, q) = points.getEqsJson()
        assertEquals(Triple("[6.0,-2.5]", "[31,1000]", "[1.8,0.7]"), Triple(gain, freq, q))
        assertEquals(points, eqsJsonToEqPoints(gain, freq, q))
        // Arrays of unequal length, or a missing one, give no curve
        assertEquals(emptyList<EqPoint>(), eqsJsonToEqPoints(gain, "[31]", q))
        assertEquals(emptyList<EqPoint>(), eqsJsonToEqPoints(null, freq, q))

        // v1: total and number share one byte; then master gain x60, freq x3, gain x60, Q x4096, 2 bytes each
        assertEquals("a3005a0bb8ff880b33", eqPointToByteArray(10, 1.5, 3, EqPoint(1000, -2.0, 0.7), true).hex())
        // Without the flag, total and number take a byte each: 0a, then 03.
        assertEquals("0a03005a0bb8ff880b33", eqPointToByteArray(10, 1.5, 3, EqPoint(1000, -2.0, 0.7), false).hex())
    }

    /**
     * Formatter masks a Byte to eight bits, so -120 prints as 88.
     */
    private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }
}
