/*
 * Each invoke sends the stored controller to the more-features screen with no argument, so the
 * object itself serves as a click callback.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateToMoreFeature

/**
 * Binds one controller so a () -> Unit callback can call navigateToMoreFeature.
 */
internal class MainNavNavigateToMoreFeature(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateToMoreFeature()
    }
}
