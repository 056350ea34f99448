// Stand-in for the Qualcomm GAIA client SDK's subscriber interfaces, which no registry serves:
// GaiaClientService's publication manager calls them.
package com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers

import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Link
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo
import com.qualcomm.qti.gaiaclient.core.data.FitInfo
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.upgrade.data.ChunkSizeType
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeFail
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeProgress

interface Subscriber

interface ConnectionSubscriber : Subscriber {
    fun onConnectionStateChanged(link: Link?, state: ConnectionState?)
    fun onConnectionError(link: Link?, reason: BluetoothStatus?)
}

interface DeviceInformationSubscriber : Subscriber {
    fun onInfo(info: DeviceInfo, update: Any?)
    fun onError(info: DeviceInfo?, reason: Reason?)
}

interface UpgradeSubscriber : Subscriber {
    fun onProgress(progress: UpgradeProgress?)
    fun onChunkSize(type: ChunkSizeType?, size: Int)
    fun onError(error: UpgradeFail?)
}

interface EarbudFitSubscriber : Subscriber {
    fun onFitResults(results: EarbudsFitResults)
    fun onFitError(info: FitInfo, reason: Reason)
}
