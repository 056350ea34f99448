// Stand-in for the WuQi Bluetooth SDK (org.wuqi.*, not served by any registry): the link an upgrade runs over.
package org.wuqi.android.wuqibluetooth.communication

interface ICommunicationMode

abstract class BluetoothMode : ICommunicationMode
