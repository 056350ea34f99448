/*
 * Builds the "Me" tab: it registers a navigation route, binds a Hilt view model to a stateless
 * screen, and draws a profile header, a row of shortcut items, a scrolling menu list and an
 * optional bottom sheet of mall entries. MeScreenRoute starts the data load once, collects the
 * view model's state and passes it to MeScreen, which splits state.items by horizontalDirection
 * between HorizontalMenus and MenusView. Clicks are resolved by comparing an item with fixed
 * positions in state.items: indices 0–4 for the vertical list and 5–7 for the row. The order of
 * that list therefore decides which callback each entry fires.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.mvi.MeScreenState
import com.prirolin.peats.peats.mvi.MenuItemUiState
import com.prirolin.peats.peats.ui.compostion.AvatarImage
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText
import com.prirolin.peats.peats.ui.theme.PeatsTheme
import com.prirolin.peats.peats.ui.viewModel.MeViewModel
import timber.log.Timber

/**
 * With navOptions left null, NavController.navigate applies its default back-stack behaviour to
 * the Me route.
 */
fun NavController.navigateMe(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.route, navOptions)
}

/**
 * Adds the Me destination to the graph and forwards every callback unchanged to MeScreenRoute, so
 * the caller decides where each menu entry leads.
 */
fun NavGraphBuilder.meScreen(
    modifier: Modifier = Modifier,
    onPersonalCenter: () -> Unit,
    onMall: () -> Unit,
    onCommonProblem: () -> Unit,
    onFeedback: () -> Unit,
    onAbout: () -> Unit,
    onSetting: () -> Unit,
    onShowBottomNav: (Boolean) -> Unit,
    onProductManual: () -> Unit,
    toContactUs: () -> Unit,
    onCustomerService: (CustomerServiceTypeEnum) -> Unit
) {
    composable(route = Destinations.Me.route) {
        MeScreenRoute(
            modifier = modifier,
            onPersonalCenter = onPersonalCenter,
            onMall = onMall,
            onCommonProblem = onCommonProblem,
            onShowBottomNav = onShowBottomNav,
            onFeedback = onFeedback,
            onAbout = onAbout,
            onSetting = onSetting,
            onProductManual = onProductManual,
            toContactUs = toContactUs,
            onCustomerService = onCustomerService,
        )
    }
}

/**
 * Stateful entry point that owns the view model and hands plain state and lambdas down to
 * MeScreen, keeping MeScreen previewable without Hilt.
 */
@Composable
fun MeScreenRoute(
    modifier: Modifier = Modifier,
    onPersonalCenter: () -> Unit,
    onMall: () -> Unit,
    onCommonProblem: () -> Unit,
    onShowBottomNav: (Boolean) -> Unit,
    onFeedback: () -> Unit,
    onAbout: () -> Unit,
    onSetting: () -> Unit,
    onProductManual: () -> Unit,
    toContactUs: () -> Unit,
    onCustomerService: (CustomerServiceTypeEnum) -> Unit,
    model: MeViewModel = hiltViewModel()
) {
    // Keyed on Unit, so initData runs when the route enters composition and not on recomposition;
    // it runs again only if the route leaves composition and comes back.
    LaunchedEffect(key1 = Unit, block = {
        Timber.d("LaunchedEffect： MeScreenRoute：")
        model.initData()
    })
    val context = LocalContext.current

    // MeScreenState.initial() is shown until the flow emits, and collection pauses while the
    // lifecycle is below STARTED.
    val state by model.state.collectAsStateWithLifecycle(MeScreenState.initial())
    // The check against "zh" is held by remember for this composition; when it is true,
    // showOnlineService becomes false and the row drops its last item.
    val isZh by remember { derivedStateOf { PeatsApplication.myLang == "zh" } }

    // Remembered with keys so MeScreen gets the same lambda across recompositions; it is rebuilt
    // only when model, context or onShowBottomNav change. The inner callback opens whatever page
    // value the model passes back, using the same context.
    val webMall = remember(model, context, onShowBottomNav) {
        {
            model.webMall(context, onShowBottomNav) { openWebPage(context, it) }
        }
    }

    MeScreen(
        modifier = modifier,
        state = state,
        showOnlineService = !isZh,
        onPersonalCenter = onPersonalCenter,
        webMall = webMall,
        onCommonProblem = onCommonProblem,
        onFeedback = onFeedback,
        onShowBottomNav = onShowBottomNav,
        onAbout = onAbout,
        onSetting = onSetting,
        dismissMallDialog = model::dismissMallDialog,
        onProductManual = onProductManual,
        toContactUs = toContactUs,
        onCustomerService = onCustomerService
    )
}

