/*
 * Opens the customise-EQ screen through the stored controller, so a single callback serves both
 * calls that carry an eqId and calls that carry none.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateCustomizeEq

/**
 * LambdaImpl of Function1<String?> for MainNav.kt
 */
internal class NavigateCustomizeEqAction(
    private val navController: NavHostController,
) : (String?) -> Unit {
    /**
     * Null is forwarded unchanged; this action adds no fallback value for it.
     */
    override fun invoke(eqId: String?) {
        navController.navigateCustomizeEq(eqId)
    }
}
