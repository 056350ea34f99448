// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): its constants that the app uses.
package com.bes.bessdk

import java.util.UUID

object BesSdkConstants {
    /** The SPP service the OTA link runs over (the serial port profile's UUID). */
    val BES_OTA_SERVICE_OTA_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
}
