/*
 * Each invoke calls navigateRegister on the stored controller with no argument, letting the object
 * stand in for a plain click callback.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateRegister

/**
 * Binds one controller so a () -> Unit callback can call navigateRegister.
 */
internal class MainNavNavigateRegister(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateRegister()
    }
}
