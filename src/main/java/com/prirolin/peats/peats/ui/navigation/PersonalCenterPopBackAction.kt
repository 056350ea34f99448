/*
 * Goes back one entry on the stored controller; popBackStack gets no route, so it never pops up to
 * a named destination.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class PersonalCenterPopBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Pops a single entry; the returned Boolean is discarded.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
