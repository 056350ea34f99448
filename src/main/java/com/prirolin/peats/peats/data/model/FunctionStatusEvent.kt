/*
 * Defines the closed set of status events, each a data class holding one decoded value such as a
 * level, battery figure, flag, version strings or byte payload. Because the base is sealed, a
 * `when` over FunctionStatusEvent can cover every subclass without an else branch. Many subclasses
 * also implement a shared interface by overriding its properties, so code can read a common field
 * like openStatus without matching the exact event.
 */
package com.prirolin.peats.peats.data.model

sealed class FunctionStatusEvent {
    /**
     * Shares IAncLevelType with OnAncLevel, so both expose level and levels through the interface;
     * levels is a List, so generated equality compares it element by element.
     */
    data class OnTransparentLevel(override val level: Int, override val levels: List<Int>) : FunctionStatusEvent(),
        IAncLevelType

    data class OnAncLevel(override val level: Int, override val levels: List<Int>) : FunctionStatusEvent(), IAncLevelType
    data class OnBatteryLeft(val battery: Int) : FunctionStatusEvent()
    data class OnBatteryRight(val battery: Int) : FunctionStatusEvent()
    data class OnBatteryBox(val battery: Int) : FunctionStatusEvent()
    data class OnVersionInfo(val version: String, val firmware: String, val buildDate: String) : FunctionStatusEvent()
    /**
     * The generated data-class equals would compare ByteArray by reference, so two events built
     * from separate arrays with the same bytes, e.g. byteArrayOf(1, 2) twice, would be unequal
     * without this override.
     */
    data class OnRawData(val raw: ByteArray) : FunctionStatusEvent() {
        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Rejects null and any other event type before the cast below.
            if (javaClass != other?.javaClass) return false
            other as OnRawData
            return raw.contentEquals(other.raw)
        }

        /**
         * contentHashCode keeps the hash consistent with content equality, so equal events land in
         * the same set or map bucket.
         */
        override fun hashCode(): Int {
            return raw.contentHashCode()
        }
    }

    data class OnCustomKey(val payload: ByteArray) : FunctionStatusEvent(), ICustomKeyType {
        /**
         * Returns payload itself, so the interface view and the constructor field are the same
         * array.
         */
        override val customKeyArray: ByteArray
            get() = payload

        // Arrays are compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as OnCustomKey
            if (!payload.contentEquals(other.payload)) return false
            // customKeyArray is payload, so this passes whenever the previous check does and
            // equality rests on payload content.
            if (!customKeyArray.contentEquals(other.customKeyArray)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = payload.contentHashCode()
            // Both terms hash the same array, so the result depends only on payload content.
            result = 31 * result + customKeyArray.contentHashCode()
            return result
        }
    }

    data class OnDolbySoundEffectStatus(override val open: Boolean, override val mode: Int) : FunctionStatusEvent(),
        IDolbyType
    data class OnSpaceSoundEffectStatus(override val open: Boolean, override val mode: Int) : FunctionStatusEvent(),
        ISpaceType
    data class OnFitStatus(override val leftFitStatus: Int, override val rightFitStatus: Int) : FunctionStatusEvent(),
        IFitStatusType
    data class OnVoiceLangStatus(override val langCode: Int) : FunctionStatusEvent(), ILangType

    /**
     * Each IOpenType event maps its own open flag to openStatus, letting callers read the on/off
     * state of any of them through the interface.
     */
    data class OnWaterDrainStatus(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnAdaptiveVolumeStatus(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }

    /**
     * openStatus reports only the flag; volumeL and volumeR are reachable only through this
     * concrete type.
     */
    data class OnPersonalizedVolumeStatus(
        val open: Boolean,
        val volumeL: Int,
        val volumeR: Int
    ) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }

    data class OnFallDetectionStatus(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }

    data class OnMovieModelType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnPromptVolumeLevel(val volume: Int) : FunctionStatusEvent()
    data class OnAncEnvAdaptStatus(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnDoubleConnectType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnGameModelType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnLightType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnDisEnableTouchType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnLeAudioStatus(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnInEarDetectionType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    /**
     * Carries ring rather than open and implements no interface, so only matching this exact type
     * reads it.
     */
    data class OnFindHeadphonesLeftType(val ring: Boolean) : FunctionStatusEvent()
    data class OnFindHeadphonesRightType(val ring: Boolean) : FunctionStatusEvent()
    data class OnDynamicBassType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnDynamicEqModeType(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    data class OnLdacStatus(val open: Boolean) : FunctionStatusEvent(), IOpenType {
        override val openStatus: Boolean get() = open
    }
    /**
     * Like OnPromptVolumeLevel, these carry a bare Int with no shared interface.
     */
    data class OnPanoramicSound(val status: Int) : FunctionStatusEvent()
    data class OnAncStatus(val status: Int) : FunctionStatusEvent()
}
