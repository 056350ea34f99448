// Stand-in for the Actions (ibluz) OTA SDK (com.actions.*, not served by any registry): reads the firmware
// file, sends it to the device connected on the io link and reports the states, progress, then transferred.
package com.actions.bluetooth.ota

import com.actions.ibluz.factory.BluzIO
import java.io.File
import kotlin.concurrent.thread

class OTAManager(private val io: BluzIO) {
    private var listener: OTAListener? = null
    private var otaFile: String? = null
    private var firmware: ByteArray? = null
    @Volatile private var cancelled = false

    fun setListener(listener: OTAListener?) {
        this.listener = listener
    }

    fun setOTAFile(path: String) {
        otaFile = path
    }

    /** Reads the firmware file: STATE_PREPARING (2), then STATE_PREPARED (3). */
    fun prepare() = work {
        listener?.onStatus(STATE_PREPARING)
        firmware = File(otaFile!!).readBytes()
        listener?.onStatus(STATE_PREPARED)
    }

    /** Sends the prepared firmware: STATE_TRANSFERRING (4), progress, then STATE_TRANSFERRED (5). */
    fun upgrade() = work {
        val data = checkNotNull(firmware) { "not prepared" }
        checkNotNull(io.device) { "no device connected" }
        listener?.onStatus(STATE_TRANSFERRING)
        var sent = 0
        while (sent < data.size) {
            if (cancelled) return@work
            sent = minOf(sent + PACKET_SIZE, data.size)
            listener?.onProgress(sent, data.size)
        }
        listener?.onStatus(STATE_TRANSFERRED)
    }

    fun cancel() {
        cancelled = true
    }

    fun release() {
        cancel()
        listener = null
        firmware = null
    }

    /** Runs [block] on a thread of its own, as the SDK's callbacks come; a failure goes to onError. */
    private fun work(block: () -> Unit) {
        cancelled = false
        thread {
            try {
                block()
            } catch (e: Exception) {
                listener?.onError(-1, e.message)
            }
        }
    }

    interface OTAListener {
        fun onStatus(state: Int)
        fun onProgress(progress: Int, total: Int)
        fun onError(errcode: Int, errmsg: String?)
        fun onAudioDataReceived(psn: Int, len: Int, data: ByteArray?)
        fun onRemoteStatusReceived(status: RemoteStatus?)
    }

    private companion object {
        const val STATE_PREPARING = 2
        const val STATE_PREPARED = 3
        const val STATE_TRANSFERRING = 4
        const val STATE_TRANSFERRED = 5
        const val PACKET_SIZE = 512
    }
}

/** A status report of the remote device. */
class RemoteStatus
