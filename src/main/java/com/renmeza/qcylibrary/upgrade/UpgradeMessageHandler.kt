/*
 * A main-looper handler that moves `WholeDataUpgrade` through its packet list one packet at a
 * time, using the owner's shared `currentIndex` and `currentDataList`. Message 0 resends the
 * current packet, 1 moves to the next packet and sends it, and 3 restarts the whole list from
 * index 0.
 */
package com.renmeza.qcylibrary.upgrade

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

class UpgradeMessageHandler(private val owner: WholeDataUpgrade, looper: Looper): Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                Log.e(owner.tag, "失败 再发一次")
                owner.sendData(owner.currentDataList[owner.currentIndex])
            }
            1 -> {
                Log.e(owner.tag, "成功")
                // After the last packet the index equals the list size and nothing more is sent.
                owner.currentIndex++
                if (owner.currentIndex < owner.currentDataList.size) {
                    owner.sendData(owner.currentDataList[owner.currentIndex])
                }
            }
            3 -> {
                Log.e(owner.tag, "重发")
                owner.onUpdateData(owner.currentDataList)
            }
        }
    }
}
