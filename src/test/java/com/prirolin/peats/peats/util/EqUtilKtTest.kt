package com.prirolin.peats.peats.util

import com.prirolin.peats.peats.data.model.EqPoint
import org.junit.Assert.assertEquals
import org.junit.Test

class EqUtilKtTest {
    @Test
    fun relativePointsStackOnTheNearestClassicBandAndDuplicatesAddTheirAverage() {
        val classic = Triple("[1.0,0.0,-1.0]", "[100,200,400]", "[0.7,0.7,0.7]")
        // 190 and 210 both fall nearest to 200; 390 falls nearest to 400.
        val relative = listOf(EqPoint(190, 2.0, 1.0), EqPoint(210, 4.0, 1.0), EqPoint(390, 1.5, 1.0))

        val merged = mergeQualcommEQ(relative, classic)

        assertEquals(listOf(100, 200, 400), merged.map { it.freq })
        assertEquals(listOf(1.0, 3.0, 0.5), merged.map { it.gain })
        assertEquals(listOf(0.7, 0.7, 0.7), merged.map { it.q })
    }
}
