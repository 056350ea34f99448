// Stand-in for the Baidu map SDK's initializer, which no registry serves: it keeps the privacy and coordinate settings.
package com.baidu.mapapi

import android.content.Context

enum class CoordType { BD09LL }

object SDKInitializer {
    /** Whether the user agreed to the map SDK's privacy terms; [initialize] needs it. */
    var agreePrivacy = false
        private set
    var coordType = CoordType.BD09LL
        private set
    var isInitialized = false
        private set

    fun setAgreePrivacy(context: Context, agree: Boolean) {
        agreePrivacy = agree
    }

    fun initialize(context: Context) {
        check(agreePrivacy) { "privacy terms not agreed" }
        isInitialized = true
    }

    fun setCoordType(type: CoordType) {
        coordType = type
    }
}
