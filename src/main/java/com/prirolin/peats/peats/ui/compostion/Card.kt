/*
 * Renders a list of remembered devices as image cards, each showing the device picture, name, MAC
 * and connection state. ProductCards walks the device list and emits one ProductCard per entry. It
 * decides per entry whether that card counts as connected by comparing the entry's MAC with
 * currMac and reading BtConnectStatusModel. ProductCard lays a background, a text column and an
 * optional map button on top of each other in one Box. The sample devices at the top feed only the
 * two previews at the bottom.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.prirolin.peats.R
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.room.HistoryDevice

/**
 * Sample data for the previews: historyDevice0 and historyDevice1 are built with the same values,
 * so both preview cards look the same.
 */
val historyDevice0 = HistoryDevice.initial().copy(
    name = "SOUNDPEATS Air3", imageUri = "https://www.baidu.com/img/PCtm_d9c8750bed0b3c7d089fa7d55720d6cf.png",
    isConnected = true, imageRes = R.drawable.icon_card_image
)
val historyDevice1 = HistoryDevice.initial().copy(
    name = "SOUNDPEATS Air3", imageUri = "https://www.baidu.com/img/PCtm_d9c8750bed0b3c7d089fa7d55720d6cf.png",
    isConnected = true, imageRes = R.drawable.icon_card_image
)
/**
 * Copies historyDevice1 with isConnected cleared; ProductCards ignores that flag and derives
 * connection from currMac instead.
 */
val historyDevice2 = historyDevice1.copy(isConnected = false)
val historyDevice3 = historyDevice1.copy(isConnected = false)
/**
 * Differs from the disconnected copies only by name, so the preview shows one card with different
 * text.
 */
val historyDevice4 = historyDevice1.copy(name = "SOUNDPEATS H1", isConnected = false)

/**
 * 此Composable用于循环历史记录式的展示设备
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductCards(
    modifier: Modifier = Modifier,
    historyDevices: List<HistoryDevice>,
    onLongClick: (HistoryDevice) -> Unit,
    currMac: String,
    navigateMapFind: (String) -> Unit,
    onClick: (String) -> Unit
) {
    // The outer Column holds the cards plus a trailing Spacer, so the last card is not flush with
    // the bottom.
    Column {
        Column {
            historyDevices.forEach {
                // Each card's modifier is built here, so every ProductCard receives the same
                // padding, clip, click and zIndex chain.
                ProductCard(
                    modifier = Modifier
                        .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 0.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .combinedClickable(
                            onLongClick = {
                                onLongClick(it)
                            },
                            onClick = {
                                onClick(it.mac)
                            },
                        )
                        .zIndex(-10f),
                    deviceImage = it.imageUri, deviceName = it.name,
                    isConnected = it.mac == currMac
                            && BtConnectStatusModel.state.value.systemConnected
                            && BtConnectStatusModel.state.value.appConnected,
                    cardBg = it.imageBgUri,
                    deviceMac = it.mac,
                    hasMapFindFeature = it.hasMapFindFeature,
                    navigateMapFind = navigateMapFind
                )
            }
        }
        // Padding of 20dp on every side gives this empty Spacer 40dp of height below the last
        // card.
        Spacer(Modifier.padding(20.dp))
    }
}

/**
 * Draws one card 192dp tall and full width, with three layers stacked in the Box: a background,
 * then a Row of image and text, then the map button aligned top end.
 */
@Composable
fun ProductCard(
    modifier: Modifier = Modifier,
    deviceImage: String, cardBg: String, deviceName: String,
    deviceMac: String, isConnected: Boolean, hasMapFindFeature: Boolean,
    navigateMapFind: (String) -> Unit
) {
    Box(
        modifier = modifier
            .background(Color.Transparent)
            .clip(RoundedCornerShape(8.dp))
            .height(192.dp)
            .fillMaxWidth()
    ) {
        // A blank cardBg, including one made only of spaces, falls back to a flat box in the
        // theme's outline colour instead of loading an image.
        if (cardBg.isNotBlank()) {
            DefaultImage(
                modifier = Modifier.fillMaxSize(),
                uri = cardBg,
                contentScale = ContentScale.FillBounds
            )
        } else {
            Box(modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.outline))
        }
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The 128dp device image sits left of the text column, and the whole Row is vertically
            // centred.
            DefaultImage(Modifier.size(128.dp), uri = deviceImage)
            Column(
                modifier = Modifier.padding(start = 20.dp, top = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = deviceName,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                // A Spacer with only top padding adds 10dp of vertical gap between the name and
                // the MAC.
                Spacer(Modifier.padding(top = 10.dp))
                Text(
                    text = deviceMac,
                    color = Color.White,
                    style = MaterialTheme.typography.titleSmall
                )
                Row(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 8dp green dot appears only when connected, so a disconnected card shows
                    // neither a dot nor a label.
                    if (isConnected) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(Color.Green)
                        )
                    }
                    // This Text is still placed when the label is empty, so its 14dp start padding
                    // stays in the layout either way.
                    Text(
                        text = (if (isConnected) stringResource(id = R.string.string_connected) else ""),
                        modifier = Modifier
                            .padding(start = 14.dp)
                            .offset(y = (-2).dp),
                        color = Color.White,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
            }
        }
        // The map button is visible only for a disconnected device that has the feature. With
        // isConnected=false and hasMapFindFeature=true it shows; with isConnected=true it stays
        // hidden whatever the feature flag says.
        AnimatedVisibility(
            visible = !isConnected && hasMapFindFeature,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // Only the MAC is passed on, matching the String parameter of navigateMapFind.
                    navigateMapFind(deviceMac)
                }
                .padding(12.dp)
                .align(Alignment.TopEnd),
        ) {
            // The modifier order is size 48, then clip, then clickable, then padding 12. This
            // gives a 48dp touch area around a 24dp icon, with the ripple clipped to 8dp corners.
            Image(
                modifier = Modifier
                    .size(24.dp),
                painter = painterResource(id = R.drawable.icon_device_card_map),
                contentDescription = null,
            )
        }
    }
}

/**
 * Previews the full list using the five sample devices; each card's connected state depends on
 * whether its MAC equals the given currMac.
 */
@Preview(showBackground = true)
@Composable
fun ProductCardsPreview() {
    val list = remember {
        mutableListOf(
            historyDevice0, historyDevice1, historyDevice2, historyDevice3, historyDevice4
        )
    }
    // The trailing empty lambda is the onClick argument, so taps in the preview do nothing.
    ProductCards(
        historyDevices = list,
        onLongClick = {

        }, currMac = "11:22:44:55",
        navigateMapFind = {

        }) {}
}

/**
 * Previews one card with isConnected forced to true, so the green dot and label show but the map
 * button stays hidden even though hasMapFindFeature is true.
 */
@Preview(showBackground = true)
@Composable
fun ProductCardPreview() {
    ProductCard(
        deviceImage = historyDevice1.imageUri,
        cardBg = historyDevice1.imageBgUri,
        deviceName = historyDevice1.name,
        deviceMac = historyDevice1.mac,
        isConnected = true,
        hasMapFindFeature = true,
        navigateMapFind = {}
    )
}
