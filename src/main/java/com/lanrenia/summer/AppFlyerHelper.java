package com.lanrenia.summer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.valtavo.msdk.util.XDHelper;

public class AppFlyerHelper {

    /** The dev key is read from the string resource "af_dev_key" ("" when it is missing). */
    public static void initConext(Activity activity) {
        AppsFlyerLib.getInstance().init(XDHelper.getThirdParty(activity, "af_dev_key"), null, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
    }
}
