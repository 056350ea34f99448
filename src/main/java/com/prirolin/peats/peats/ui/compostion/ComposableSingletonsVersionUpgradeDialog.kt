/*
 * Holds composable content as values in one object, so each lambda is created once and the same
 * instance is reused wherever it is referenced. Most of these values render UpdateVersionDialog
 * with the sample version "v1.0.1". They vary isNeedUpdate and whether the dialog sits on a
 * full-screen dimmed Surface or is shown on its own.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R

/*
* ComposableSingletons$VersionUpgradeDialogKt
* UpdateVersionDialog组件预览
*/
internal object `ComposableSingletons$VersionUpgradeDialogKt` {

    internal val lambda_1: @Composable RowScope.() -> Unit = ComposableSingletonsVersionUpgradeDialog1

    /**
     * Gray cancel label in titleSmall, built for a RowScope such as a button row; the text comes
     * from the string_cancel resource, so it follows the app's locale.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.string_cancel), color = Color.Gray, style = MaterialTheme.typography.titleSmall)
    }

    /**
     * Optional-update case: isNeedUpdate is false and both cancel and confirm are passed as no-op
     * handlers.
     */
    internal val lambda_3: @Composable () -> Unit = @Composable {
        com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog(
            newVersion = "v1.0.1",
            isNeedUpdate = false,
            cancel = {}, confirm = {}
        )
    }

    // 半透明黑色背景下的弹窗
    internal val lambda_4: @Composable () -> Unit = @Composable {
        // Color(0x80000000) is ARGB, so alpha 0x80 = 128 of 255, roughly 50% black over the whole
        // screen behind the dialog.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color(0x80000000)
        ) {
            com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog(
                newVersion = "v1.0.1",
                isNeedUpdate = false,
                cancel = {}, confirm = {}
            )
        }
    }

    /**
     * Forced-update case: isNeedUpdate is true and only cancel is passed, with no confirm handler.
     */
    internal val lambda_5: @Composable () -> Unit = @Composable {
        com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog(
            newVersion = "v1.0.1",
            isNeedUpdate = true,
            cancel = {}
        )
    }

    internal val lambda_6: @Composable () -> Unit = @Composable {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color(0x80000000)
        ) {
            com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog(
                newVersion = "v1.0.1",
                isNeedUpdate = true,
                cancel = {}
            )
        }
    }

    /**
     * Same arguments as lambda_3, so it renders the same optional-update dialog.
     */
    internal val lambda_7: @Composable () -> Unit = @Composable {
        com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog(
            newVersion = "v1.0.1",
            isNeedUpdate = false,
            cancel = {}, confirm = {})
    }

    /**
     * Same content as lambda_4: the optional-update dialog drawn over the dimmed full-screen
     * Surface.
     */
    internal val lambda_8: @Composable () -> Unit = @Composable {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color(0x80000000)
        ) {
            com.prirolin.peats.peats.ui.compostion.UpdateVersionDialog(
                newVersion = "v1.0.1",
                isNeedUpdate = false,
                cancel = {}, confirm = {}
            )
        }
    }

    internal val lambda_9: @Composable () -> Unit = ComposableSingletonsVersionUpgradeDialog10

    internal val lambda_10: @Composable () -> Unit = ComposableSingletonsVersionUpgradeDialog2
}
