/*
 * Turns a navigation controller into a no-argument callback that calls navigateLogin on that
 * controller whenever it runs.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateLogin

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class NavigateLoginAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateLogin()
    }
}
