// Stand-in for the QCY SDK's utilities (com.renmeza.qcylibrary.utils, beyond the tree's files): its logger,
// handing on to android.util.Log.
package com.renmeza.qcylibrary.utils;

import android.util.Log;

public class BleLogger {
    public static void log(String tag, String msg) { Log.w(tag, msg); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
}
