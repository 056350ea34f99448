// Stand-in for the Qualcomm GAIA client SDK's QTIL requests, which no registry serves: each is
// answered from the link, earbud state and upgrade step GaiaClientService keeps.
package com.qualcomm.qti.gaiaclient.core.requests.qtil

import android.content.Context
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Link
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Transport
import com.qualcomm.qti.gaiaclient.core.data.FitInfo
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitTestState
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.ConnectionSubscriber
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.EarbudFitSubscriber
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.UpgradeSubscriber
import com.qualcomm.qti.gaiaclient.core.requests.core.Request
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener
import com.qualcomm.qti.gaiaclient.core.upgrade.data.ChunkSizeType
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpdateOptions
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeConfirmation
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeInfoType
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeProgress
import com.qualcomm.qti.gaiaclient.core.utils.BluetoothUtils
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions

private val publications get() = GaiaClientService.getPublicationManager()

/** Connects over BR/EDR to [address] when the adapter has it paired. */
open class ConnectionRequest(
    private val address: String,
    private val listener: RequestListener<Void, Void, BluetoothStatus>
) : Request() {
    override fun run(context: Context) {
        val link = Link(address, Transport.BR_EDR)
        listener.onProgress(null)
        publications.publish<ConnectionSubscriber> { it.onConnectionStateChanged(link, ConnectionState.CONNECTING) }
        val paired = BluetoothUtils.getBluetoothAdapter(context)?.bondedDevices.orEmpty().any { it.address == address }
        if (!paired) {
            publications.publish<ConnectionSubscriber> { it.onConnectionError(link, BluetoothStatus.DEVICE_NOT_FOUND) }
            listener.onError(BluetoothStatus.DEVICE_NOT_FOUND)
            return
        }
        GaiaClientService.link = link
        publications.publish<ConnectionSubscriber> { it.onConnectionStateChanged(link, ConnectionState.CONNECTED) }
        listener.onComplete(null)
    }
}

/** Drops the link and any upgrade running over it. */
class DisconnectionRequest : Request() {
    override fun run(context: Context) {
        val link = GaiaClientService.link ?: return
        GaiaClientService.link = null
        GaiaClientService.pendingConfirmation = null
        publications.publish<ConnectionSubscriber> { it.onConnectionStateChanged(link, ConnectionState.DISCONNECTED) }
    }
}

/** Starting a fit test reports the earbuds' fit; stopping it reports nothing. */
class SetEarbudFitTestRequest(private val state: FitTestState) : Request() {
    override fun run(context: Context) {
        if (state == FitTestState.STOP) return
        val results = GaiaClientService.fitResults
        if (GaiaClientService.link == null) {
            publications.publish<EarbudFitSubscriber> { it.onFitError(FitInfo.FIT_TEST, Reason.DISCONNECTED) }
        } else {
            publications.publish<EarbudFitSubscriber> { it.onFitResults(results) }
        }
    }
}

/** Reads the firmware file, sends it chunk by chunk, then asks to confirm the transfer. */
class StartUpgradeRequest(
    private val options: UpdateOptions,
    private val listener: RequestListener<Void, Void, Void>
) : Request() {
    override fun run(context: Context) {
        val file = GaiaClientService.link?.let {
            runCatching { context.contentResolver.openInputStream(options.uri)!!.use { it.readBytes() } }.getOrNull()
        }?.takeIf { it.isNotEmpty() }
        if (file == null) {
            // no GAIA link or no readable firmware: the request fails before the upgrade starts
            listener.onError(null)
            return
        }
        listener.onComplete(null)
        publications.publish<UpgradeSubscriber> { it.onChunkSize(ChunkSizeType.DEFAULT, options.chunkSize) }
        for (offset in file.indices step options.chunkSize) {
            val sent = minOf(offset + options.chunkSize, file.size)
            publishUpgrade(UpgradeProgress(UpgradeInfoType.UPLOAD_PROGRESS, uploadProgress = sent * 100.0 / file.size))
        }
        askToConfirm(UpgradeConfirmation.TRANSFER_COMPLETE)
    }
}

/**
 * Answers the confirmation the upgrade waits for (any [option] goes on): a confirmed transfer asks
 * to commit, a confirmed commit ends the upgrade.
 */
class ConfirmUpgradeRequest(
    private val confirmation: UpgradeConfirmation,
    option: ConfirmationOptions,
    private val listener: RequestListener<Void, Void, Void>
) : Request() {
    override fun run(context: Context) {
        if (confirmation != GaiaClientService.pendingConfirmation) {
            listener.onError(null)
            return
        }
        listener.onComplete(null)
        if (confirmation == UpgradeConfirmation.TRANSFER_COMPLETE) {
            askToConfirm(UpgradeConfirmation.COMMIT)
        } else {
            GaiaClientService.pendingConfirmation = null
            publishUpgrade(UpgradeProgress(UpgradeInfoType.END))
        }
    }
}

private fun askToConfirm(confirmation: UpgradeConfirmation) {
    GaiaClientService.pendingConfirmation = confirmation
    publishUpgrade(UpgradeProgress(UpgradeInfoType.CONFIRMATION, confirmation, arrayOf(ConfirmationOptions.CONFIRM)))
}

private fun publishUpgrade(progress: UpgradeProgress) =
    publications.publish<UpgradeSubscriber> { it.onProgress(progress) }
