/*
 * Decides whether the device supports Dolby audio. It first scans the audio effect framework for
 * an effect whose name or implementor mentions Dolby, or whose name mentions DAP. If none is
 * found, it checks whether any of four Dolby package names is installed. Each outcome is logged,
 * and the result is false only when both checks find nothing. An error while querying effects is
 * logged and treated as no match.
 */
package com.prirolin.peats.peats.doman

import android.content.Context
import android.content.pm.PackageManager
import android.media.audiofx.AudioEffect
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class GetIsDolbySupportedUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    operator fun invoke(): Boolean {
        // The effect scan runs first, and the package lookup runs only when the scan finds
        // nothing; either success returns true at once.
        return if (isDolbyEffectAvailable()) {
            Timber.i("Dolby support detected via AudioEffect framework.")
            true
        } else if (isDolbyAppPresent(context)) {
            Timber.i("Dolby support detected via package name.")
            true
        } else {
            Timber.w("Dolby support not detected on this device.")
            false
        }
    }

    private fun isDolbyEffectAvailable(): Boolean {
        return try {
            val effects = AudioEffect.queryEffects()
            effects?.any {
                // A null name or implementor becomes empty, so the contains checks below return
                // false for it.
                val name = it.name ?: ""
                val implementor = it.implementor ?: ""
                // Each check is a case-insensitive substring match, so the name "Adaptive Bass"
                // matches through "dap" and the implementor "Dolby Laboratories" matches through
                // "Dolby".
                name.contains("Dolby", ignoreCase = true) ||
                        implementor.contains("Dolby", ignoreCase = true) ||
                        name.contains("DAP", ignoreCase = true)
            } ?: false
        } catch (e: Exception) {
            Timber.e(e, "Failed to query audio effects")
            false
        }
    }

    @Suppress("LocalVariableName")
    private fun isDolbyAppPresent(context: Context): Boolean {
        val pm = context.packageManager
        val DOLBY_PACKAGE_NICKEL_HYDRA: String = "com.dolby.daxappui"
        val DOLBY_PACKAGE_MAHOGANY: String = "com.dolby.dax2"
        val DOLBY_PACKAGE_DOLBY_ACCESS: String = "com.dolby.dax"
        val DOLBY_PACKAGE_DOLBY_ATMOS: String = "com.dolby.dolbyatmos"
        val packagesToCheck: List<String> = listOf<String>(
            DOLBY_PACKAGE_NICKEL_HYDRA,
            DOLBY_PACKAGE_MAHOGANY,
            DOLBY_PACKAGE_DOLBY_ACCESS,
            DOLBY_PACKAGE_DOLBY_ATMOS
        )

        for (pkg in packagesToCheck) {
            try {
                // Flags 0 requests basic package info only; returning without an exception means
                // the package is installed.
                pm.getPackageInfo(pkg, 0)
                // The loop returns at the first installed package, so the order of the list
                // decides how many lookups run.
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                // 未安装，继续检查
            }
        }
        return false
    }
}
