/*
 * Shows a language picker as a lazy list inside a column-based dialog. Each FunctionStatusEnum
 * entry becomes a clickable text row. Tapping a row passes that entry's first status code to
 * onSwitchLang and then closes the dialog by setting the shared boolean state to false. The row
 * whose code matches currLang gets a rounded background in the primary colour.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

@Composable
fun ColumnScope.SwitchLangDialogContent(
    languageVoices: List<FunctionStatusEnum>?, onSwitchLang: (code: Int) -> Unit, showSwitchLangDialogState: MutableState<Boolean>, currLang: Int
) {
    val modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp)

    // The list-building lambda is remembered with all four parameters as keys, so it is rebuilt
    // whenever any of them changes.
    val content: LazyListScope.() -> Unit = remember(languageVoices, onSwitchLang, showSwitchLangDialogState, currLang) {
        {
            // A null list is treated as empty, so the dialog shows no rows instead of failing.
            items((languageVoices ?: emptyList()), key = null) { fse ->
                val status by remember {
                    // Only index 0 of statusCode is used, so every entry needs at least one code;
                    // that value is both the reported language code and the one compared with
                    // currLang.
                    derivedStateOf { fse.statusCode[0].toInt() }
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp), contentAlignment = Alignment.CenterEnd
                ) {
                    val clickModifierOrigin = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(2.dp))
                        .clickable(
                            onClick = remember(onSwitchLang, showSwitchLangDialogState) {
                                {
                                    // The new code is reported before the dialog state is cleared,
                                    // so the caller gets the selection while the dialog is still
                                    // showing.
                                    onSwitchLang(status)
                                    showSwitchLangDialogState.value = false
                                }
                            }
                        )

                    // Highlight the entry of the currently selected language
                    val clickModifier = clickModifierOrigin.composed {
                        // For example, with currLang 2, only rows whose status is 2 get the
                        // highlight, and every other row keeps the plain modifier.
                        if (status == currLang) clip(RoundedCornerShape(4.dp)).background(MaterialTheme.colorScheme.primary) else this
                    }
                    Text(text = stringResource(fse.statusName), modifier = clickModifier.padding(horizontal = 10.dp, vertical = 2.dp))
                }

            }
        }
    }

    LazyColumn(modifier = modifier, content = content)
}
