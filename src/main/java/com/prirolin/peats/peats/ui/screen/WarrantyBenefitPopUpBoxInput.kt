package com.prirolin.peats.peats.ui.screen

import androidx.compose.ui.input.pointer.PointerInputScope

// Pointer input handler that does nothing with the received events
private suspend fun PointerInputScope.warrantyBenefitPopUpBoxInput() {
}
