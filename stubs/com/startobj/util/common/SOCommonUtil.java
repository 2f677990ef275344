/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): resources looked up by name. */
package com.startobj.util.common;

import android.content.Context;

public class SOCommonUtil {

    public static boolean hasContext(Context context) {
        return context != null;
    }

    public static int getRes4Id(Context context, String name) {
        return res(context, name, "id");
    }

    public static int getRes4Lay(Context context, String name) {
        return res(context, name, "layout");
    }

    public static int getRes4Str(Context context, String name) {
        return res(context, name, "string");
    }

    public static int getRes4Dra(Context context, String name) {
        return res(context, name, "drawable");
    }

    public static int getRes4Col(Context context, String name) {
        return res(context, name, "color");
    }

    /** The string resource of that name. */
    public static String S(Context context, String name) {
        return context.getString(getRes4Str(context, name));
    }

    private static int res(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
