/*
 * An upgrade step that sends the firmware data. In encrypt mode, `init` registers an
 * `UpgradeMessageHandler` with the `CommandManager` singleton, and `enter` sends the first packet
 * of `getPacketList(true)`; the handler's messages then step through the rest. Otherwise `enter`
 * sends `fileBytes` in one piece. Each response is parsed by `parseStatusResponse`, and a first
 * value of 0 starts a sending thread or posts a delayed task on the main-thread handler. `advance`
 * unregisters the handler and moves to `QueryUpgradeState`, and `reset` cancels pending tasks,
 * interrupts the thread and unregisters the handler.
 */
package com.renmeza.qcylibrary.upgrade

import android.os.Handler
import android.os.Looper
import android.util.Log

class WholeDataUpgrade: UpgradeState() {

    internal val tag: String = "class"

    internal var currentIndex: Int = 0

    /**
     * Set only by `onUpdateData`; reading it before that throws
     * `UninitializedPropertyAccessException`.
     */
    internal lateinit var currentDataList: List<ByteArray>

    private var pendingRetryTask: RetryTask? = null
    private var handler: Handler? = null
    private var sendThread: Thread? = null

    private var delayedDataTask: DelayedDataTask? = null
    private var delayedSendTask: DelayedSendTask? = null

    /**
     * Runs at construction, so the message handler is registered before `enter` sends the first
     * packet.
     */
    init {
        if (upgradeStatus.isEncryptMode()) {
            // 调用 CommandManager 单例设置 Handler
            CommandManager.CommandManagerHolder.instance.setHandler(
                UpgradeMessageHandler(this, Looper.getMainLooper())
            )
        }
    }

    // 非加密模式下处理设备响应
    private fun handleFirstResponse(data: ByteArray) {

        val raw = context.parseStatusResponse(data)
        if (raw != null) {
            // A first value of 0 means the device accepted the data. Any other value reports error
            // 200000, with the second value as the message if there is one.
            if (raw[0] == 0) {

                val packets = context.getPacketWithDelay()
                // A null packet starts `QueryThread` at once. Otherwise the packet is posted after
                // `packets.second` milliseconds, but only if `enter` has created the handler.
                if (packets.first == null) {
                    sendThread = QueryThread(this, packets)
                    sendThread?.start()
                } else {
                    delayedDataTask = DelayedDataTask(this, packets.first!!)
                    handler?.postDelayed(delayedDataTask!!, packets.second)
                }
                start2()
            } else {
                context.callback?.onError(200000, raw.getOrNull(1)?.toString() ?: "升级-错误数据帧")
            }
        } else {
            context.callback?.onError(200000, "升级-错误数据帧")

        }
    }

    // 加密模式下处理设备响应
    private fun handleSecondResponse(data: ByteArray) {

        val raw = context.parseStatusResponse(data)
        if (raw != null) {
            if (raw[0] == 0) {


                val listPacket = context.getPacketsWithTotal(true)

                // An empty list starts `WholeDataThread`. A non-empty one is posted after
                // `listPacket.second` milliseconds.
                if (listPacket.first.isEmpty()) {
                    sendThread = WholeDataThread(this, listPacket)
                    sendThread?.start()
                } else {
                    delayedSendTask = DelayedSendTask(this, listPacket.first)
                    handler?.postDelayed(delayedSendTask!!, listPacket.second)
                }

                start2()
            } else {
                context.callback?.onError(200000, raw.getOrNull(1)?.toString() ?: "升级-错误数据帧")
            }
        } else {
            context.callback?.onError(200000, "升级-错误数据帧")

        }
    }

    /**
     * Reports code 100012 with −2 when `crc` is positive and −3 otherwise, then reports the packet
     * count under the same code.
     */
    override fun start2() {
        if (context.crc > 0) {
            context.callback?.onError(100012, -2)
        } else {
            context.callback?.onError(100012, -3)
        }
        context.callback?.onError(100012, context.packetCount)
    }

    override fun enter(upgradeContext: UpgradeManager) {
        super.enter(upgradeContext)
        // A main-looper handler makes the delayed tasks run on the main thread.
        handler = Handler(Looper.getMainLooper())

        Log.e(tag," init 发送")
        // The file mapper is reset before any packets are built from it.
        context.resetFileMapper()

        if (upgradeStatus.isEncryptMode()) {
            onUpdateData(context.getPacketList(true))
        } else {
            sendData(context.fileBytes)
        }
    }

    override fun onResponse(response: ByteArray) {
        if (upgradeStatus.isEncryptMode()) {
            handleSecondResponse(response)
        } else {
            handleFirstResponse(response)
        }
    }

    override fun advance() {
        super.advance()

        if (upgradeStatus.code() == -2) return

        if (upgradeStatus.code() == -1) {
            context.callback?.let { it.onError(-100001) }
            return
        }

        // 流转下一步：升级状态查询
        val elapsed = System.currentTimeMillis() - startTime
        upgradeStatus.logs().add("完成数据发送耗时 ${elapsed/1000.0f}")
        context.callback?.onError(100016, arrayOf(upgradeStatus.logs()))

        // 移除 Handler
        CommandManager.CommandManagerHolder.instance.setHandler(null)

        // 切换到下一个状态: QueryUpgradeState
        context.upgradeStep = QueryUpgradeState()
        context.upgradeStep!!.enter(context)
    }

    /**
     * Starts the list from index 0 each time, which is how message 3 restarts it. An empty list
     * throws at the first index.
     */
    override fun onUpdateData(updateData: List<ByteArray>) {
        Log.e(tag,"进入子类 sendWholeData")
        this.currentIndex = 0
        this.currentDataList = updateData
        sendData(updateData[currentIndex])
    }

    override fun reset() {
        super.reset()

        // Callbacks are removed before `handler` is set to null, because removing them needs the
        // handler.
        delayedDataTask?.let { handler?.removeCallbacks(it) }
        delayedSendTask?.let { handler?.removeCallbacks(it) }
        pendingRetryTask?.let { handler?.removeCallbacks(it) }
        delayedDataTask = null
        handler = null
        delayedSendTask = null
        pendingRetryTask = null
        sendThread?.interrupt()
        sendThread = null

        // 【重点】调用 CommandManager 单例移除 Handler
        CommandManager.CommandManagerHolder.instance.setHandler(null)
    }
}
