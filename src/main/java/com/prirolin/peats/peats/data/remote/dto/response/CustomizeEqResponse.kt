/*
 * Carries an added flag and an optional list of EqData entries; each entry keeps its curve as JSON
 * strings and converts them to EqPoint values on demand.
 */
package com.prirolin.peats.peats.data.remote.dto.response

import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.util.eqsJsonToEqPoints

data class CustomizeEqResponse(
    val added: Boolean,
    val eqList: List<EqData>?
) {
    data class EqData(
        val id: String,
        val bluetoothAddress: String,
        val bluetoothName: String,
        val email: String,
        val qjson: String,
        val fjson: String,
        val gainJson: String,
        val lable: String,
        val masterGain: String,
        val name: String,
        val orderValue: Int,
        val otaCode: String,
        val type: Int
    ) {
        /**
         * Passes gainJson, fjson and qjson to eqsJsonToEqPoints in that order and recomputes the
         * result on every call.
         */
        fun getEqPints(): List<EqPoint> = eqsJsonToEqPoints(gainJson, fjson, qjson)
    }
}
