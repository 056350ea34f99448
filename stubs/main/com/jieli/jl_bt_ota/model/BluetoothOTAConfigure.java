// Stand-in for the JieLi OTA SDK's BluetoothOTAConfigure: the options of an upgrade.
package com.jieli.jl_bt_ota.model;

public class BluetoothOTAConfigure {
    private String firmwareFilePath;

    public String getFirmwareFilePath() { return firmwareFilePath; }

    public void setFirmwareFilePath(String path) { firmwareFilePath = path; }
}
