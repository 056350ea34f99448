package com.prirolin.peats.peats.ui.screen

import androidx.compose.ui.tooling.preview.Preview

/** Preview of a component on the app background. */
@Preview(showBackground = true)
annotation class PreviewConnect

/** Preview of a whole screen with the system bars. */
@Preview(showBackground = true, showSystemUi = true)
annotation class PreviewScreen
