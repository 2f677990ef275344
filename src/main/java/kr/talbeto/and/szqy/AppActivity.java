/*
 * Main game activity. On create it sets up the voice engine, attribution ID, web view, payment,
 * audio, shake and expansion-file download helpers, and it writes the device ID and free storage
 * into the game's key-value store. Permission results and activity results feed into the payment
 * SDK. Later lifecycle callbacks are forwarded to XiPuSDK and ObbDownloader. Shake listening runs
 * from resume to pause, and destroying the activity ends the whole process.
 */
package kr.talbeto.and.szqy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.legacy.app.ActivityCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.dddwan.summer.food.ShakeSDK;
import com.lanrenia.summer.AppFlyerHelper;
import com.lanrenia.summer.FileSizeUtils;
import com.lanrenia.summer.GameActivity;
import com.lanrenia.summer.ObbDownloader;
import com.lanrenia.summer.ShakeListener;
import com.lanrenia.summer.ShakeManager;
import com.lanrenia.summer.SummerAudio;
import com.lanrenia.summer.SummerPaySDK;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.valtavo.msdk.XiPuSDK;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.go3k.utilities.ZYWebView;

public class AppActivity extends GameActivity{

    private static final String PACKAGE_CHANNEL_VALUE = "PACKAGE_CHANNEL_VALUE";
    /**
     * Set during onCreate and passed to the payment and OBB helpers, so those calls need onCreate
     * to have run first.
     */
    public static AppActivity instance = null;
    private boolean isPermissionSuccess = false;

    protected void onCreate(Bundle savedInstanceState) {
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        try {
            AppFlyerHelper.initConext(this);
            // Stores the attribution device ID in the Cocos2d-x key-value store so the game side
            // can read it by key.
            Cocos2dxHelper.setStringForKey("APPFLYER_DEVICEID", AppsFlyerLib.getInstance().getAppsFlyerUID(this));
            ZYWebView.setActivity(this);
            instance = this;
            try {
                // The payment SDK starts here only when both permissions are already granted.
                // Otherwise the request goes out with code 1, and the payment SDK is started in
                // onRequestPermissionsResult instead.
                if ((ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                    SummerPaySDK.getInstance().init(instance);
                } else {
                    String[] permissions = new String[2];
                    permissions[0] = "android.permission.READ_PHONE_STATE";
                    permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }
            } catch (Exception ex) {
                // If the permission check throws, the same request is sent, so payment setup still
                // happens through the result callback.
                String[] permissions = new String[2];
                permissions[0] = "android.permission.READ_PHONE_STATE";
                permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
            SummerAudio.getInstance().init(this);
            ShakeSDK.getInstance().init(this);
            ObbDownloader.getInstance().init(instance);

                // With the ".##" pattern and DOWN rounding the value is cut to two decimals, not
                // rounded. For example, 3758096384 bytes is 3.5 GiB and gives "3.5", 1.999 GiB
                // gives "1.99", and 0.75 GiB gives ".75" because no integer digit is required.
                DecimalFormat decimalFormat = new DecimalFormat(".##");
                long availableBytes = FileSizeUtils.getAvailableInternalStarageSize();
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                // available internal storage in GiB
                String memory = decimalFormat.format(availableBytes / (1024.0 * 1024.0 * 1024.0));
                if (memory != null) {
                    Cocos2dxHelper.setStringForKey("ANDROID_MEMOERY_SIZE", memory);
                }

            Adjust.trackEvent(new AdjustEvent("rileyu"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
    {

        // Both branches start the payment SDK, so it is initialized whether or not the permission
        // was granted, and requestCode is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SummerPaySDK.getInstance().init(instance);
        } else {
            SummerPaySDK.getInstance().init(instance);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SummerPaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity on its own; the SDK's exit
        // prompt handles it.
        XiPuSDK.getInstance().exitShow(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XiPuSDK.getInstance().onStart();
        // Runs the parent's focus-gained handling on every start instead of waiting for the system
        // focus callback.
        this.onWindowFocusChanged(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XiPuSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        ObbDownloader.getInstance().onStop();
        super.onStop();
        XiPuSDK.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        ObbDownloader.getInstance().onResume();
        super.onResume();
        // Shake listening is restarted on every resume and stopped in onPause, so it is active
        // only while the activity is in the foreground.
        initializeShakeService();
        XiPuSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XiPuSDK.getInstance().onDestroy(this);
        stopShakeService();
        // The process is killed after the SDK and shake teardown, so anything placed after this
        // point would not run, and static state such as instance does not outlive the activity.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    public void onPause() {
        stopShakeService();
        super.onPause();
        XiPuSDK.getInstance().onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XiPuSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static and shared by all instances. A shake sends an "over" event to the native side,
     * carrying the shake time as a string.
     */
    private static ShakeListener mListener = new ShakeListener() {

        @Override
        public void onShake(float shakeTime) {
            ShakeSDK.sendEventToNative("over", String.valueOf(shakeTime));
        }

        @Override
        public void onAccelerationChanged(float x, float y, float z) {

        }
    };

    private void initializeShakeService() {
        if (ShakeManager.isSupported(this)) {
            ShakeManager.startListening(mListener, 15, 200);
        }
    }

    private void stopShakeService() {
        // The isListening check lets onPause and onDestroy both call this without stopping the
        // listener twice.
        if (ShakeManager.isListening()) {
            ShakeManager.stopListening();
        }
    }
}
