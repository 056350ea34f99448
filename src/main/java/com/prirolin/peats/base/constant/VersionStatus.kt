/*
 * Holds string constants naming release, alpha and beta version statuses.
 */
package com.prirolin.peats.base.constant

object VersionStatus {
    const val RELEASE = "VERSION_STATUS_RELEASE"
    const val ALPHA = "VERSION_STATUS_ALPHA"
    const val BETA = "VERSION_STATUS_BETA"
}
