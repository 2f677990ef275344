/** Stand-in for Cocos2d-x's Cocos2dxHelper (not served by any registry): prefs in "Cocos2dxPrefsFile", writable path = app files folder. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context sContext;

    public static void init(Activity activity) {
        sContext = activity;
    }

    public static void setStringForKey(String key, String value) {
        sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getCocos2dxWritablePath() {
        return sContext.getFilesDir().getAbsolutePath();
    }
}
