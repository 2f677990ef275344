/*
 * Application subclass whose onCreate only defers to the platform default.
 */
package com.valtavo.msdk;

import android.app.Application;

public class XiPuSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
