/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): dp to pixels. */
package com.startobj.util.device;

import android.content.Context;

public class SODensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
