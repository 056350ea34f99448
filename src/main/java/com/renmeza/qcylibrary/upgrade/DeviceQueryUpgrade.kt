/*
 * An upgrade step that sends the manager's command packet as soon as it is entered. A response
 * that `parseCommandResponse` can parse moves the step on; otherwise error 200000 is reported. On
 * advancing, a status code of −2 stops quietly and −1 reports −100001. Any other code logs the
 * elapsed time, reports the logs under 100016, and switches to `WholeDataUpgrade`.
 */
package com.renmeza.qcylibrary.upgrade

import android.util.Log
import com.renmeza.qcylibrary.wq.upgrade.util.LogFormatter
import com.renmeza.qcylibrary.wq.upgrade.util.formatHex

class DeviceQueryUpgrade: UpgradeState() {
    val tag: String = "do"

    override fun enter(upgradeContext: UpgradeManager) {
        super.enter(upgradeContext)

        sendData(context.commandPacket)
    }

    override fun onResponse(response: ByteArray) {
        Log.d(tag, tag + " " + LogFormatter.format(response.formatHex(false)))
        val dataNotNullable = context.parseCommandResponse(response)
        if (dataNotNullable!= null) {
            advance()
        } else {
            context.callback?.onError(200000,tag + " 命令异常")
        }
    }

    override fun advance() {
        super.advance()

        if (upgradeStatus.code() == -2) return

        if (upgradeStatus.code() == -1) {
            context.callback?.let { it.onError(-100001) }
            return
        }

        val elapsed = System.currentTimeMillis() - startTime
        upgradeStatus.logs().add("完成询问设备进入升级状态耗时 ${elapsed/1000.0f}")
        context.callback?.onError(100016, arrayOf(upgradeStatus.logs()))


        // 切换到下一个状态: WholeDataUpgrade
        context.upgradeStep = WholeDataUpgrade()
        // Entering the next step right after it is assigned sends its data, and from then on
        // responses reach that step.
        context.upgradeStep!!.enter(context)
    }

    override fun start2() {

    }
}
