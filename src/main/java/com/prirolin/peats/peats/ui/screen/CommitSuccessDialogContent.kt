/*
 * Shows a full-size panel with a bold centered title at the top, a scrollable message in the
 * middle and a full-width confirm bar at the bottom. All three texts come from string resources.
 * Tapping the confirm bar is the only action, and it calls onDismiss, so the caller decides what
 * closing means.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.prirolin.peats.R

/**
 * The ColumnScope receiver means this can only be called inside a column, although the weight
 * below uses the inner Column's own scope.
 */
@Composable
internal fun ColumnScope.CommitSuccessDialogContent(
    onDismiss: () -> Unit
) {
    // SpaceBetween keeps the title at the top and the confirm bar at the bottom, while the
    // weighted middle column takes the height left between them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.stirng_kind_tips),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        // weight(1f) gives this column a bounded height, which verticalScroll needs, so a long
        // message scrolls here instead of pushing the confirm bar off screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.string_feedback_commit_success_tips),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Left,
                style = MaterialTheme.typography.titleSmall
            )
        }

        // The background is applied before clickable, so the ripple draws over the coloured bar.
        // The padding comes after clickable, so the whole 16 dp-padded bar is the touch target.
        // The text stays white whatever the theme.
        Text(
            text = stringResource(id = R.string.string_confirm),
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary)
                .clickable { onDismiss() }
                .padding(vertical = 16.dp),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
