/*
 * Switches the app to a new server: saves the URL under SP_KEY_BASE_URL, updates the view model,
 * clears login data, shows two toasts, then restarts the app after a one-second pause.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.prirolin.peats.base.utils.DataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 设置服务器地址任务
 */
class SetServerUrlTask(
    private val url: String,
    private val viewModel: AboutViewModel,
    private val context: Context
) {
    suspend fun run() {
        // 保存服务器地址
        DataStoreManager.save("SP_KEY_BASE_URL", url)
        viewModel.currentServerUrl.value = url

        // 清除登录信息
        viewModel.clearLoginInfo()

        ToastUtils.showLong("服务器地址已更改为: ${viewModel.getServerName(url)}")

        withContext(Dispatchers.Main) {
            Toast.makeText(context, "服务器地址已更改，应用将重启并要求重新登录", Toast.LENGTH_LONG).show()

            // The pause leaves time for the long toast to appear before restartApp runs.
            delay(1000)

            viewModel.restartApp()
        }
    }
}
