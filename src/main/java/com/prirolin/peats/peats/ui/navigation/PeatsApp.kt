/*
 * Root composable: matches the status and navigation bar icon style to the system light or dark
 * theme, then renders MainScreen inside PeatsTheme, passing the view model and finish callback
 * straight through.
 */
package com.prirolin.peats.peats.ui.navigation

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.prirolin.peats.peats.ui.screen.MainScreen
import com.prirolin.peats.peats.ui.theme.PeatsTheme
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel

/**
 * 整个Compose的导航入口
 */
@Composable
fun PeatsApp(
        homeViewModel: HomeViewModel,
        finish: () -> Unit,
) {

   // 获取当前视图
   val view = LocalView.current
   // 标识当前系统颜色是否为深色
   val darkTheme = isSystemInDarkTheme()

   // Keyed on view and darkTheme, so the bar appearance is applied again whenever the system theme
   // flips.
   DisposableEffect(view, darkTheme) {
      // 设置状态栏和导航栏的颜色模式
      val window = (view.context as? Activity)?.window
      // If the view's context is not an Activity, window is null and both bar settings below are
      // skipped.
      val windowInsetsController = window?.let { WindowCompat.getInsetsController(it, view) }

      // Light bars mean dark icons for a light theme; darkTheme true sets both flags false.
      windowInsetsController?.isAppearanceLightStatusBars = !darkTheme
      windowInsetsController?.isAppearanceLightNavigationBars = !darkTheme

      // Nothing is restored on dispose, so the last applied appearance stays on the window.
      onDispose {
      }
   }

   PeatsTheme {
      MainScreen(homeViewModel = homeViewModel, finish = finish)
   }

}
