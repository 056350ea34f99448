/*
 * Shows a language picker with a back-button title bar above a lazy list of the view model's
 * appLocales. The list keeps the picked row in local Compose state, starting from the view model's
 * current index. A tap first moves that mark, then passes the locale, a Context and an "is row 0"
 * flag to changeLanguage.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText2
import com.prirolin.peats.peats.ui.viewModel.LanguageViewModel

@Composable
fun LanguageScreen(
    modifier: Modifier,
    pop: () -> Unit
) {
    // The view model is left to its hiltViewModel default, and pop is run only from the title
    // bar's back click.
    LanguageScreenContent(modifier = modifier, function = pop)
}

@Composable
private fun LanguageScreenContent(
    modifier: Modifier,
    model: LanguageViewModel = hiltViewModel(),
    function: () -> Unit
) {
    // Read here because composition locals can't be read inside the non-composable onClick lambda
    // that needs the Context.
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitleView(
            title = stringResource(R.string.string_title_language),
            onBackClick = {
                function.invoke()
            })

        val indexState = remember {
            // Seeded from currSelectIndex once; all rows share it, so a tap moves the one mark.
            mutableStateOf(model.getCurrSelectIndex())
        }
        LazyColumn {
            // Only row 0 is flagged true, both to changeLanguage and as isAutoSystem to
            // getCustomDisplay.
            itemsIndexed(model.appLocales) { index, locale ->
                MenuItemView(
                    onClick = {
                        indexState.value = index
                        model.changeLanguage(locale,context,index==0)
                    }
                ) {
                    // The title asks getCustomDisplay with true as its second argument, and the
                    // text uses its default. After a tap on row 2, indexState becomes 2, so only
                    // row 2 shows its mark.
                    MenuText2(
                        title = stringResource(id=model.getCustomDisplay(locale,true,index==0)),
                        text = stringResource(id=model.getCustomDisplay(locale,isAutoSystem = index==0)),
                        visible = indexState.value == index
                    )
                }
            }
        }
    }
}
