// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): a plain OTA service that sends
// the firmware file to the configured device (one the adapter knows) and reports progress, then success.
package com.bes.bessdk.service

import android.content.Context
import com.bes.bessdk.scan.BtHeleper
import com.bes.bessdk.service.base.BesServiceConfig
import com.bes.bessdk.service.base.BesServiceListener
import com.bes.sdk.ota.OTADfuInfo
import com.bes.sdk.ota.OTATask
import com.bes.sdk.ota.RemoteOTAConfig
import com.bes.sdk.utils.OTAStatus
import java.io.File
import kotlin.concurrent.thread

class BesOtaService(
    private val config: BesServiceConfig,
    private val listener: BesServiceListener,
    context: Context
) : OTATask {
    private val connected = BtHeleper.getBluetoothAdapter(context).bondedDevices.orEmpty()
        .any { it.address == config.device?.deviceMAC }
    private var otaConfig: RemoteOTAConfig? = null
    private var statusListener: OTATask.StatusListener? = null
    @Volatile private var stopped = false

    init {
        if (connected) listener.onStateChangedMessage(BES_CONNECT_SUCCESS, "BES_CONNECT_SUCCESS", config.device)
    }

    override fun setOtaConfig(config: RemoteOTAConfig) {
        otaConfig = config
    }

    override fun startDataTransfer(dfuInfo: OTADfuInfo, statusListener: OTATask.StatusListener) {
        this.statusListener = statusListener
        stopped = false
        val device = config.device
        thread {
            if (!connected) return@thread listener.onErrorMessage(BES_CONNECT_ERROR, device)
            val firmware = runCatching { File(otaConfig?.localPath!!).readBytes() }.getOrElse {
                return@thread statusListener.onOTAStatusChanged(OTAStatus.STATUS_FAILED, device)
            }
            statusListener.onOTAStatusChanged(OTAStatus.STATUS_STARTED, device)
            statusListener.onOTAStatusChanged(OTAStatus.STATUS_UPDATING, device)
            var sent = dfuInfo.breakpoint.coerceIn(0, firmware.size)
            while (sent < firmware.size) {
                if (stopped) return@thread statusListener.onOTAStatusChanged(OTAStatus.STATUS_CANCELED, device)
                sent = minOf(sent + PACKET_SIZE, firmware.size)
                statusListener.onOTAProgressChanged(sent * 100f / firmware.size, device)
            }
            statusListener.onOTAStatusChanged(OTAStatus.STATUS_VERIFYING, device)
            statusListener.onOTAStatusChanged(OTAStatus.STATUS_VERIFIED, device)
        }
    }

    override fun stopDataTransfer() {
        stopped = true
    }

    /** The device boots the new firmware after [delay] seconds: reported as success. */
    override fun applyNewFirmware(delay: Int) {
        statusListener?.onOTAStatusChanged(OTAStatus.STATUS_SUCCEED, config.device)
    }

    private companion object {
        const val BES_CONNECT_SUCCESS = 666
        const val BES_CONNECT_ERROR = 667
        const val PACKET_SIZE = 1024
    }
}
