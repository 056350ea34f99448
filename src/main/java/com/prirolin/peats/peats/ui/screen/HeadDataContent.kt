/*
 * Shows the recorded debug screen states as a scrollable list with the newest first, one clickable
 * card per state. Each card shows a function name looked up from the command hex, the command hex
 * itself and the payload hex. Tapping a card passes that state to resetState and then flips the
 * shared dialog flag.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.ktx.hexStringToByteArray
import com.prirolin.peats.peats.mvi.DebugScreenState

@Composable
internal fun HeadDataContent(
    timeMachine: TimeCapsule<DebugScreenState>?, resetState: (DebugScreenState) -> Unit,
    showStateDialog: MutableState<Boolean>,
) {
    LazyColumn(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The recorded list is reversed so the last recorded state is on top: states [A, B, C]
        // show as C, B, A. If timeMachine or its states is null, the let block is skipped and the
        // column stays empty.
        timeMachine?.states?.reversed()?.let { states ->
            items(states.size) { index ->
                val state = states[index]
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = true,
                    onClick = {
                        resetState(state)
                        showStateDialog.value = !showStateDialog.value
                    }, shape = MaterialTheme.shapes.medium
                ) {
                    Text(
                        FunctionEnum.getFunctionByByteArrayGetOrSet(
                            state.commonSendCommandHex.hexStringToByteArray()
                        ).name,
                        fontFamily = FontFamily.Serif,
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text("Command:", fontFamily = FontFamily.Serif)
                        Text(
                            state.commonSendCommandHex,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text("Payload:", fontFamily = FontFamily.Serif)
                        Text(
                            state.commonSendPayLoadHex ?: "",
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
                // Puts a 2dp gap between cards.
                Spacer(Modifier.height(2.dp))
            }
        }
    }
}
