package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

/**
 * Ignores popBackStack's Boolean result, which is false when nothing was popped.
 */
internal class PopBackStackCallback70(private val receiver: NavHostController) : Function0<Unit> {
  override fun invoke() {
    receiver.popBackStack()
  }
}
