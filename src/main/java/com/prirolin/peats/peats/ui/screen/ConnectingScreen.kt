/*
 * Shows a full-screen placeholder with one connecting message centered both ways; fillMaxSize
 * extends the caller's modifier, so any padding it carries still applies.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R

@Composable
fun ConnectingScreen(modifier: Modifier) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text comes from string resources, so it follows the device locale.
        Text(text = stringResource(id = R.string.string_connecting))
    }
}
