/*
 * Supplies the composable body of the account security destination by rendering
 * AccountSecurityScreen with the given modifier and three callback objects built from one shared
 * NavHostController.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.AccountSecurityScreen

internal class MainNavAccountSecurityContent(
    private val modifier: Modifier,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each ref is keyed on navController, so recomposition reuses the same instance and builds
        // a new one only when a different controller arrives.
        val ref1 = remember(navController) { MainNavAccountSecurityRef1(navController) }
        val ref2 = remember(navController) { MainNavAccountSecurityRef2(navController) }
        val ref3 = remember(navController) { MainNavAccountSecurityRef3(navController) }
        AccountSecurityScreen(modifier, ref1, ref2, ref3)
    }
}
