/*
 * Draws one status entry as an elevated button for the FunctionStatusEnum at the index, followed
 * by a 4 dp spacer. The button's click handler is a StatusClick and its label is a
 * StatusButtonContent, and both are remembered so recomposition reuses them.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

private class StatusItemContent(
    private val items: List<FunctionStatusEnum>,
    private val onApply: (String, String) -> Unit,
    private val setHex: String,
): @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = with(scope) {
        val item = items[index]
        ElevatedButton(
            onClick = remember(onApply,setHex,item) {
                StatusClick(
                    onApply,
                    setHex,
                    item
                )
            },
            content = remember(
                item
            ){
                StatusButtonContent(item)
            }
        )

        Spacer(modifier = Modifier.width(4.dp))
    }
}
