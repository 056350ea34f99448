/*
 * Composables that load remote images with Coil and play a PAG asset animation. AvatarImage keeps
 * a loading flag that Coil's callbacks update, and that flag drives a fading placeholder.
 * EarphoneBatteryImage stacks a right and a left earbud image and fades each one between 0.2 and 1
 * alpha as its connection flag changes. Each earbud, and the case, gets a battery row that passes
 * a clamped 0–1 fraction to BatteryIcon. The preview functions render each composable with sample
 * inputs.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material3.fade
import com.google.accompanist.placeholder.placeholder
import com.prirolin.peats.R
import org.libpag.PAGImageView

/**
 * 头像小组件（圆形）
 */
@Composable
fun AvatarImage(
    url: String
) {
    // Starts true so the placeholder shows before Coil's first callback. It is cleared on both
    // success and error, so a failed load shows the error drawable without the overlay on top.
    val loading = remember { mutableStateOf(true) }
    val context = LocalContext.current
    // Clipping comes before the placeholder, so the placeholder is drawn inside the 88dp circle
    // rather than as a square.
    val modifier = Modifier
        .padding(start = 12.dp)
        .size(88.dp)
        .clip(CircleShape)
        .zIndex(5F)
        .placeholder(
            visible = loading.value,
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
            highlight = PlaceholderHighlight.fade(),
        )
    // Only an error drawable is set here. The placeholder modifier above covers the loading state.
    val imageRequest = ImageRequest.Builder(context)
        .data(url)
        .crossfade(true)
        .error(R.drawable.app_img_avatar_placeholder)
        .build()
    // FillBounds stretches the picture to the circle and ignores its own aspect ratio.
    AsyncImage(
        model = imageRequest,
        contentDescription = null,
        modifier = modifier,
        onLoading = { loading.value = true },
        onSuccess = {
            loading.value = false
        },
        onError = {
            loading.value = false
        },
        contentScale = ContentScale.FillBounds
    )
}

/**
 * 耳机图片电量状态
 */
@Composable
fun EarphoneBatteryImage(
    modifier: Modifier = Modifier,
    single: Boolean = false,
    leftUrl: String = "",
    rightUrl: String = "",
    leftBattery: Int = 100,
    rightBattery: Int = 100,
    boxBattery: Int = 100,
    leftConnected: Boolean = false,
    rightConnected: Boolean = false,
) {
    val batterFontStyle = MaterialTheme.typography.titleMedium
    val textPadding = 6.dp
    val context = LocalContext.current

    // Starts at the disconnected alpha of 0.2. If the first composition arrives with leftConnected
    // true, the image fades from 0.2 up to 1 over 800ms, not from 0. remember keeps the current
    // value across recompositions.
    val leftAnimateTo = remember { Animatable(0.2f) }

    val rightAnimateTo = remember { Animatable(0.2f) }

    // In single mode this animates to 40dp and is used to push the left battery icon 40dp left and
    // 40dp down. Toggling single animates the shift instead of jumping.
    val padding by animateDpAsState(
        if (single) 40.dp else 0.dp, label = ""
    )



    // The effect restarts whenever leftConnected changes, which cancels a running animateTo. The
    // new animation continues from the current value: a flip at alpha 0.6 heads to the new target
    // from 0.6.
    LaunchedEffect(leftConnected) {
        leftAnimateTo.animateTo(if (leftConnected) 1f else 0.2f, tween(800))
    }

    LaunchedEffect(rightConnected) {
        rightAnimateTo.animateTo(if (rightConnected) 1f else 0.2f, tween(800))
    }

    // The outer Box lets the case battery row overlay the bottom-end corner of the earbud area.
    Box {
        // The caller's modifier, usually a size, applies to the earbud area only, inset by 10dp.
        Box(
            modifier = modifier.padding(10.dp)
        ) {
            // 如果是单耳就不显示右耳
            if (!single) {
                // The right earbud is drawn first, so the left earbud, composed later in the same
                // Box, sits on top of it.
                Box {
                    // Width is about 1.18 times height. A 340dp-wide image is 289dp tall. No error
                    // painter is given, so a failed load leaves the area empty.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(rightUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.aspectRatio(1.1764705882352942f),
                        alpha = rightAnimateTo.value,
                        contentScale = ContentScale.FillBounds,
                        onError = { },
                    )
                    // Anchored bottom-end, then moved 20dp left and 100dp up. It uses the same
                    // Animatable as the image, so the label dims together with its earbud.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .offset(
                                x = (-20).dp,
                                y = (-100).dp,
                            )
                            .padding(end = 10.dp, bottom = 10.dp)
                            .alpha(rightAnimateTo.value),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "R",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            style = batterFontStyle
                        )
                        Spacer(modifier = Modifier.width(textPadding))
                        // Out-of-range values are clamped before scaling. For example, 130 gives
                        // 1.0, -5 gives 0.0 and 45 gives 0.45.
                        BatteryIcon(
                            chargePercentage = rightBattery.coerceIn(0, 100) / 100f,
                            modifier = Modifier.size(36.dp, 16.dp)
                        )
                    }
                }
            }

            // 左耳，叠在右耳之上
            Box {
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(leftUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.aspectRatio(1.1764705882352942f),
                    alpha = leftAnimateTo.value,
                    contentScale = ContentScale.FillBounds,
                    onError = { },
                )

                // Anchored bottom-center, then moved 50dp right and 20dp up.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset(x = 50.dp, y = (-20).dp)
                        .padding(end = 10.dp, bottom = 10.dp)
                        .alpha(leftAnimateTo.value),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In single mode only the L label is dropped. The Spacer below stays, so the
                    // icon still starts textPadding in.
                    if(!single) Text(
                        text = "L",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = batterFontStyle
                    )
                    Spacer(modifier = Modifier.width(textPadding))
                    // The offset comes after size, so it moves the drawn icon without changing the
                    // Row's layout. With single true, the offset is (-40dp, 40dp).
                    BatteryIcon(
                        chargePercentage = leftBattery.coerceIn(0, 100) / 100f,
                        modifier = Modifier
                            .size(36.dp, 16.dp)
                            .offset(
                                x = -padding,
                                y = padding,
                            )
                    )
                }
            }

            // 阴影
            if (!single) Image(
                painter = painterResource(id = R.drawable.image_home_ear_shadow),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .offset(56.dp, 0.dp)
            )
        }

        // 盒子电量
        AnimatedVisibility(
            visible = boxBattery in 1..100,
            modifier = Modifier.align(Alignment.BottomEnd),
        ) {
            // This row is visible only while boxBattery is in 1..100. A value of 0, a negative
            // value or anything above 100 hides it. The default of 100 shows it.
            Row(
                modifier = Modifier.padding(10.dp, 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The tint forces the drawable to white whatever its own colors are.
                Icon(
                    painter = painterResource(id = R.drawable.icon_box_battery),
                    contentDescription = "",
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.width(textPadding))
                BatteryIcon(
                    chargePercentage = boxBattery.coerceIn(0, 100) / 100f,
                    modifier = Modifier.size(36.dp, 16.dp)
                )
            }
        }

    }
}


