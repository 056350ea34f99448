/*
 * Opens the adaptive EQ result screen for the given eqId through the stored controller; the id is
 * handed over as is, with no check for an empty string.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateAdaptiveEqResult

/**
 * LambdaImpl of Function1<String> for MainNav.kt
 */
internal class NavigateAdaptiveEqResultAction(
    private val navController: NavHostController,
) : (String) -> Unit {
    /**
     * The argument is non-null by type, unlike the map and EQ actions.
     */
    override fun invoke(eqId: String) {
        navController.navigateAdaptiveEqResult(eqId)
    }
}
