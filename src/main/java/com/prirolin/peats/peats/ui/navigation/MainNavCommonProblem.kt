/*
 * Callback that navigates to the common problem destination on each invocation.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavCommonProblem(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateCommonProblem()
    }
}
