/*
 * Sends each device response to the active upgrade state if there is one; otherwise it goes to the
 * mode handle's response handler, if that is set.
 */
package com.renmeza.qcylibrary.upgrade

class DataResponseForwarder(private val modeHandle: ModeHandle) : CommandManager.ResponseListener {
    override fun onReceive(response: ByteArray) {
        if (modeHandle.upgradeState == null) {
            modeHandle.responseHandler?.handle(response)
        } else {
            modeHandle.upgradeState!!.receiveData(response)
        }
    }
}
