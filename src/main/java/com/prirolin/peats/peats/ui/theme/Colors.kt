/*
 * Top-level Compose colors written as 0xAARRGGBB literals, grouped into light and dark
 * background/surface pairs, brand, text, component, gray and sky-blue sets. Only blue150 and
 * blue350 reference another constant, so editing one literal recolors nothing else even where
 * values match.
 */
package com.prirolin.peats.peats.ui.theme

import androidx.compose.ui.graphics.Color

// 背景
val BackgroundLight = Color(0xFFF7FBFA)
val OnBackgroundLight = Color(0xFF000000)
val SurfaceColorLight = Color(0xFFFFFFFF)
val OnSurfaceColorLight = Color(0xFF000000)

val BackgroundDark = Color(0xFF0F0F0F)
/**
 * Hex digit case does not matter, so this equals OnSurfaceColorDark.
 */
val OnBackgroundDark = Color(0xffFFFFFF)
val SurfaceColorDark = Color(0xFF171819)
val OnSurfaceColorDark = Color(0xFFFFFFFF)

// 品牌颜色
val soundpeatsBlue = Color(0xFF1FBAFF)
val SoundpeatsBank = Color(0xFF0E0000)
val SoundpeatsWrite = Color(0xFFFFFFFF)
/**
 * blue150 and blue350 both alias soundpeatsBlue, so changing soundpeatsBlue recolors all three.
 */
val blue150 = soundpeatsBlue
val blue350 = blue150

// 文字颜色
val HintColor = Color(0xFF4A4A4A) //次要文字, 提示文字
val tintColor = Color(0xFF767676) //描述文字

/**
 * Alpha 0x80 gives about half opacity over the brand blue RGB, but it is a separate literal that
 * does not follow soundpeatsBlue.
 */
val verificationCodeButtonColor = Color(0x801FBAFF) // 半透明的品牌蓝
val mainIconColor = Color(0xFF9FA0A0) // 如需调浅, 在这里改

// ui-components颜色
val SliderInactiveTrackColor = Color(0xFFE5E5E5) // 滑块轨道
val bottomDividerColor = Color(0xFFF0F0F0) // 底部分割线
val bottomDividerColor_N = Color(0xFF1C1C1C) // 底部分割线
val bgComponentsColor = Color(0xFF9FA0A0) // 组件背景, 按需叠加透明度

// 灰色
val Black70 = Color(0xFF26272B)
val Black100 = Color(0xFF171819)
val Black800 = Color(0xFF0F0F0F)
val Black900 = Color(0xFF0E0000)
val Black1000 = Color(0xFF000000)

val Gray100 = Color(0xFF9FA0A0)
val gray200 = Color(0xFFCACACA)

val White800 = Color(0xFFF7FBFA)

val Gray801 = Color(0xFFF9F9F9)
val White1000 = Color(0xFFFFFFFF)

// 天蓝色
val SkyBlue100 = Color(0x801FBAFF)
val SkyBlue200 = Color(0xFF1FBAFF)
val SkyBlue300 = Color(0xFF8FDCFF)
val SkyBlue700 = Color(0xFF1FBAFF)
val SkyBlue750 = Color(0xFF00BDFF)
val CyanBlue800 = Color(0xFF35FFFF)

val DEDED6 = Color(0xFFDEDED6)
val E3E3E3 = Color(0xFFE3E3E3)
