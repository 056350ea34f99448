/*
 * Builds the app's custom bottom-sheet menus in Compose, plus previews. BottomSheetDialog opens a
 * full-window Dialog and hands its lists to BottomSheetContent, which draws a dimmed backdrop with
 * a rounded panel at the bottom. That panel stacks rows from either BottomSheetListItem or
 * BottomSheetImageListItem, with an optional cancel row. Each row's click first runs onDismiss and
 * then reports the row's index. BottomSheetProduct instead uses Material3's ModalBottomSheet to
 * list products and reports a product's id and name.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.remote.dto.response.ProductItemResponse

/**
 * bottom sheet dialog list item
 */
@Composable
fun BottomSheetListItem(vector: ImageVector? = null, title: String, onItemClick: () -> Unit) {
    // The whole row is the click target because clickable comes before padding, so the 16dp inset
    // also responds to taps.
    Row(
        modifier = Modifier
            .clickable(onClick = {
                onItemClick()
            })
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When vector is null, only the title is shown; the title also serves as the icon's
        // content description.
        if (vector != null) {
            Icon(imageVector = vector, contentDescription = title)
        }
        // The 4dp spacer is added even without an icon, and Center arrangement centres spacer and
        // title together.
        Spacer(modifier = Modifier.width(4.dp))
        MenuText(title)
    }
}

/**
 * bottom sheet dialog list item with images
 * @param image String? image url
 * @param title String
 * @param backgroundImage String? the background image url
 * @param onItemClick () -> Unit
 */
@Composable
fun BottomSheetImageListItem(
    image: String? = null,
    title: String,
    backgroundImage: String? = null,
    onItemClick: () -> Unit
) {

    // Fixed 80dp-high container; its children are drawn in order, so the background image sits
    // underneath the clickable row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
    ) {

        // A null background leaves the row over whatever the surrounding panel draws.
        if (backgroundImage != null) {
            DefaultImage(
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillBounds,
                uri = backgroundImage
            )
        }

        // Only this row is clickable; the background image takes no clicks of its own.
        Row(
            modifier = Modifier
                .clickable(onClick = {
                    onItemClick()
                })
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null image gives a text-only row, laid out like BottomSheetListItem.
            if (image != null) {
                DefaultImage(
                    modifier = Modifier.size(72.dp), uri = image
                )
            }
            Spacer(modifier = Modifier.width(4.dp))
            MenuText(title)
        }
    }
}

/**
 * bottom sheet dialog content
 * @param modifier Modifier
 * @param iconItems List<Pair<String, ImageVector?>>?
 * @param imageItems List<Triple<String, String?, String?>>? the third string is the background image
 * @param showCancel Boolean
 * @param onDismiss () -> Unit
 */
@Composable
fun BottomSheetContent(
    modifier: Modifier = Modifier,
    iconItems: List<Pair<String, ImageVector?>>? = null,
    imageItems: List<Triple<String, String?, String?>>? = null,
    showCancel: Boolean = true,
    onBackgroundClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onItemClick: (index: Int) -> Unit
) {
    // Full-screen 60% black scrim; taps that reach it run onBackgroundClick, which is a no-op
    // unless the caller supplies one.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(onClick = onBackgroundClick)
    ) {
        // The caller's modifier is applied to this inner full-size layer, not to the scrim.
        Box(
            modifier = modifier.fillMaxSize()
        ) {
            // systemBarsPadding comes first so the panel stays clear of the system bars. clip
            // comes before background so the surface colour takes the 20dp top-rounded shape.
            // align(BottomCenter) pins the panel to the bottom of the screen.
            Column(
                modifier = Modifier
                    .systemBarsPadding()
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp))
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
                    .background(MaterialTheme.colorScheme.surface)
                    ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // iconItems wins when both lists are given; imageItems is ignored in that case. If
                // both are null, only the cancel row can appear.
                if (iconItems != null) {
                    // Each Pair is (title, optional icon); index is the item's position in
                    // iconItems.
                    iconItems.forEachIndexed { index, pair ->
                        BottomSheetListItem(
                            vector = pair.second,
                            title = pair.first,
                            onItemClick = {
                                onDismiss()
                                onItemClick(index)
                            }
                        )
                        // A divider follows every item, including the last, which separates it
                        // from the cancel row.
                        HorizontalDivider()
                    }
                } else if (imageItems != null) {
                    // Each Triple is (title, image url, background image url), mapped onto
                    // BottomSheetImageListItem in that order.
                    imageItems.forEachIndexed { index, triple ->
                        BottomSheetImageListItem(
                            image = triple.second,
                            title = triple.first,
                            backgroundImage = triple.third,
                            onItemClick = {
                                onDismiss()
                                onItemClick(index)
                            }
                        )
                        // Same divider rule as for icon items.
                        HorizontalDivider()
                    }
                }
                // The cancel row only dismisses; it never calls onItemClick, so callers get no
                // index for it.
                if (showCancel) {
                    BottomSheetListItem(
                        title = stringResource(id = R.string.string_cancel),
                        onItemClick = onDismiss
                    )
                }
            }
        }

    }
}

/**
 * Shows BottomSheetContent in a Dialog. Back press and the default backdrop tap both end in
 * onDismiss, because onBackgroundClick defaults to calling onDismiss. usePlatformDefaultWidth =
 * false lets the content span the full width, so the scrim covers the window. A custom properties
 * value replaces both flags. showCancel is not forwarded, so the cancel row is always present.
 * Hiding the dialog is up to the caller, who must stop composing it after onDismiss.
 */
