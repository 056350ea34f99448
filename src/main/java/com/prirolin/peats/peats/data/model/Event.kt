/*
 * Defines a closed set of device events, each holding one decoded value: raw bytes, version
 * strings, battery levels, on/off feature flags or integer statuses. Some variants also implement
 * IAncLevelType, ICustomKeyType or IOpenType, so callers can read a level, key bytes or openStatus
 * without matching the exact variant. Because the class is sealed, a when over Event can cover
 * every case.
 */
package com.prirolin.peats.peats.data.model

sealed class Event {
    data class OnRawData(val raw: ByteArray) : Event() {
        /**
         * Data class equality would compare ByteArray references, so this compares contents
         * instead, and events with identical bytes are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as OnRawData
            return raw.contentEquals(other.raw)
        }

        override fun hashCode(): Int {
            // contentHashCode keeps hashing consistent with content-based equals, so equal events
            // land in the same hash bucket.
            return raw.contentHashCode()
        }
    }

    data class OnVersionInfo(val version: String, val firmware: String, val buildDate: String) :
        Event()

    data class OnAncLevel(override val level: Int, override val levels: List<Int>) : Event(), IAncLevelType
    data class OnCustomKey(val payload: ByteArray) : Event(), ICustomKeyType {
        override val customKeyArray: ByteArray
            get() = payload

        /**
         * Like OnRawData, this compares payload bytes by content rather than by array identity.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as OnCustomKey
            if (!payload.contentEquals(other.payload)) return false
            if (!customKeyArray.contentEquals(other.customKeyArray)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = payload.contentHashCode()
            result = 31 * result + customKeyArray.contentHashCode()
            return result
        }
    }

    /**
     * Left, right and box levels are separate types, so the source comes from the variant, not
     * from a field.
     */
    data class OnBatteryLeft(val battery: Int) : Event()
    data class OnBatteryRight(val battery: Int) : Event()
    data class OnBatteryBox(val battery: Int) : Event()

    data class OnInEarDetectionType(val open: Boolean) : Event(), IOpenType {
        /**
         * openStatus only forwards open, so any of the seven flag variants can be handled through
         * IOpenType.
         */
        override val openStatus: Boolean
            get() = open
    }

    data class OnGameModelType(val open: Boolean) : Event(), IOpenType {
        override val openStatus: Boolean
            get() = open
    }

    data class OnMovieModelType(val open: Boolean) : Event(), IOpenType {
        override val openStatus: Boolean
            get() = open
    }

    data class OnLightType(val open: Boolean) : Event(), IOpenType {
        override val openStatus: Boolean
            get() = open
    }

    data class OnDisEnableTouchType(val open: Boolean) : Event(), IOpenType {
        override val openStatus: Boolean
            get() = open
    }

    data class OnDoubleConnectType(val open: Boolean) : Event(), IOpenType {
        override val openStatus: Boolean
            get() = open
    }

    data class OnDynamicEqModeType(val open: Boolean) : Event(), IOpenType {
        override val openStatus: Boolean
            get() = open
    }

    /**
     * Statuses are plain Ints with no range check here.
     */
    data class OnPanoramicSound(val status: Int) : Event()
    data class OnVoiceLangStatus(val status: Int) : Event()
    data class OnAncStatus(val status: Int) : Event()

    data class OnPromptVolumeLevel(val volume: Int) : Event()

}
