/*
 * Callback that navigates to the language destination on each invocation.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavLanguageRoute(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateLanguage()
    }
}
