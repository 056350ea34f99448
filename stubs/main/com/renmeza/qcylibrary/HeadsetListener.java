// Stand-in for the QCY headset SDK (com.renmeza.qcylibrary, not served by any registry): the earbud events a
// QCYHeadsetClient reports.
package com.renmeza.qcylibrary;

import com.renmeza.qcylibrary.dataBean.EQDataBean;
import com.renmeza.qcylibrary.dataBean.EQParamBean;
import com.renmeza.qcylibrary.dataBean.PairnameDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface HeadsetListener {
    void onError(String mac, int errorCode, boolean requestBluetooth);
    void onConnectionStateChange(String mac, int newState);
    /** @deprecated the EQ comes as EQParamBean bands */
    @Deprecated
    void onEQDataChange(String mac, EQDataBean eqDataBean);
    void onEQDataChange(String mac, ArrayList<EQParamBean> paramBeans);
    void onBatteryChange(String mac, int leftBattery, int rightBattery, int boxBattery,
                         boolean isLeftCharge, boolean isRightCharge, boolean isBoxCharge);
    void onVersionReceive(String mac, String leftVersion, String rightVersion);
    void onButtonFunctionChange(String mac, HashMap<String, Integer> keyFuncs);
    void onNoiseValueChange(String mac, int mode, int noiseValue);
    void onSleepChange(String mac, boolean isOn);
    void onDiyanshiChangeChange(String mac, boolean isOn);
    void onLDACChange(String mac, boolean isEnable);
    void onMultipointConnectChange(String mac, boolean isEnable);
    void onPairNameResult(String mac, PairnameDataBean pairnameDataBean);
    void onBTInfoChange(String mac, String btMac);
    void onPromptNameChange(String mac, String promptName);
}
