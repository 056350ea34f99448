/*
 * Immutable record of one preset equalizer, carrying its gain, f and q values as three JSON
 * strings alongside naming, ordering and code fields.
 */
package com.prirolin.peats.peats.data.remote.dto.response

import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.util.eqsJsonToEqPoints

data class PresetEqResponse(
    val bgImage: String?,
    val eqCode: String,
    val fjson: String,
    val gainJson: String,
    val qjson: String,
    val id: String,
    val lable: String?,
    val masterGain: String,
    val name: String?,
    val orderValue: Int?,
    val otaCode: String
){

    /**
     * Passes gainJson, fjson and qjson to eqsJsonToEqPoints in that order; the conversion runs
     * again on every call because the result is not stored.
     */
    fun getEqPints(): List<EqPoint> = eqsJsonToEqPoints(gainJson, fjson, qjson)

}
