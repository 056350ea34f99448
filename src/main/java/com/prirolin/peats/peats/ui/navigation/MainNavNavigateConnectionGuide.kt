/*
 * Turns a NavHostController into a (String) -> Unit that opens the connection guide, handing the
 * string to navigateConnectionGuide unchanged.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateConnectionGuide

internal class MainNavNavigateConnectionGuide(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(argument: String) {
        navController.navigateConnectionGuide(argument)
    }
}
