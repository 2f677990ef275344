/** Stand-in for the AppsFlyer SDK (not served by the registries used here): no tracking; the device id is made once and kept in SharedPreferences. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;
    public String devKey;

    public static AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        System.out.println("AppsFlyer init: devKey=" + devKey);
    }

    public void start(Context context) {
        System.out.println("AppsFlyer start");
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
