/*
 * Adds one clickable navigation row per Function, titled from the enum's display-name resource.
 * Its click handler comes from FunctionNavigationClick, built from the item and the three
 * navigation callbacks.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.res.stringResource

import com.prirolin.peats.peats.data.model.Function

internal fun LazyListScope.MoreFeatureJumpItemContent(
  items: List<Function>,
  navigateCustomKey: () -> Unit,
  navigateFitInspection: () -> Unit,
  navigateFindHeadphones: () -> Unit,
) = items(items) { item ->
  val title = stringResource(item.functionEnum.displayName)
  JumpPageItem(
    title = title,
    onClick = FunctionNavigationClick(
      item,
      navigateCustomKey,
      navigateFitInspection,
      navigateFindHeadphones
    ),
  )
}
