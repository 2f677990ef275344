/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): short toasts. */
package com.startobj.util.toast;

import android.content.Context;
import android.widget.Toast;

public class SOToastUtil {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