/**
 * 商品完整图 圆形状
 */
@Composable
fun ProductRoundImage(
    modifier: Modifier = Modifier,
    uri: String
) {
    val context = LocalContext.current
    // aspectRatio 1 keeps the card square, so the circular clip and the 2dp white border form a
    // true circle.
    Card(
        modifier = modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .border(2.dp, Color.White, CircleShape),
    ) {
        // A 60%-alpha surface color fills the circle behind the product picture.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.6f)
                ),
            contentAlignment = Alignment.Center,
        ) {
            val data = ImageRequest.Builder(context)
                .data(uri)
                .crossfade(true)
                .build()
            // The image is inset 24dp from the circle's edge and uses AsyncImage's default content
            // scale.
            AsyncImage(
                model = data,
                contentDescription = null,
                modifier = Modifier
                    .padding(24.dp)
                    .fillMaxSize(),
            )
        }
    }
}

/**
 * 通用
 */
@Composable
fun DefaultImage(
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: Painter? = null,
    error: Painter? = null,
    uri: String
) {
    val context = LocalContext.current
    // Placeholder and error are passed straight to Coil. When they are null, nothing is drawn
    // while loading or after a failure.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(uri)
            .crossfade(true)
            .build(),
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        error = error,
        contentScale = contentScale,
    )
}


/**
 * PAG动画
 */
@Composable
fun PagView(
    modifier: Modifier = Modifier,
    assetPath: String,
    repeatCount: Int = 0
) {
    val path = rememberUpdatedState(newValue = "assets://${assetPath}")

    // Setup order inside the factory: set the path, start playback, attach the listener, then set
    // the repeat count.
    AndroidView(
        factory = {
            PAGImageView(it).apply {
                this.path =  path.value
                this.play()
                this.addListener(PagViewPagListener())
                this.setRepeatCount(repeatCount)
            }
        },
        modifier = modifier
    )

}

@Preview
@Composable
fun PagViewPreview() {
    // The preview renders PagView with a sample asset path.
    PagView(
        assetPath = "assets://pag/anim_eq_adaptive_test.pag",
    )
}

@Preview
@Composable
fun AvatarImagePreview() {
    // The preview renders the avatar with a remote sample image.
    AvatarImage(
        url = "https://images.example/20230517_a5067d2e2ede4ec68437aadda6bd794a_20230517170651A001.png",
    )
}

@Preview
@Composable
fun EarphoneImageV2Preview() {
    // The connection flags default to false, so both earbuds render at 0.2 alpha. boxBattery
    // defaults to 100, so the case row is shown.
    EarphoneBatteryImage(
        modifier = Modifier.size(400.dp),
        leftUrl = "https://images.example/20230517_4009e1cd26ae491cba36ea9fd312cc43_20230517170739A002.png",
        rightUrl = "https://images.example/20230517_76bfa85962ae4726bc43a2d33a81c046_20230517170745A003.png",
    )
}

@Preview
@Composable
fun ProductImageRoundPreview() {
    // The preview renders the round product image with a sample URI.
    ProductRoundImage(
        uri = "https://images.example/20230517_a5067d2e2ede4ec68437aadda6bd794a_20230517170651A001.png"
    )
}

@Preview
@Composable
fun DefaultImagePreview() {
    // The preview renders DefaultImage with Fit scaling and no placeholder or error painter.
    DefaultImage(
        uri = "https://images.example/20230517_a5067d2e2ede4ec68437aadda6bd794a_20230517170651A001.png"
    )
}
