/*
 * A singleton use case whose suspend invoke returns true on every call; a private helper gathers
 * the names of the audio devices the system reports as connected.
 */
package com.prirolin.peats.peats.doman

import android.content.Context
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository
import com.prirolin.peats.peats.util.getAllConnectedAudioDevices
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CheckAppCompatibilityUseCase @Inject constructor(
    private val historyDeviceRepository: HistoryDeviceRepository,
    @ApplicationContext private val context: Context,
) {
    suspend operator fun invoke(): Boolean {
        return true
    }

    // 获取系统耳机外设设备列表中的设备名字
    private suspend fun getSysConnectedDeviceNames(): Set<String> {
        // Converting to a set merges devices that share a name, so two headsets both reported
        // under one name count once.
        return getAllConnectedAudioDevices(context).map { it.name }.toSet()
    }
}
