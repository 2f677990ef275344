/** Stand-in for Facebook's SDK (a sign-in service, not rebuilt): sharing needs the Facebook app; its answer comes back as an activity result. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    static final String FACEBOOK_APP = "com.facebook.katana";
    private static Context context;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    /** Photo content can be shared only through an installed Facebook app. */
    public static boolean canShow(Class<?> contentType) {
        try {
            return context != null && context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) manager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                CallbackManager.Impl.deliver(callback, resultCode, data, new Sharer.Result());
            }
        });
    }

    public void show(SharePhotoContent content) {
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP), REQUEST_CODE);
    }
}
