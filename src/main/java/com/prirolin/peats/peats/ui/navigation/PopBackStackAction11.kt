/*
 * No-argument callback that pops the held controller's back stack; popBackStack's Boolean result
 * is dropped.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class PopBackStackAction11(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
