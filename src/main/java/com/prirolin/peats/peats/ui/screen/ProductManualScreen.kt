/*
 * Registers the product manual route and draws a screen that switches between the manual list and
 * one manual's detail on the view model's showDetail flag. Tapping a card stores the book and
 * turns detail on. Back, from the system or the title bar, turns detail off first and only leaves
 * the screen when no detail is shown. The Open button hands the book's bookUri to openWebPage, and
 * the title-bar icon toggles between grid and list.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.mvi.ProductManualState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.viewModel.ProductManualViewModel

fun NavController.navigateProductManual(navOptions: NavOptions? = null) {
    this.navigate(Destinations.ProductManualRoute.route, navOptions)
}

fun NavGraphBuilder.productManualScreen(modifier: Modifier, popBack: () -> Unit) =
    composable(Destinations.ProductManualRoute.route) {
        ProductManualScreenRoute(modifier, popBack)
    }

@Composable
fun ProductManualScreenRoute(
    modifier: Modifier,
    popBack: () -> Unit,
    model: ProductManualViewModel = hiltViewModel(),
) {
    // Keyed on Unit, so initData runs once when the route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.initData() }
    val state by model.state.collectAsStateWithLifecycle(ProductManualState.default)
    // Read here because openBook runs from a click, outside composition, where LocalContext cannot
    // be read.
    val context = LocalContext.current
    // A shown manual closes first; Back then leaves the screen.
    BackHandler(state.showDetail) { model.showDetailed(false) }
    // onBook stores the tapped book before turning detail on, so the detail view's title and
    // picture come from that book.
    ProductManualScreen(
        modifier = modifier,
        state = state,
        changeGridMode = model::changeGridMode,
        onBook = {
            model.updateCurrBookItem(it)
            model.showDetailed(true)
        },
        openBook = { openWebPage(context, it.bookUri) },
        popBack = { if (state.showDetail) model.showDetailed(false) else popBack() },
    )
}

/**
 * The product manuals as a grid or a list; a picked book shows its picture, description and a
 * button opening the manual itself.
 */
@Composable
fun ProductManualScreen(
    modifier: Modifier,
    state: ProductManualState,
    changeGridMode: (Boolean) -> Unit,
    onBook: (ProductManualState.Book) -> Unit,
    openBook: (ProductManualState.Book) -> Unit,
    popBack: () -> Unit,
) {
    Column(modifier = modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        CommonTitleView(
            title = if (state.showDetail) state.selectedBook.name else stringResource(R.string.string_product_manual),
            rightIcon = (if (state.showGridMode) R.drawable.app_icon_menu else R.drawable.app_icon_cards) to {
                // Flips the mode shown now; the new value comes back through the view model's
                // state.
                changeGridMode(!state.showGridMode)
            },
            onBackClick = popBack
        )
        if (state.showDetail) {
            val book = state.selectedBook
            // weight(1f) lets the picture and description scroll while the Open button stays fixed
            // under them.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The picture is 60% of the width and square.
                DefaultImage(Modifier.fillMaxWidth(0.6f).aspectRatio(1f), uri = book.imageUri)
                Text(text = book.description, modifier = Modifier.padding(vertical = 24.dp))
            }
            CommonButton(text = stringResource(R.string.string_open), modifier = Modifier.padding(bottom = 40.dp)) {
                openBook(book)
            }
        } else {
            // Two columns in grid mode, one in list mode; e.g. six books fill three rows in grid
            // mode and six in list mode.
            LazyVerticalGrid(columns = GridCells.Fixed(if (state.showGridMode) 2 else 1)) {
                items(state.books) { book ->
                    Card(
                        modifier = Modifier
                            .padding(8.dp)
                            .clickable { onBook(book) }
                    ) {
                        // Pictures are square in the two-column grid and 2:1 in the single column,
                        // where each card is about twice as wide.
                        DefaultImage(Modifier.fillMaxWidth().aspectRatio(if (state.showGridMode) 1f else 2f), uri = book.imageUri)
                        Text(text = book.name, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.titleSmall)
                    }
                }
            }
        }
    }
}
