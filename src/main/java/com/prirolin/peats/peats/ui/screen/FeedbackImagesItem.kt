/*
 * Draws the add-image tile in a lazy list: an 80 by 70 dp outlined box with rounded corners and a
 * tinted plus icon. Tapping it reads canAddCount from the current screen state. If no more images
 * are allowed, it shows the given text as a toast. Otherwise it opens the system photo picker for
 * images only, through a launcher the caller registered and whose list of Uris the caller handles.
 */
package com.prirolin.peats.peats.ui.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.mvi.FeedbackScreenState

@Composable
fun LazyItemScope.FeedbackImagesItem(
    state: State<FeedbackScreenState>,
    tipsPicCountText: String,
    imagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>
) {
    // The border and the clip use the same 10 dp shape, so the click ripple stays inside the drawn
    // rounded outline.
    Box(
        modifier = Modifier
            .padding(start = 24.dp)
            .width(80.dp)
            .height(70.dp)
            .border(
                1.dp,
                MaterialTheme.colorScheme.outlineVariant,
                RoundedCornerShape(10.dp)
            )
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                // state.value is read inside the click lambda, so the count is the one current at
                // tap time. A count of 0 or less blocks picking, for example when the image limit
                // has already been reached.
                if (state.value.canAddCount < 1) {
                    tipsPicCountText.showI18nToast()
                } else {
                    // The ImageOnly filter limits the picker to images.
                    imagePickerLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.outlineVariant)
        )
    }
}
