// Stand-in for the QCY SDK's upgrade base (com.renmeza.qcylibrary.upgrade, beyond the tree's files): one step
// of a firmware upgrade; it gets the device's replies and moves its UpgradeManager on to the next step.
package com.renmeza.qcylibrary.upgrade

abstract class UpgradeState {
    val upgradeStatus = UpgradeStatus
    lateinit var context: UpgradeManager
    /** When this step was entered (ms). */
    var startTime = 0L

    open fun enter(upgradeContext: UpgradeManager) {
        context = upgradeContext
        startTime = System.currentTimeMillis()
    }

    /** A reply of the device to this step. */
    abstract fun onResponse(response: ByteArray)

    fun receiveData(data: ByteArray) = onResponse(data)

    fun sendData(data: ByteArray) = CommandManager.CommandManagerHolder.instance.send(data)

    /** Leaves this step: frees what it holds. */
    open fun advance() = reset()

    /** Reports what the step has started. */
    open fun start2() {}

    /** Sends a list of packets. */
    open fun onUpdateData(updateData: List<ByteArray>) = updateData.forEach(::sendData)

    open fun reset() {}
}

/** Shared status of the running upgrade: result (0 running, -1 failed, -2 stopped), step logs, encrypt mode. */
object UpgradeStatus {
    @Volatile private var result = 0
    private var encrypt = false
    private val logs = mutableListOf<String>()

    fun code() = result
    fun logs() = logs
    fun isEncryptMode() = encrypt

    internal fun reset(encryptMode: Boolean) {
        result = 0
        encrypt = encryptMode
        logs.clear()
    }
}

/** Last step: asks the device how the upgrade ended and reports 100000 (done) or 200000. */
class QueryUpgradeState : UpgradeState() {
    override fun enter(upgradeContext: UpgradeManager) {
        super.enter(upgradeContext)
        sendData(context.statusPacket)
    }

    override fun onResponse(response: ByteArray) {
        if (context.parseStatusResponse(response)?.first() == 0) {
            context.callback?.onError(100000, upgradeStatus.logs())
        } else {
            context.callback?.onError(200000, "升级-错误数据帧")
        }
    }
}
