package com.lanrenia.summer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import java.io.File;

/**
 * Checks for the main expansion file (OBB) of the installed version and asks the download service
 * for it when it is missing. While a download was asked for, the activity connects to the service
 * on resume and disconnects on stop.
 */
public class ObbDownloader {

    private static ObbDownloader gInstance = null;

    private Activity mActivity;
    private boolean mDownloading = false;

    public static ObbDownloader getInstance() {
        if (gInstance == null) {
            gInstance = new ObbDownloader();
        }
        return gInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        String obbPath = getMainObbPath();
        if (obbPath != null && !new File(obbPath).exists()) {
            int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(activity, obbPath);
            mDownloading = result != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED;
        }
    }

    /** Does nothing before init or when no download was asked for. */
    public void onResume() {
        if (mDownloading) {
            DownloaderClientMarshaller.connect(mActivity);
        }
    }

    /** Does nothing before init or when no download was asked for. */
    public void onStop() {
        if (mDownloading) {
            DownloaderClientMarshaller.disconnect(mActivity);
        }
    }

    /** <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb, or null without package info. */
    private String getMainObbPath() {
        String packageName = mActivity.getPackageName();
        try {
            int versionCode = mActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            return Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName
                    + "/main." + versionCode + "." + packageName + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
