// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): the OTA task and its inputs.
package com.bes.sdk.ota

import com.bes.sdk.device.HmDevice
import com.bes.sdk.utils.OTAStatus

interface OTATask {
    fun setOtaConfig(config: RemoteOTAConfig)
    fun startDataTransfer(dfuInfo: OTADfuInfo, statusListener: StatusListener)
    fun stopDataTransfer()
    fun applyNewFirmware(delay: Int)

    interface StatusListener {
        fun onOTAStatusChanged(newStatus: OTAStatus?, device: HmDevice?)
        fun onOTAProgressChanged(progress: Float, device: HmDevice?)
    }
}

/** Firmware version and the byte offset the transfer resumes from. */
class OTADfuInfo(val version: String, val breakpoint: Int)

class RemoteOTAConfig {
    /** Path of the firmware file. */
    var localPath: String? = null
}
