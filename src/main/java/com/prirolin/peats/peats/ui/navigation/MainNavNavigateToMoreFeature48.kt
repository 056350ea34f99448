package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateToMoreFeature

/**
 * Binds one controller so a () -> Unit callback can call navigateToMoreFeature.
 */
internal class MainNavNavigateToMoreFeature48(private val receiver: NavHostController) : () -> Unit {
    override fun invoke() {
        receiver.navigateToMoreFeature()
    }
}
