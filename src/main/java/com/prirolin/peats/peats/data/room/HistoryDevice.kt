/*
 * Room entity for remembered earbuds, keyed by MAC, with display images, colour, connection flags
 * and first and last connection times.
 */
package com.prirolin.peats.peats.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 历史连接过的设备，以经典蓝牙地址为主键
 */
@Entity
data class HistoryDevice(
    @PrimaryKey val mac: String,
    val name: String,
    val imageUri: String,
    val imageBgUri: String,
    val imageRes: Int,
    val color: Int,
    val isConnected: Boolean,
    val hasMapFindFeature: Boolean,
    val firstConnectTimestamp: Long,
    val lastConnectTimestamp: Long,
) {
    /**
     * Gives a base row with lastConnectTimestamp 0 and both flags false, meant to be filled in by
     * copy.
     */
    companion object {
        /**
         * A new row: first connected now, no images, colour -1 (none chosen).
         */
        fun initial() = HistoryDevice(
            "", "", "", "", 0, -1, false, false, System.currentTimeMillis(), 0
        )
    }
}
