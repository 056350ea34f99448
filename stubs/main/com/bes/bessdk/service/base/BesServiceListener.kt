// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): the service's event listener.
package com.bes.bessdk.service.base

import com.bes.sdk.device.HmDevice

interface BesServiceListener {
    fun onTotaConnectState(state: Boolean, device: HmDevice?)
    fun onErrorMessage(msg: Int, device: HmDevice?)
    fun onStateChangedMessage(msg: Int, msgStr: String?, device: HmDevice?)
    fun onSuccessMessage(msg: Int, device: HmDevice?)
}