@Composable
fun MeScreen(
    modifier: Modifier,
    state: MeScreenState,
    showOnlineService: Boolean,
    onPersonalCenter: () -> Unit,
    webMall: () -> Unit,
    onCommonProblem: () -> Unit,
    onFeedback: () -> Unit,
    onShowBottomNav: (Boolean) -> Unit,
    onAbout: () -> Unit,
    onSetting: () -> Unit,
    dismissMallDialog: () -> Unit,
    onProductManual: () -> Unit,
    toContactUs: () -> Unit,
    onCustomerService: (CustomerServiceTypeEnum) -> Unit

) {
    // The Box lets the bottom sheet be laid over the main column rather than placed below it.
    Box {
        // The fixed 40dp top padding is applied before the status-bar inset, so the two add up
        // instead of one replacing the other.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(top = 40.dp)
                .statusBarsPadding()
                .navigationBarsPadding()
        ) {

            TopTitleView(state = state, onPersonalCenter)
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                // The row gets a fixed 120dp height, so the scrolling list below takes the rest of
                // the column.
                HorizontalMenus(
                    modifier = Modifier
                        .height(120.dp),
                    state = state,
                    showOnlineService = showOnlineService,
                    onProductManual = onProductManual,
                    toContactUs = toContactUs,
                    onCustomerService = onCustomerService,
                )
                Spacer(modifier = Modifier.height(20.dp))
                MenusView(
                    modifier = Modifier.fillMaxSize(),
                    state = state,
                    webMall = webMall,
                    onCommonProblem = onCommonProblem,
                    onFeedback = onFeedback,
                    onAbout = onAbout,
                    onSetting = onSetting,
                    onProductManual = onProductManual,
                    toContactUs = toContactUs,
                )
            }
        }

        // The sheet exists only while the state flag is true, so closing it relies on the model
        // clearing showChinaWebMallDialog.
        if (state.showChinaWebMallDialog) {
            // On dismiss, the flag is cleared first and then the bottom navigation is shown again,
            // reversing what the mall action hid.
            ModalBottomSheet(
                onDismissRequest = { dismissMallDialog(); onShowBottomNav(true) },
            ) {
                // The context is read inside the sheet's own content, which is the scope
                // LazyItemContent is composed in.
                val context = LocalContext.current
                LazyColumn {
                    // items(size) passes only the index; LazyItemContent receives the whole list
                    // and picks its entry by that index.
                    items(state.chinaWebMallList.size) {
                        LazyItemContent(state.chinaWebMallList, context, it)
                    }
                }
            }
        }
    }
}

@Composable
private fun HorizontalMenus(
    modifier: Modifier,
    state: MeScreenState,
    showOnlineService: Boolean,
    onProductManual: () -> Unit,
    toContactUs: () -> Unit,
    onCustomerService: (CustomerServiceTypeEnum) -> Unit,
) {
    Surface(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(10.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Keeps the horizontal items in list order. For example, with three horizontal items
            // and showOnlineService false, dropLast(1) leaves two, and each gets weight 1f, so
            // they fill two equal columns. An empty list stays empty and the row draws nothing.
            val list = state.items.filter { it.horizontalDirection }
                .let {
                    // The last horizontal item is hidden when online service is not shown
                    if (!showOnlineService) {
                        it.dropLast(1)
                    } else {
                        it
                    }
                }

            list.forEach { item ->
                HorizontalMenuItem(
                    modifier = Modifier.weight(1f),
                    item = item,
                    state = state,
                    onProductManual,
                    onCustomerService
                )
            }
        }
    }
}

