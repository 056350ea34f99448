// Stand-in for the QCY SDK's upgrade senders (com.renmeza.qcylibrary.upgrade, beyond the tree's files): the
// threads and delayed tasks that send a step's packets.
package com.renmeza.qcylibrary.upgrade

/** Sends the packets after the delay, then ends the data step. */
open class WholeDataThread(private val state: UpgradeState, private val packets: Pair<List<ByteArray>, Long>) : Thread() {
    override fun run() {
        try {
            sleep(packets.second)
        } catch (e: InterruptedException) {
            return
        }
        packets.first.forEach(state::sendData)
        state.advance()
    }
}

/** Sends the last packet, if any, after the delay, then ends the data step. */
class QueryThread(state: UpgradeState, packets: Pair<ByteArray?, Long>) :
    WholeDataThread(state, listOfNotNull(packets.first) to packets.second)

class DelayedDataTask(private val state: UpgradeState, private val data: ByteArray) : Runnable {
    override fun run() = state.sendData(data)
}

class DelayedSendTask(private val state: UpgradeState, private val packets: List<ByteArray>) : Runnable {
    override fun run() = state.onUpdateData(packets)
}

/** Sends one packet again later, as a delayed data task does. */
typealias RetryTask = DelayedDataTask
