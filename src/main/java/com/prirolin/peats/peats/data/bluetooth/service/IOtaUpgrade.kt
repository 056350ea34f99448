/*
 * Starts an upgrade from a path and reports each OtaState through onUpgrade; unlike the IConnect
 * calls, it does not suspend.
 */
package com.prirolin.peats.peats.data.bluetooth.service

import com.prirolin.peats.peats.data.model.OtaState

interface IOtaUpgrade:IConnect{
    fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit)
}
