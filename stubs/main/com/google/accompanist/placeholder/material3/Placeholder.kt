// Stand-in for accompanist-placeholder-material3, which no registry serves: the Material 3 flavoured
// fade highlight, handing on to the served accompanist-placeholder.
package com.google.accompanist.placeholder.material3

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade as coreFade

@Composable
fun PlaceholderHighlight.Companion.fade(): PlaceholderHighlight =
    PlaceholderHighlight.coreFade(highlightColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.3f))
