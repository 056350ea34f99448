package com.prirolin.peats.base.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.common.constant.SPKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

private val Context.settings by preferencesDataStore("peats_settings")

/**
 * 应用的设置存储（DataStore），key 见 SPKey。值的类型由默认值或所存的值决定。
 */
object DataStoreManager {

    /**
     * 一体机（非 TWS）耳机：产品类型为 2
     */
    val singleHeadset: Boolean get() = retrieve(SPKey.SP_KEY_DEVICE_TYPE, 0) == 2

    /**
     * 有主动降噪功能的版本
     */
    val ancVersion: Boolean get() = retrieve(SPKey.SP_KEY_HAS_ANC, false)

    /**
     * 同步读取；未保存过时返回 default
     */
    fun <T> retrieve(key: String, default: T): T = runBlocking {
        BaseApplication.appContext.settings.data.first()[keyOf(key, default)] ?: default
    }

    /**
     * 保存；value 为 null 时删除该 key
     */
    suspend fun <T> save(key: String, value: T) {
        BaseApplication.appContext.settings.edit { it[keyOf(key, value)] = value }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> keyOf(name: String, value: T): Preferences.Key<T> = when (value) {
        is Boolean -> booleanPreferencesKey(name)
        is Int -> intPreferencesKey(name)
        is Long -> longPreferencesKey(name)
        is Float -> floatPreferencesKey(name)
        is Double -> doublePreferencesKey(name)
        is Set<*> -> stringSetPreferencesKey(name)
        else -> stringPreferencesKey(name)
    } as Preferences.Key<T>
}
