/*
 * Catalogs the supported earphone products: for each one, the Bluetooth names it advertises, a
 * product name, a firmware name, its chip program and whether it uses the older EQ protocol. The
 * companion object decides, for a given firmware name, whether that older EQ protocol applies. It
 * reads the stored chip scheme code and the firmware version from DataStoreManager. useOldEqPact
 * first tries the Air3 Deluxe HS version rule, then the flag of the entry matched by firmware
 * name, then whether the stored scheme is QUALCOMM.
 */
package com.prirolin.peats.peats.data.enums

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.repository.getFirmwareVersion
import com.prirolin.peats.peats.ktx.formatVersionNumber

/**
 * bluetoothNames lists every advertised name that maps to the product, including spacing and case
 * variants; _useOldEqPact defaults to false and is read only through useOldEqPact.
 */
enum class BluetoothProductFirmwareEnum(
    val bluetoothNames: List<String>,
    val productName: String,
    val firmwareName: String,
    val program: ProgramEnum,
    private val _useOldEqPact: Boolean = false
) {
    H1_BT5107(
        listOf("SOUNDPEATS H1"), "SOUNDPEATS H1", "",
        ProgramEnum.QUALCOMM,
        true
    ),
    /**
     * isAir3HSOldEq compares against this entry's firmwareName, so this entry drives the
     * version-gated EQ rule.
     */
    AIR3_DELUXE_HS_BS519W2D(
        listOf("SOUNDPEATS Air3 Deluxe HS", ""),
        "SOUNDPEATS Air3 Deluxe HS", "",
        ProgramEnum.WUQI
    ),

    /**
     * The three names differ only by a trailing space or a missing space, so each advertised
     * spelling maps to this product.
     */
    AIR3PRO_AIR3PRO(
        listOf("SOUNDPEATS Air3 Pro", "SOUNDPEATS Air3 Pro ", "SOUNDPEATS Air3Pro"),
        "SOUNDPEATS Air3 Pro", "",
        ProgramEnum.QUALCOMM,
        true
    ),
    AIR3_BS390RB(
        listOf("SOUNDPEATS Air3-Deluxe", "SOUNDPEATS Air3"),
        "SOUNDPEATS Air3", "",
        ProgramEnum.QUALCOMM,
        true
    ),
    MINIPRO_HS_WQT7033(
        listOf("SOUNDPEATS Mini Pro HS"),
        "SOUNDPEATS Mini Pro HS", "",
        ProgramEnum.WUQI,
        true
    ),
    MINIPRO_QCC3040(
        listOf("SOUNDPEATS Mini Pro", "LE-SOUNDPEATS Mini Pro"),
        "SOUNDPEATS Mini Pro",
        "",
        ProgramEnum.QUALCOMM,
        true
    ),

    MINIHS_WUQIMINIHS(
        listOf("SOUNDPEATS Mini HS", "LE-SOUNDPEATS Mini HS"),
        "SOUNDPEATS Mini HS", "",
        ProgramEnum.WUQI
    ),

    TRUE_AIR2_BS343RB(
        listOf("SOUNDPEATS TrueAir2"),
        "SOUNDPEATS TrueAir2", "",
        ProgramEnum.QUALCOMM,
        true
    ),

    TRUENGINE_3SE_BS343RB(
        listOf("SOUNDPEATS Truengine 3 SE", "SOUNDPEATS Truengine 3SE"),
        "SOUNDPEATS Truengine 3 SE ", "",
        ProgramEnum.QUALCOMM,
        true
    ),

    SONIC_PRO_T28_PRO(
        listOf("SOUNDPEATS Sonic Pro"),
        "SOUNDPEATS Sonic Pro", "",
        ProgramEnum.QUALCOMM,
        true
    ),

    SONIC_T28(
        listOf("SOUNDPEATS Sonic"),
        "SOUNDPEATS Sonic", "",
        ProgramEnum.QUALCOMM,
        true
    ),

    LIFE_T57(
        listOf("SOUNDPEATS Life"),
        "SOUNDPEATS Life", "",
        ProgramEnum.HUILIAN, true
    ),

    CYBERGEAR_ATS3019DK12(
        listOf("SOUNDPEATS CyberGear"),
        "SOUNDPEATS CyberGear", "",
        ProgramEnum.JULI,
        true
    ),

    CAPSULE3_PRO_CAPSULE3PRO(
        listOf("SOUNDPEATS Capsule3 Pro","SOUNDPEATS Capsule3 pro"), "SOUNDPEATS Capsule3 Pro", "",
        ProgramEnum.WUQI, true
    ),
    /**
     * Shares its Bluetooth and product names with CAPSULE3_PRO_CAPSULE3PRO; the two differ only by
     * entry name.
     */
    CAPSULE3_PROV2_CAPSULE3PROV2(
        listOf("SOUNDPEATS Capsule3 Pro","SOUNDPEATS Capsule3 pro"), "SOUNDPEATS Capsule3 Pro", "",
        ProgramEnum.WUQI, true
    ),

    OPERA03_OPERA03(
        listOf("SOUNDPEATS Opera03"), "SOUNDPEATS Opera03", "OPERA03",
        ProgramEnum.WUQI
    ),

    OPERA05_OPERA05(
        listOf("SOUNDPEATS Opera05"), "SOUNDPEATS Opera05", "OPERA05",
        ProgramEnum.WUQI
    ),
    HILISTENING_HILISTENING(
        listOf("Hi Listening"), "Hi Listening", "HILISTENING",
        ProgramEnum.QUALCOMM,
        true
    ),

    RUNFREELITE_FREELITE(
        listOf("SOUNDPEATS RunFree Lite"), "SOUNDPEATS RunFree Lite", "FREELITE",
        ProgramEnum.WUQI
    ),
    RUNFREEHS_RUNFREEHS(
        listOf("SOUNDPEATS RunFree HS"), "SOUNDPEATS RunFree HS", "RUNFREEHS",
        ProgramEnum.WUQI
    ),
    RUNFREE_RUNFREE(
        listOf("SOUNDPEATS RunFree"), "SOUNDPEATS RunFree", "JULIRUNFREE",
        ProgramEnum.JULI
    ),

    /**
     * No old-EQ flag is set here, yet useOldEqPact still returns true whenever the stored chip
     * scheme is QUALCOMM.
     */
    AIR5_AIR5(
        listOf("SOUNDPEATS Air5"), "SOUNDPEATS Air5", "", ProgramEnum.QUALCOMM
    ),

    GOFREE2_GOFREE2(
        listOf("SOUNDPEATS GoFree 2"), "SOUNDPEATS GoFree 2", "", ProgramEnum.WUQI
    ),
    /**
     * Shares every field with GOFREE2_GOFREE2 except the entry name.
     */
    GOFREE2_GOFREE2_V2(
        listOf("SOUNDPEATS GoFree 2"), "SOUNDPEATS GoFree 2", "", ProgramEnum.WUQI
    ),
    GOFREE_GOFREE(
        listOf("SOUNDPEATS GoFree"), "SOUNDPEATS GoFree", "", ProgramEnum.WUQI
    ),
    WINGS2_WINGS2(
        listOf("SOUNDPEATS Wings2"), "SOUNDPEATS Wings2", "", ProgramEnum.JIELI
    ),
    ENGINE4_ENGINE4(
        listOf("SOUNDPEATS Engine 4"), "SOUNDPEATS Engine 4", "WuQiEngine4", ProgramEnum.WUQI
    ),
    /**
     * Uses the same Bluetooth and product name as MINIHS_WUQIMINIHS.
     */
    MINIHS_MINIHS(
        listOf("SOUNDPEATS Mini HS"), "SOUNDPEATS Mini HS", "", ProgramEnum.WUQI
    ),
    AIR4LITE_AIR4LITE(
        listOf("SOUNDPEATS Air4 Lite"), "SOUNDPEATS Air4 Lite", "", ProgramEnum.WUQI
    ),

    SPACE_SPACE_PRO(
        listOf("SOUNDPEATS Space Pro"), "SOUNDPEATS Space Pro", "", ProgramEnum.FOTA
    ),
    AIR5_LLITE(
        listOf("SOUNDPEATS Air5 Lite"), "SOUNDPEATS Air5 Lite", "", ProgramEnum.FOTA
    ),
    PearClipPro(
        listOf("SOUNDPEATS PearlClip Pro"), "SOUNDPEATS PearlClip Pro", "", ProgramEnum.FOTA
    ),
    /**
     * Shares every field with PearClipPro except the entry name.
     */
    PearClipPro_Ldac(
        listOf("SOUNDPEATS PearlClip Pro"), "SOUNDPEATS PearlClip Pro", "", ProgramEnum.FOTA
    ),
    SPACE_SPACE(
        listOf("SOUNDPEATS Space"), "SOUNDPEATS Space", "", ProgramEnum.JIELI
    ),
    /**
     * One entry covers the A8 name and both capitalizations of Echo.
     */
    A8_ECHO(
        listOf("SOUNDPEATS A8","SOUNDPEATS Echo","SOUNDPEATS ECHO"),
        "SOUNDPEATS A8",
        "ECHO7018" ,
        ProgramEnum.JIELI
    ),
    CLEAR_CLEAR(
        listOf("SOUNDPEATS Clear"),
        "SOUNDPEATS Clear",
        "JL6973Clear" ,
        ProgramEnum.JIELI
    ),
    AIR4PRO_AIR4PRO(
        listOf("SOUNDPEATS Air4 Pro"), "SOUNDPEATS Air4 Pro", "", ProgramEnum.QUALCOMM, true
    ),

    CHASERS(
        listOf("SOUNDPEATS Chasers"), "SOUNDPEATS Chasers", "ZKLXCHASERS", ProgramEnum.FOTA
    ),
    BREEZY_BREEZY(
        listOf("SOUNDPEATS Breezy"), "SOUNDPEATS Breezy", "", ProgramEnum.FOTA
    ),
    AIR4_AIR4(
        listOf("SOUNDPEATS Air4"), "SOUNDPEATS Air4", "", ProgramEnum.QUALCOMM, true
    ),;

    companion object {
        /**
         * Returns true if any of three checks passes. Example: "OPERA03" with stored scheme "WUQI"
         * finds OPERA03_OPERA03, whose flag is false, so the result is false; the same name with
         * stored scheme "QUALCOMM" gives true.
         */
        fun useOldEqPact(firmwareName: String): Boolean {
            // The version rule is checked first and short-circuits the rest.
            if (isAir3HSOldEq(firmwareName)) {
                return true
            }
            // Takes the first declared entry whose firmwareName equals the argument exactly; when
            // several entries share a firmware name, the earliest one wins, and a name with no
            // match gives null.
            val bluetoothProductFirmwareEnum = getEnumByFirmwareName(firmwareName)
            // The default never equals "QUALCOMM", so only an exact stored "QUALCOMM" code counts.
            val isQualcomm = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "") == "QUALCOMM"

            // The comparison with true treats a null match as false, which leaves the scheme check
            // to decide.
            return ((bluetoothProductFirmwareEnum?._useOldEqPact == true)

                    || isQualcomm)
        }

        private fun getEnumByFirmwareName(firmwareName: String): BluetoothProductFirmwareEnum? {
            return entries.firstOrNull { it.firmwareName == firmwareName }
        }
       /**
        * True only when fwName equals the Air3 Deluxe HS firmware name and the formatted stored
        * version is not newer than 0.4.5. compareVersion returns 1 only for a newer version, so
        * 0.4.5 and 0.4.4 qualify and 0.4.6 does not.
        */
       private fun isAir3HSOldEq(fwName: String): Boolean {
           val firmwareVersion=getFirmwareVersion(DataStoreManager).formatVersionNumber()
            return (AIR3_DELUXE_HS_BS519W2D.firmwareName == fwName &&(compareVersion(firmwareVersion,"0.4.5")!=1))
        }
    }

}
