/*
 * Lets one (String?) -> Unit callback open the new-device scan through the stored controller,
 * whether or not the caller has an argument to give.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateScanNewDevice

internal class MainNavNavigateScanNewDevice(private val navController: NavHostController) : (String?) -> Unit {
    override fun invoke(argument: String?) {
        // A null argument is passed through as is; nothing is substituted here.
        navController.navigateScanNewDevice(argument)
    }
}
