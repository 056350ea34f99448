// Stand-in for the Qualcomm GAIA client SDK's device data types, which no registry serves.
package com.qualcomm.qti.gaiaclient.core.data

/** Information the device publishes; the stand-in publishes none. */
enum class DeviceInfo

enum class FitInfo { FIT_TEST }

enum class Reason { DISCONNECTED, UNKNOWN }
