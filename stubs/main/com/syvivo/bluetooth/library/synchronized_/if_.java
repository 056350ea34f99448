// Stand-in for the syvivo BLE library (com.syvivo.bluetooth.library, not served by any registry): its
// broadcast of link events to the app.
package com.syvivo.bluetooth.library.synchronized_;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

public class if_ {
    public static void do__5(Intent intent) {
        Utils.getApp().sendBroadcast(intent);
    }
}
