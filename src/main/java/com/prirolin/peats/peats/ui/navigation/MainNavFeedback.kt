/*
 * Callback that navigates to the feedback destination on each invocation.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavFeedback(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateFeedback()
    }
}
