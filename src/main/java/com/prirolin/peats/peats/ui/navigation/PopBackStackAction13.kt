/*
 * Pops the stored controller's back stack when invoked, discarding whether anything was actually
 * popped.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class PopBackStackAction13(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
