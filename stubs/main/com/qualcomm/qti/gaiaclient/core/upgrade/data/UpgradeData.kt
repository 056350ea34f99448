// Stand-in for the Qualcomm GAIA client SDK's upgrade data types, which no registry serves.
package com.qualcomm.qti.gaiaclient.core.upgrade.data

import android.net.Uri
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions

enum class ChunkSizeType { DEFAULT }

enum class UpgradeConfirmation { TRANSFER_COMPLETE, COMMIT, IN_PROGRESS, BATTERY_LOW_ON_DEVICE, WARNING_FILE_IS_DIFFERENT }

enum class UpgradeErrorStatus { GAIA_INITIALISATION_ERROR }

enum class UpgradeInfoType { UPLOAD_PROGRESS, CONFIRMATION, END }

data class UpgradeFail(val status: UpgradeErrorStatus)

/** The firmware file at [uri], sent in chunks of [chunkSize] bytes. */
class UpdateOptions(val uri: Uri, val chunkSize: Int) {
    companion object {
        /** The stand-in sends the same chunk size whatever the GAIA version. */
        @JvmStatic
        fun getDefaultOptions(uri: Uri, gaiaVersion: Int) = UpdateOptions(uri, 240)
    }
}

/** [uploadProgress] is the share of the file sent, in percent. */
class UpgradeProgress(
    val type: UpgradeInfoType,
    val confirmation: UpgradeConfirmation? = null,
    val options: Array<ConfirmationOptions> = emptyArray(),
    val uploadProgress: Double = 0.0,
) {
    override fun toString() = "UpgradeProgress($type, $confirmation, ${options.joinToString()}, $uploadProgress)"
}
