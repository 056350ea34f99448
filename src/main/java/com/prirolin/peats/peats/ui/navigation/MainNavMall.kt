/*
 * Callback that navigates to the mall destination on each invocation.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavMall(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateMall()
    }
}
