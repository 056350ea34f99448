/*
 * Registers and draws a device information screen. deviceInfoScreen binds DEVICE_INFO_ROUTE to
 * DeviceInfoScreen, which puts a title bar with a back callback above DeviceInfoContent. The
 * content gets DeviceInfoViewModel through Hilt, shows a product image whose URI is read from
 * DataStoreManager, and lists model.items through MeItems. MeItems reports only the index of the
 * tapped row, and DeviceInfoContent maps that index to a clipboard copy or to a navigation
 * callback supplied when the graph was built.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable

import com.blankj.utilcode.util.ClipboardUtils
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.mvi.MenuItemUiState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.viewModel.DeviceInfoViewModel

/**
 * Both navigateDeviceInfo and deviceInfoScreen use this route, so they must keep the same value
 * for navigation to reach this destination.
 */
const val DEVICE_INFO_ROUTE = "device_info_route"

/**
 * Passing null for navOptions leaves navigation at its default back stack behaviour.
 */
fun NavController.navigateDeviceInfo(navOptions: NavOptions? = null) {
    this.navigate(DEVICE_INFO_ROUTE, navOptions)
}

fun NavGraphBuilder.deviceInfoScreen(
    modifier: Modifier,
    navigateCodec: () -> Unit = {},
    navigateOtaUpgrade: () -> Unit = {},
    popBack: () -> Unit = {}
) {
    // The callbacks are captured when the graph is built, so every visit to this destination uses
    // the ones given at registration.
    composable(route = DEVICE_INFO_ROUTE) {
        DeviceInfoScreen(modifier, navigateCodec, navigateOtaUpgrade, popBack)
    }
}

@Composable
fun DeviceInfoScreen(
    modifier: Modifier,
    navigateCodec: () -> Unit = {},
    navigateOtaUpgrade: () -> Unit = {},
    popBack: () -> Unit = {}
) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        CommonTitleView(title = stringResource(id = R.string.string_device_info), onBackClick = popBack)

        DeviceInfoContent(
            navigateCodec = navigateCodec,
            navigateOtaUpgrade = navigateOtaUpgrade
        )
    }
}

/**
 * By default hiltViewModel scopes the model to the nearest ViewModelStoreOwner, which is the back
 * stack entry inside a navigation destination.
 */
@Composable
private fun DeviceInfoContent(
    model: DeviceInfoViewModel = hiltViewModel(),
    navigateCodec: () -> Unit,
    navigateOtaUpgrade: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .paddingLR(12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(20.dp))
        // The image URI is read directly during composition under a fixed key, with an
        // empty-string default when nothing is stored.
        DefaultImage(
            modifier = Modifier.size(200.dp),
            uri = DataStoreManager.retrieve("SP_KEY_PRODUCT_IMAGE_URI", "")
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The address row copies its content to the clipboard, the third opens the debug console, the fourth the OTA upgrade
        MeItems(items = model.items) { index ->
            when (index) {
                // These indices are positions in model.items, so reordering that list changes
                // which row copies and which opens a page. Taps on any other index do
                // nothing.
                1 -> {
                    // The text is read back from the same list position that was dispatched, and
                    // recordAction then logs it with a fixed prefix.
                    ClipboardUtils.copyText(model.items[1].content)
                    model.recordAction("拷贝了信息至内存：" + model.items[1].content)
                }
                2 -> navigateCodec()
                3 -> navigateOtaUpgrade()
            }
        }
    }
}

@Composable
fun MeItems(items: List<MenuItemUiState.DeviceItem>, onClick: (Int) -> Unit) {
    // Only the position is reported, not the item, so callers depend on the order of the list.
    items.forEachIndexed { index, item ->
        MenuItemView(
            onClick = {
                onClick(index)
            }
        ) {
            MenuText(text = stringResource(id = item.title))
            // When unread is positive, the value is wrapped in a BadgedBox with an empty badge.
            // Otherwise it is shown plain. In both branches a null or blank content, such as " ",
            // falls back to the already-latest-version string.
            if (item.unread > 0) {
                BadgedBox(badge = {
                }) {
                    MenuText(text = item.content.takeIf { !it.isNullOrBlank() } ?: stringResource(id = R.string.string_already_the_latest_version), textAlign = TextAlign.Right)
                }
            } else {
                MenuText(text = item.content.takeIf { !it.isNullOrBlank() } ?: stringResource(id = R.string.string_already_the_latest_version), textAlign = TextAlign.Right)
            }
        }
    }
}

@Preview
@Composable
fun DeviceScreenPreview() {
    // Only popBack is given, so both navigation callbacks fall back to their no-op defaults.
    DeviceInfoScreen(Modifier, popBack = {})
}
