// Stand-in for the Qualcomm upgrade library's confirmation options, which no registry serves.
package com.qualcomm.qti.libraries.upgrade.data

enum class ConfirmationOptions { CONFIRM, INTERACTIVE_COMMIT }