@Composable
private fun HorizontalMenuItem(
    modifier: Modifier,
    item: MenuItemUiState.MeItem2,
    state: MeScreenState,
    onProductManual: () -> Unit,
    onCustomerService: (CustomerServiceTypeEnum) -> Unit,
) {
    // Clicks are matched with == against state.items[5], [6] and [7], read in that order until one
    // matches. An item equal to none of them does nothing, and a list too short for a lookup
    // throws IndexOutOfBoundsException when that lookup runs. For example, an item equal to
    // state.items[6] calls onCustomerService with SOCIAL_MEDIA.
    val onClick = remember(item, state, onProductManual, onCustomerService) {
        {
            if (item == state.items[5]) onProductManual()
            else if (item == state.items[6]) {
                onCustomerService(CustomerServiceTypeEnum.SOCIAL_MEDIA)
            } else if (item == state.items[7]) {
                onCustomerService(CustomerServiceTypeEnum.ONLINE_SERVICE)
            }
        }
    }

    // Clipping before clickable keeps the ripple inside the rounded corners. Padding after
    // clickable makes the padded area part of the touch target.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = item.iconId),
            contentDescription = "",
            modifier = Modifier.size(32.dp)
        )
        Spacer(modifier = Modifier.height(5.dp))
        // maxLines = 1 keeps every cell one line tall, so long titles are cut off instead of
        // pushing the row's height.
        Text(
            text = stringResource(id = item.title),
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

@Composable
private fun MenusView(
    modifier: Modifier,
    state: MeScreenState,
    webMall: () -> Unit,
    onCommonProblem: () -> Unit,
    onFeedback: () -> Unit,
    onAbout: () -> Unit,
    onSetting: () -> Unit,
    onProductManual: () -> Unit,
    toContactUs: () -> Unit,
) {
    // Clipping to 20dp corners before the background keeps the list's corners rounded.
    Surface(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // verticalScroll composes every entry at once, unlike a LazyColumn, so all vertical items
        // are built together.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            state.items.filter { !it.horizontalDirection }.forEach {
                // With a 5dp spacer above and below each entry, neighbouring items end up 10dp
                // apart, and the first and last sit 5dp from the edges.
                Spacer(modifier = Modifier.height(5.dp))
                MeItemView(
                    state = state,
                    item = it,
                    onWebMall = webMall,
                    onCommonProblem = onCommonProblem,
                    onFeedback = onFeedback,
                    onAbout = onAbout,
                    onSetting = onSetting,
                    onProductManual = onProductManual,
                    toContactUs = toContactUs,
                )
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
    }

}

@Composable
private fun TopTitleView(
    state: MeScreenState,
    onPersonalCenter: () -> Unit
) {
    // The whole header row is one click target that calls onPersonalCenter, including the avatar
    // and the arrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onPersonalCenter)
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AvatarImage(url = state.avatarUri)
        // weight(1f) gives the text column all the width left between the avatar and the trailing
        // arrow.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = state.nickname,
                fontWeight = FontWeight.Bold,
                fontSize = 26.sp,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = state.email,
                color = Color.Gray,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
            contentDescription = null
        )
    }
}


/**
 * Public item used by MenusView. Its callbacks default to no-ops, so a caller supplies only the
 * ones it needs; toContactUs has no default and must be passed.
 */
@Composable
fun MeItemView(
    modifier: Modifier = Modifier,
    state: MeScreenState,
    item: MenuItemUiState.MeItem2,
    onWebMall: () -> Unit = {},
    onCommonProblem: () -> Unit = {},
    onFeedback: () -> Unit = {},
    onAbout: () -> Unit = {},
    onSetting: () -> Unit = {},
    onProductManual: () -> Unit = {},
    toContactUs: () -> Unit,
) {

    // Dispatches by comparing the item with state.items[0] to [4] in order: mall, common problems,
    // feedback, about, settings. The first match wins, and an item equal to none does nothing.
    val onClick = remember(item, state, onWebMall, onCommonProblem, onFeedback, onAbout, onSetting) {
        {
            if (item == state.items[0]) onWebMall()
            else if (item == state.items[1]) onCommonProblem()
            else if (item == state.items[2]) onFeedback()
            else if (item == state.items[3]) onAbout()
            else if (item == state.items[4]) onSetting()
        }
    }
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // MenuItemView receives the click handler, so the spacers, icon and text below all share
        // one touch target.
        MenuItemView(
            horizontalArrangement = Arrangement.Start,
            onClick = onClick,
        ) {
            Spacer(modifier = Modifier.width(20.dp))
            // Tinting with onSurface recolours the drawable to match the theme, whatever colour
            // the resource has.
            Image(
                painter = painterResource(id = item.iconId),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
            )
            Spacer(modifier = Modifier.width(10.dp))
            MenuText(text = stringResource(id = item.title))
        }
    }
}


/**
 * Preview with the initial state and no-op callbacks; showOnlineService is true, so every
 * horizontal item is drawn.
 */
@Preview
@Composable
fun MeScreenPreview() {
    PeatsTheme {
        MeScreen(
            modifier = Modifier,
            state = MeScreenState.initial(),
            showOnlineService = true,
            onPersonalCenter = {},
            webMall = {},
            onCommonProblem = {},
            onFeedback = {},
            onShowBottomNav = {},
            onAbout = {},
            onSetting = {},
            dismissMallDialog = {},
            onProductManual = {},
            toContactUs = {},
            onCustomerService = {}
        )
    }
}
