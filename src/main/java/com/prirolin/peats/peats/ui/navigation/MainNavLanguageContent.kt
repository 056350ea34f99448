/*
 * Supplies the composable body of the language destination, rendering LanguageScreen with the
 * given modifier.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.LanguageScreen

internal class MainNavLanguageContent(
    private val modifier: Modifier,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The trailing lambda pops the back stack, so when the screen fires it the user returns to
        // whichever entry sits beneath the language destination.
        LanguageScreen(modifier) { navController.popBackStack() }
    }
}
