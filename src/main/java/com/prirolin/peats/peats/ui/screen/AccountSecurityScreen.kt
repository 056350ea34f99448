/*
 * Shows the account-and-security screen: the public composable gets its view model from Hilt and
 * passes it, with the navigation callbacks, to a private view that draws a title bar and the
 * model's menu items. Clicking the first item calls the logout callback, and clicking the second
 * opens a confirmation dialog. Confirming that dialog asks the model to delete the account, and
 * the model's toLogin callback then forwards to onDeleteSuccess.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.navigation.compose.hiltViewModel
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText
import com.prirolin.peats.peats.ui.viewModel.AccountSecurityViewModel

@Composable
fun AccountSecurityScreen(modifier: Modifier,
                          onLogoutClick: () -> Unit = {},
                          onDeleteSuccess: () -> Unit = {},
                          onBackClick: () -> Unit = {}
) {
    // hiltViewModel scopes the model to the current navigation back-stack entry, or to the
    // activity when there is none.
    val model = hiltViewModel<AccountSecurityViewModel>()
    AccountSecurityScreenView(model,onBackClick, onLogoutClick, onDeleteSuccess)
}

@Composable
private fun AccountSecurityScreenView(model: AccountSecurityViewModel,
                                      onBackClick: () -> Unit,
                                      onLogoutClick: () -> Unit,
                                      onDeleteSuccess: () -> Unit
) {
      // remember keeps the dialog flag across recompositions but not across configuration changes,
      // because it is not rememberSaveable.
      var showAlert = remember { mutableStateOf(false) }
      Column(modifier = Modifier
          .padding(LocalPaddingValues.current),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start){
          Spacer(Modifier.padding(top = LocalPaddingValues.current.calculateTopPadding()))
          CommonTitleView(title = stringResource(R.string.string_account_and_security), onBackClick = onBackClick)
          // Each item's action is chosen by comparing its title with the titles at positions 0 and
          // 1. The order of menuItems therefore decides what an item does, and any item at
          // position 2 or later does nothing when clicked.
          model.menuItems.forEach { item ->
              MenuItemView(onClick = {
                    when(item.title) {
                        // If two items share a title, this branch is checked first and wins.
                        model.menuItems[0].title -> {
                            onLogoutClick?.invoke()
                        }
                        model.menuItems[1].title -> {
                            showAlert.value = true
                        }
                    }
              }) {
                  MenuText(text = stringResource(item.title))
              }
          }
          // The dialog is composed on every pass, and showDialog decides whether it is visible.
          DoubleButtonDialog(
              showDialog = showAlert.value,
              confirmText = stringResource(R.string.confirm_logout),
              cancelText = stringResource(R.string.string_cancel),
              title = stringResource(R.string.string_confirm_delete_account),
              message = stringResource(R.string.string_delete_account_tips),
              color = MaterialTheme.colorScheme.error,
              onDismiss = {
                  showAlert.value = false
              },
              onConfirm = {
                  model.deleteAccount(toLogin = {
                      onDeleteSuccess?.invoke()
                  })
              })
      }
}

@Preview
@Composable
fun AccountSecurityScreenPreview() {
    // Only onBackClick is given here, so the other callbacks keep their empty defaults.
    AccountSecurityScreen(modifier = Modifier,
        onBackClick = {

        }
    )
}
