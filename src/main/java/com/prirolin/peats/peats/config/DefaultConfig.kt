package com.prirolin.peats.peats.config

import com.prirolin.peats.peats.data.remote.dto.response.SupportDeviceResponse

// =============================Custom launch screen route=============================
val CONFIG_LAUNCH_SCREEN_ROUTE: String? = null

// =============================Debug colors=============================
val CONFIG_ENABLE_DEBUG_COLORS: Boolean? = null

// =============================Interval between EQ events=============================
const val CONFIG_EQ_EVENT_INTERVAL: Long = 1500L

// =============================Interval between Bluetooth metadata writes=============================
const val CONFIG_BLUETOOTH_METADATA_WRITING_INTERVAL: Long = 50L

// =============================List of supported devices=============================
val allSupportDevices = setOf(
    //region [SoundPEATS]
    SupportDeviceResponse("SOUNDPEATS H1", "BT5107", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Air3 Deluxe HS", "BS519W2D", "WUQI"),
    SupportDeviceResponse("Air3 Deluxe HS", "BS519W2D", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Air3 Pro", "Air3Pro", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Air3 Pro ", "Air3Pro", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Air3Pro", "Air3Pro", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Air3-Deluxe", "BS390RB", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Air3", "BS390RB", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Mini Pro HS", "WQT7033", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Mini Pro", "QCC3040", "QUALCOMM"),
    SupportDeviceResponse("LE-SOUNDPEATS Mini Pro", "QCC3040", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Mini HS", "WUQIMINIHS", "WUQI"),
    SupportDeviceResponse("LE-SOUNDPEATS Mini HS", "WUQIMINIHS", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS TrueAir2", "BS343RB", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Truengine 3 SE", "BT5106-3040", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Truengine 3SE", "BT5106-3040", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Sonic Pro", "T28Pro", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Sonic", "T28", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Life", "T57", "SMARTLINK"),
    SupportDeviceResponse("SOUNDPEATS CyberGear", "ATS3019DK12", "ACTIONS"),
    SupportDeviceResponse("SOUNDPEATS Capsule3 Pro", "QCYTS04", "QCY-WUQI"),
    SupportDeviceResponse("SOUNDPEATS Capsule3 pro", "QCYTS04", "QCY-WUQI"),
    SupportDeviceResponse("SOUNDPEATS Capsule3 Pro", "SPTS04", "QCY-WUQI"),
    SupportDeviceResponse("SOUNDPEATS Capsule3 pro", "SPTS04", "QCY-WUQI"),
    SupportDeviceResponse("SOUNDPEATS Opera03", "OPERA03", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Opera05", "OPERA05", "WUQI"),
    SupportDeviceResponse("Hi Listening", "HILISTENING", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS RunFree Lite", "FREELITE", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS RunFree HS", "RUNFREEHS", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS RunFree", "JULIRUNFREE", "ACTIONS"),
    SupportDeviceResponse("SOUNDPEATS GoFree 2", "WQ7034MXGoFree2", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS GoFree 2", "NEW-WQ7034MXGoFree2", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS GoFree", "3007AGOFREE", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Wings2", "TS03WINGS2", "JIELI"),
    SupportDeviceResponse("SOUNDPEATS Engine 4", "WuQiEngine4", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Mini HS", "WUQIMINIHS", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Air4 Lite", "WUQIAIRLITE", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS Space", "R1292A7018F", "JIELI"),
    SupportDeviceResponse("SOUNDPEATS Echo", "ECHO7018", "JIELI"),
    SupportDeviceResponse("SOUNDPEATS ECHO", "ECHO7018", "JIELI"),
    SupportDeviceResponse("SOUNDPEATS A8", "ECHO7018", "JIELI"),
    SupportDeviceResponse("SOUNDPEATS Clear", "JL6973Clear", "JIELI"),
    SupportDeviceResponse("TRUEFREE C1", "JL6973D8C1", "JIELI"),
    SupportDeviceResponse("TRUEFREE soft", "JL6973D8C1", "JIELI"),
    SupportDeviceResponse("TRUEFREE F2", "WuQi7034MXF2", "WUQI"),
    SupportDeviceResponse("SOUNDPEATS RunFree Lite2", "JULI3025Lite2", "ACTIONS"),
    SupportDeviceResponse("SOUNDPEATS Air4 Pro", "AIR4PRO-BS588R2E", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Air4", "AIR4-BS590R2E", "QUALCOMM"),
    SupportDeviceResponse("SOUNDPEATS Life3", "JIELILIFE3", "JIELI")
    //endregion
)
