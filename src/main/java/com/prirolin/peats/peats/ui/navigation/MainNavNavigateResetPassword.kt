/*
 * Each invoke calls navigateResetPassword on the stored controller with no argument, so a screen
 * can go to password reset through a plain callback.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavController
import com.prirolin.peats.peats.ui.screen.navigateResetPassword

/**
 * Takes the broader NavController type, so any controller subtype can be passed.
 */
internal class MainNavNavigateResetPassword(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateResetPassword()
    }
}
