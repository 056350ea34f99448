/*
 * Each invoke calls navigateAdaptive on the stored controller with no argument, giving a screen a
 * no-argument callback for the adaptive page.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateAdaptive

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class NavigateAdaptiveAction(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Holds only the controller, so it can be remembered across recompositions.
     */
    override fun invoke() {
        navController.navigateAdaptive()
    }
}
