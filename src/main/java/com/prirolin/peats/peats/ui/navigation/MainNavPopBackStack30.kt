/*
 * No-argument callback that removes the current destination from the held back stack.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavPopBackStack30(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
