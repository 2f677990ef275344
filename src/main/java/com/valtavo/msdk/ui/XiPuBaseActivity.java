/*
 * Base class for SDK activities that runs the XiPuBase setup hooks during onCreate. It also makes
 * every resource lookup use the language chosen through LocalMgrUtils.
 */
package com.valtavo.msdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.util.LocalMgrUtils;

abstract class XiPuBaseActivity extends Activity implements XiPuBase, View.OnClickListener {

    private String TAG = XiPuBaseActivity.class.getSimpleName();
    private XiPuSDKCallback mCallback;

    public XiPuSDKCallback getCallback() {
        return mCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is stored before the hooks run, so initExecute through initListener can
        // already use getCallback.
        mCallback = XiPuSDK.getInstance().getCallback();
        initExecute();
        // Passes the saved state, not the intent extras, so the bundle is null on a first launch.
        initData(savedInstanceState);
        initView();
        initListener();
    }


    @Override
    public Resources getResources() {
        // Sets the locale again on every call and updates the shared Resources in place, so
        // strings and layouts follow the stored language even when the system locale differs.
        Resources res = super.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(LocalMgrUtils.getSetLanguageLocale(getApplicationContext()));
        } else {
            config.locale = LocalMgrUtils.getSetLanguageLocale(getApplicationContext());
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Treats each start as a gain of focus; the override below only forwards the call to
        // super.
        onWindowFocusChanged(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
            
    }

    protected View backViewByName(String name) {
        return findViewById(SOCommonUtil.getRes4Id(this, name));
    }


}