@Composable
fun BottomSheetDialog(
    iconItems: List<Pair<String, ImageVector?>>? = null,
    imageItems: List<Triple<String, String?, String?>>? = null,
    onDismiss: () -> Unit = {},
    onBackgroundClick: () -> Unit = {
        onDismiss()
    },
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = true,
        usePlatformDefaultWidth = false,
    ),
    onItemClick: (index: Int) -> Unit
) {

    // onDismissRequest fires on back press when dismissOnBackPress is true; it runs the same
    // onDismiss as the cancel row.
    Dialog(
        onDismissRequest = {
            onDismiss()
        },
        properties = properties
    ) {
        // Item clicks reach onItemClick only after onDismiss has run, since BottomSheetContent
        // calls them in that order.
        BottomSheetContent(
            iconItems = iconItems,
            imageItems = imageItems,
            onBackgroundClick = onBackgroundClick,
            onDismiss = onDismiss,
            onItemClick = {onItemClick(it)}
        )
    }

}

/**
 * Lists products in a Material3 ModalBottomSheet. Tapping a product reports its id and
 * productName. Dismissal by drag or outside tap reports through onDismiss. The default SheetState
 * is remembered per composition, so pass a state to control or observe the sheet from outside.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetProduct(
    modifier: Modifier = Modifier,
    products:List<ProductItemResponse>,
    state: SheetState = rememberModalBottomSheetState(),
    onItemClick: (String, String) -> Unit,
    onDismiss: () -> Unit = {}) {

    // onDismissRequest is wrapped so the caller's onDismiss runs when the sheet asks to close;
    // closing it is up to the caller.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = modifier,
        sheetState = state
    ) {

        // The column fills the sheet's height, and Center arrangement centres a short list
        // vertically.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.surface)
                .scrollable(
                    state = rememberScrollState(),
                    orientation = Orientation.Vertical
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
                // Items are tracked by position, with no key; inside the row lambda, `it` is the
                // current product.
                items(products){
                    // productImage becomes the row image. No background image is passed, and the
                    // trailing lambda is onItemClick.
                    BottomSheetImageListItem(image = it.productImage, title = it.productName) {
                        onItemClick(it.id, it.productName)
                    }
                }
        }
    }
}

/**
 * Preview with three identical products and the default sheet state; clicks and dismissal do
 * nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview(showBackground = true)
@Composable
fun BottomSheetProductPreview() {
    // A bare Modifier, so the sheet uses no extra layout settings.
    val modifier = Modifier
    // Constructor arguments are positional, so their order must match ProductItemResponse's
    // parameter order.
    val products = listOf(
        ProductItemResponse(
            "https://www.google.com/#q=accommodare",
            "appareat",
            "maximus",
            null,
            "possit",
            "intellegebat",
            "https://duckduckgo.com/?q=facilisi",
            "verterem",
            9281,
            "alterum",
            "torquent",
            "discere",
            "Sample Author",
            null,
            2664,
            "https://www.google.com/#q=ex",
            null
        ),
        ProductItemResponse(
            "https://www.google.com/#q=accommodare",
            "appareat",
            "maximus",
            null,
            "possit",
            "intellegebat",
            "https://duckduckgo.com/?q=facilisi",
            "verterem",
            9281,
            "alterum",
            "torquent",
            "discere",
            "Sample Author",
            null,
            2664,
            "https://www.google.com/#q=ex",
            null
        ),
        ProductItemResponse(
            "https://www.google.com/#q=accommodare",
            "appareat",
            "maximus",
            null,
            "possit",
            "intellegebat",
            "https://duckduckgo.com/?q=facilisi",
            "verterem",
            9281,
            "alterum",
            "torquent",
            "discere",
            "Sample Author",
            null,
            2664,
            "https://www.google.com/#q=ex",
            null
        )
    )
    // Both callbacks are empty, so the preview shows layout only.
    BottomSheetProduct(
        modifier = modifier,
        products = products,
        onItemClick = { _, _ -> },
        onDismiss = { },
    )
}


/**
 * A single list item with an icon, shown outside any sheet.
 */
@Preview(showBackground = true)
@Composable
fun BottomSheetListItemPreview() {
    // The click handler is empty.
    BottomSheetListItem(vector = Icons.Filled.Share, title = "照片", onItemClick = {})
}

/**
 * Icon-list variant; two items have null icons, so it shows both the icon and no-icon layouts,
 * followed by the default cancel row.
 */
@Preview(showBackground = true)
@Composable
fun BottomSheetContentPreview() {
    BottomSheetContent(
        iconItems = listOf(
            Pair("拍照", null),
            Pair("拍照", null),
            Pair("拍照", Icons.Filled.CameraAlt)
        ),
        onItemClick = { }
    )
}

/**
 * Image-list variant; it exercises the imageItems branch because iconItems is left null.
 */
@Preview(showBackground = true)
@Composable
fun BottomSheetContentPreview2() {
    // Every Triple here has a non-null third value, so the background-image branch runs for each
    // row.
    BottomSheetContent(
        imageItems = listOf(
            Triple("拍照", "image", ""),
            Triple("拍照", "image", ""),
            Triple("拍照", "image", "")
        ),
        onItemClick = { }
    )
}
