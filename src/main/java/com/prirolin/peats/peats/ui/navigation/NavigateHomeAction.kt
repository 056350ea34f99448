/*
 * navigateHome gets no NavOptions, so its default of null applies: the Home route is navigated to
 * as a new entry and nothing is popped.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHome

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class NavigateHomeAction(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Calls navigateHome with the captured controller and passes no arguments.
     */
    override fun invoke() {
        navController.navigateHome()
    }
}
