/*
 * Callback that navigates to the personal center destination on each invocation.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavPersonalCenter(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigatePersonalCenter()
    }
}
