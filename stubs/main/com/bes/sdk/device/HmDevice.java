// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): the device an OTA runs on.
package com.bes.sdk.device;

import com.bes.sdk.utils.DeviceProtocol;

public class HmDevice {
    private String deviceMAC;
    private DeviceProtocol preferredProtocol;

    public void setDeviceMAC(String deviceMAC) { this.deviceMAC = deviceMAC; }
    public String getDeviceMAC() { return deviceMAC; }
    public void setPreferredProtocol(DeviceProtocol preferredProtocol) { this.preferredProtocol = preferredProtocol; }
}
