// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): the service's settings.
package com.bes.bessdk.service.base;

import com.bes.sdk.device.HmDevice;
import com.bes.sdk.utils.DeviceProtocol;

import java.util.UUID;

public class BesServiceConfig {
    private DeviceProtocol deviceProtocol;
    private UUID serviceUUID;
    private boolean useTotaV2;
    private boolean totaConnect;
    private int userFlag;
    private int curUser;
    private HmDevice device;

    public void setDeviceProtocol(DeviceProtocol deviceProtocol) { this.deviceProtocol = deviceProtocol; }
    public void setServiceUUID(UUID serviceUUID) { this.serviceUUID = serviceUUID; }
    public void setUseTotaV2(boolean useTotaV2) { this.useTotaV2 = useTotaV2; }
    public void setTotaConnect(boolean totaConnect) { this.totaConnect = totaConnect; }
    public void setUSER_FLAG(int userFlag) { this.userFlag = userFlag; }
    public void setCurUser(int curUser) { this.curUser = curUser; }
    public void setDevice(HmDevice device) { this.device = device; }
    public HmDevice getDevice() { return device; }
}
