/** Stand-in for the go3k ZYWebView helper (not served by any registry): only keeps the activity. */
package org.go3k.utilities;

import android.app.Activity;

public class ZYWebView {

    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }
}
