/*
 * Callback that navigates to the account security destination through the held NavHostController
 * whenever invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class MainNavAccountSecurityRoute(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateAccountSecurity()
    }
}
