// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): link protocols and OTA states.
package com.bes.sdk.utils

enum class DeviceProtocol { PROTOCOL_SPP }

enum class OTAStatus {
    STATUS_STARTED, STATUS_UPDATING, STATUS_VERIFYING, STATUS_VERIFIED, STATUS_SUCCEED,
    STATUS_FAILED, STATUS_CANCELED, STATUS_PAUSED, STATUS_REBOOT
}
