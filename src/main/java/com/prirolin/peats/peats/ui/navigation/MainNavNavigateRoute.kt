/*
 * Navigates to whatever route the caller supplies at call time, through navigateRoute on the
 * stored controller, rather than to one fixed screen.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavNavigateRoute(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(route: String) {
        // The route string is forwarded exactly as given, with no checking here.
        navController.navigateRoute(route)
    }
}
