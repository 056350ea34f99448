/*
 * Each invoke navigates the stored controller to the fit inspection test with no argument, so one
 * instance can be reused as a click handler.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateFitInspectionTest

/**
 * Binds one controller so a () -> Unit callback can call navigateFitInspectionTest.
 */
internal class MainNavNavigateFitInspectionTest(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateFitInspectionTest()
    }
}
