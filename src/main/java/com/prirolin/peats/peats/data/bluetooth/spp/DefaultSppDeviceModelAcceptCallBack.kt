/*
 * Receives raw SPP bytes and passes each buffer to handleData, logging any failure instead of
 * propagating it.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.handleData
import com.prirolin.wuqispp.BluetoothSpp
import timber.log.Timber

/**
 * 接收到数据回调
 */
internal class DefaultSppDeviceModelAcceptCallBack : BluetoothSpp.AcceptCallBack {
    override fun onAccept(data: ByteArray) {
        // Catching Throwable stops one bad packet from escaping into the callback's caller, and
        // the hex dump records which bytes failed.
        try {
            handleData(data)
        } catch (e: Throwable) {
            Timber.e(e, "handleData error::${data.toHex()}")
        }
    }
}
