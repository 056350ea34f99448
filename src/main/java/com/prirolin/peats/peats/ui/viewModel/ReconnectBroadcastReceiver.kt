/*
 * Listens for Bluetooth broadcasts and asks the monitor to reconnect when the device whose address
 * equals monitor.targetMac connects, either as an A2DP profile or as an ACL link. Each trigger
 * runs on the IO dispatcher in the view model's scope, so it ends with that view model, and passes
 * a label naming the broadcast that caused it.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ReconnectBroadcastReceiver(
  private val monitor: OtaUpgradeViewModel.ReconnectMonitor,
  private val model: OtaUpgradeViewModel
) : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    // A null intent gives a null action, which matches no branch, so the intent!! calls below run
    // only with a real intent.
    val action = intent?.action
    Timber.d("ReconnectMonitor: 收到蓝牙广播 action = $action")

    when (action) {
      BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
        // A missing state extra falls back to STATE_DISCONNECTED, so no reconnect is
        // triggered.
        val state = intent!!.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
        // API 33 and later use the typed overload; older versions fall back to the deprecated
        // untyped one.
        val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        } else {
          @Suppress("DEPRECATION")
          intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
        }

        if (state == BluetoothProfile.STATE_CONNECTED && device?.address == monitor.targetMac) {
          Timber.d("ReconnectMonitor: A2DP广播检测到连接")
          model.viewModelScope.launch(Dispatchers.IO) {
            monitor.triggerReconnect("A2DP广播监听")
          }
        }
      }
      // No connection-state check is made here, and one connection can deliver both this and the
      // A2DP broadcast, each calling triggerReconnect.
      BluetoothDevice.ACTION_ACL_CONNECTED -> {
        val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        } else {
          @Suppress("DEPRECATION")
          intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
        }

        if (device?.address == monitor.targetMac) {
          Timber.d("ReconnectMonitor: ACL广播检测到连接")
          model.viewModelScope.launch(Dispatchers.IO) {
            monitor.triggerReconnect("ACL广播监听")
          }
        }
      }
    }
  }
}
