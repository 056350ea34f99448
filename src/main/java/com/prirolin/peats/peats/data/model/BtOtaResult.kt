/*
 * Outcomes of an OTA update; AskToContinue hands the caller stop and continue callbacks.
 */
package com.prirolin.peats.peats.data.model

sealed class BtOtaResult {
    object Success: BtOtaResult()
    object TimeOut: BtOtaResult()
    data class Failure(val errorMsg: String): BtOtaResult()
    data class AskToContinue(val msg: String, val onStop:()->Unit, val onContinue:()->Unit): BtOtaResult()
}
