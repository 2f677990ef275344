/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): reads the device information. */
package com.startobj.util.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.startobj.util.string.SOStringUtil;

import java.net.NetworkInterface;
import java.net.SocketException;

public class SODeviceUtils {

    /** Missing values (and values behind a missing permission) are "". */
    public static SODeviceEntity acquireDeviceInfo(Activity activity) {
        SODeviceEntity e = new SODeviceEntity();
        e.manufacturer = nz(Build.MANUFACTURER);
        e.model = nz(Build.MODEL);
        e.serial = nz(Build.SERIAL);
        e.macAddress = macAddress();
        e.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        e.osVersionName = nz(Build.VERSION.RELEASE);
        e.androidID = nz(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        e.kid = SOStringUtil.Md5(e.androidID);

        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    e.phone = nz(tm.getLine1Number());
                } catch (SecurityException ignored) {
                }
                try {
                    e.imei1 = nz(tm.getImei(0));
                    e.imei2 = nz(tm.getImei(1));
                } catch (SecurityException ignored) {
                }
            }
        }

        e.packageName = activity.getPackageName();
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(e.packageName, 0);
            e.versionCode = (int) pi.getLongVersionCode();
            e.versionName = nz(pi.versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        e.screen = dm.widthPixels + "x" + dm.heightPixels;

        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            e.network = ni == null ? "" : nz(ni.getTypeName());
        } catch (SecurityException ignored) {
        }
        return e;
    }

    private static String macAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null)
                return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0)
                    sb.append(':');
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
