// Stand-in for the Qualcomm GAIA client SDK's earbud-fit data types, which no registry serves.
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data

enum class EarbudPosition { LEFT, RIGHT }

enum class FitResult { GOOD_FIT, BAD_FIT }

enum class FitTestState { START, STOP }

data class EarbudsFitResults(val left: FitResult, val right: FitResult) {
    fun getFitStatus(position: EarbudPosition): FitResult =
        if (position == EarbudPosition.LEFT) left else right
}
