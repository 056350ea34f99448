/*
 * Callback taking a CustomerServiceTypeEnum and passing it unchanged to navigateCustomerService,
 * so the caller picks which customer service type the destination opens with.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.CustomerServiceTypeEnum
import com.prirolin.peats.peats.ui.screen.navigateCustomerService

internal class MainNavCustomerService(private val navController: NavHostController) : (CustomerServiceTypeEnum) -> Unit {

    override fun invoke(customerServiceType: CustomerServiceTypeEnum) {
        navController.navigateCustomerService(customerServiceType)
    }
}
