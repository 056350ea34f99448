/*
 * Turns a navigation controller into a no-argument callback that pops its back stack, dropping
 * popBackStack's Boolean result.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavPopBackStack47(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
