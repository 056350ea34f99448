package com.prirolin.peats

import com.prirolin.peats.base.constant.VersionStatus

/**
 * The build's own settings (Gradle would generate this class): a development build.
 */
object BuildConfig {
    const val VERSION_STATUS = VersionStatus.ALPHA
}
