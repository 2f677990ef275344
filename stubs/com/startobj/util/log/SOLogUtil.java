/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): logging switched by a flag. */
package com.startobj.util.log;

import android.util.Log;

public class SOLogUtil {

    public static void i(String tag, String msg, boolean show) {
        if (show)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg, boolean show) {
        if (show)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg, boolean show) {
        if (show)
            Log.e(tag, msg);
    }
}
