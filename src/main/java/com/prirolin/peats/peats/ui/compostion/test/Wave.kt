package com.prirolin.peats.peats.ui.compostion.test

/**
 * 波浪样式
 *
 * @property amplitude  振幅
 * @property frequency  频率
 */
data class Wave(
    val amplitude: Float,
    val frequency: Float
) {

}
