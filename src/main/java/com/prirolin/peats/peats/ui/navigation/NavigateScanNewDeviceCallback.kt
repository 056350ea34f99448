/*
 * The parameter is a non-null String, so this cannot fill a (String?) -> Unit slot such as
 * homeScreen's navigateScanNewDevice, which Home calls with null.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateScanNewDevice

/**
 * Passes each String argument to navigateScanNewDevice unchanged.
 */
internal class NavigateScanNewDeviceCallback(private val navController: NavHostController) :
    Function1<String, Unit> {
  override fun invoke(address: String) {
    navController.navigateScanNewDevice(address)
  }
}
