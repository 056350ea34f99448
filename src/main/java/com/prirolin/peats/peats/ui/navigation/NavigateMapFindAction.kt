/*
 * Adapts a navigation controller into a one-argument callback that passes a possibly null address
 * straight to navigateMapFind.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateMapFind

/**
 * LambdaImpl of Function1<String?> for MainNav.kt
 */
internal class NavigateMapFindAction(
    private val navController: NavHostController,
) : (String?) -> Unit {
    override fun invoke(address: String?) {
        navController.navigateMapFind(address)
    }
}
