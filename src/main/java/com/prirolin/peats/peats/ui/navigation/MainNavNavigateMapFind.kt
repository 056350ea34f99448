/*
 * Each invoke sends the stored controller to the map find screen with no argument, so the object
 * itself serves as a click callback.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateMapFind

/**
 * Binds one controller so a () -> Unit callback can call navigateMapFind.
 */
internal class MainNavNavigateMapFind(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateMapFind()
    }
}
