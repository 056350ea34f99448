// Stand-in for the QCY SDK's command link (com.renmeza.qcylibrary.upgrade, beyond the tree's files): writes
// upgrade frames and tells the set handler how each write went (1 sent, 0 failed).
package com.renmeza.qcylibrary.upgrade

import android.os.Handler

class CommandManager private constructor() {
    /** Writes a frame to the device; set by the device link. */
    var writer: ((ByteArray) -> Boolean)? = null
    private var handler: Handler? = null

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    fun send(data: ByteArray) {
        val sent = writer?.invoke(data) == true
        handler?.sendEmptyMessage(if (sent) 1 else 0)
    }

    /** Receives the device's replies. */
    fun interface ResponseListener {
        fun onReceive(response: ByteArray)
    }

    object CommandManagerHolder {
        val instance = CommandManager()
    }
}

/** Where the device's replies go: the step of the running upgrade, else [responseHandler]. */
class ModeHandle {
    var upgradeState: UpgradeState? = null
    var responseHandler: ResponseHandler? = null

    fun interface ResponseHandler {
        fun handle(response: ByteArray)
    }
}
