package com.prirolin.peats.peats.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地保存的 EQ：增益、频点、Q 值各存为 JSON 数组字符串，type 为 EqTypeEnum.code（默认 ADAPTIVE）
 */
@Entity
data class Eq(
    @PrimaryKey val id: String,
    val name: String,
    val gainJson: String,
    val freqJson: String,
    val qJson: String,
    val type: Int = 0,
    val timestamp: Long = System.currentTimeMillis(),
)
