/*
 * Extension helpers that read a Bluetooth device's name and address and store both through
 * DataStoreManager. On Android 12 and later the name getter checks the BLUETOOTH_CONNECT runtime
 * permission first and returns fixed fallback text instead of the name when it is missing.
 * saveDeviceInfo writes the resulting values on the IO dispatcher.
 */
package com.prirolin.peats.peats.ktx

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

@get:SuppressLint("MissingPermission")
val BluetoothDevice.authorizedName: String
    get() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(
                    BaseApplication.appContext,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Timber.w("onStartConnected: 没有 BLUETOOTH_CONNECT 权限！！ ")
                return "permission denied"
            }
        }
        // Falls back to a fixed placeholder text when the device reports no name.
        return this.name ?: "未获取到"
    }

@get:SuppressLint("MissingPermission")
val BluetoothDevice.authorizedAddress: String
    get() {
        return this.address
    }

/** Function forms of the two properties above. */
@JvmName("authorizedNameOf") fun BluetoothDevice.getAuthorizedName() = authorizedName
@JvmName("authorizedAddressOf") fun BluetoothDevice.getAuthorizedAddress() = authorizedAddress

/**
 * Both saved values come from the properties above, so a denied permission stores the text
 * "permission denied" as the name.
 */
suspend fun BluetoothDevice.saveDeviceInfo() {
    withContext(Dispatchers.IO) {
        DataStoreManager.save("SP_KEY_HEADSET_BLUETOOTH_NAME", authorizedName)
        DataStoreManager.save("SP_KEY_HEADSET_CLASSIC_ADDRESS", authorizedAddress)
        Timber.v(
            "设备名称和地址已保存: $authorizedName [$authorizedAddress]"
        )
    }
}
