/*
 * Holds a plain NavController rather than a host controller. When invoked, it calls
 * navigateResetPassword on that controller.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavController
import com.prirolin.peats.peats.ui.screen.navigateResetPassword

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class NavigateResetPasswordAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateResetPassword()
    }
}
