/*
 * Launches AppActivity under Robolectric against the local PlatformServer and checks permissions,
 * activation, the menu ball, the exit dialog and shake handling. Server and SDK state are static
 * across the run, so request counts are compared with a baseline taken first. Bridge calls are
 * cleared, and any user that is set is cleared again. Work posted from other threads is awaited
 * with AppRun.until.
 */
package kr.talbeto.and.szqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.lanrenia.summer.SummerPaySDK;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.UserEntity;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.util.LocalMgrUtils;
import com.valtavo.msdk.util.XiPuUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Locale;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Counts recorded requests whose path ends with the suffix; the server lives for the whole
     * run.
     */
    private long requests(PlatformServer server, String path) {
        return server.requests.stream().filter(r -> r.path.endsWith(path)).count();
    }

    @Test
    public void startStoresKeysAsksPermissionsAndTracks() throws Exception {
        AppRun.server();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        SharedPreferences cocos = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // Launch alone stores these Cocos2dx keys and asks for both permissions with request code
        // 1.
        assertFalse(cocos.getString("APPFLYER_DEVICEID", "").isEmpty());
        assertNotNull(cocos.getString("ANDROID_MEMOERY_SIZE", null));
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Adjust.events holds every event of the run, so only the last one is checked.
        assertEquals("rileyu", Adjust.events.get(Adjust.events.size() - 1).token);
    }

    @Test
    public void grantedPermissionsStartThePaySdkAtOnce() throws Exception {
        PlatformServer server = AppRun.server();
        long before = requests(server, "/app/config");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // With both permissions granted up front nothing is requested, yet the config fetch still
        // starts.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        AppRun.until(() -> requests(server, "/app/config") > before);
    }

    @Test
    public void permissionResultInitsXiPuInKoreanAndActivatesOnce() throws Exception {
        PlatformServer server = AppRun.server();
        long activations = requests(server, "/device/activate");
        // AppRun.start answers the permission request with empty arrays, which is enough to start
        // init.
        AppActivity activity = AppRun.start();
        AppRun.until(() -> XiPuUtil.isActivate(activity));

        assertEquals(activations + 1, requests(server, "/device/activate"));
        // reduce keeps the last match, so the newest config fetch is the one checked for lang kr.
        assertEquals("kr", server.requests.stream().filter(r -> r.path.endsWith("/app/config"))
                .reduce((a, b) -> b).get().params.get("lang"));
        assertEquals(new Locale("ko", "KR"), LocalMgrUtils.getSetLanguageLocale(activity));
        assertEquals("google", XiPuUtil.getChannel());

        // A second start must not activate again; once its pay URL is loaded, the count is still
        // baseline plus one.
        AppRun.start();
        AppRun.until(() -> XiPuUtil.getPayUrl(activity).length() > 0);
        assertEquals(activations + 1, requests(server, "/device/activate"));
    }

    @Test
    public void resumeAfterLoginShowsTheBallWhoseEntriesOpenTheirPages() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        int views = content.getChildCount();
        UserEntity user = new UserEntity();
        user.setOpenid("1");
        XiPuUtil.setUserEntity(user);
        BallMenuEntity entry = new BallMenuEntity();
        entry.setName("Account");
        entry.setUrl("http://127.0.0.1/page/account");
        XiPuUtil.setMenuEntityList(Arrays.asList(entry));

        // With a user and one menu entry set, resuming adds the ball as the next child of the
        // content view.
        controller.pause().resume();
        ViewGroup ball = (ViewGroup) content.getChildAt(views);
        // The first child opens the menu, whose entries sit in the second child.
        ball.getChildAt(0).performClick();
        TextView item = (TextView) ((ViewGroup) ball.getChildAt(1)).getChildAt(0);
        assertEquals("Account", item.getText().toString());
        item.performClick();
        // Clicking the entry opens BrowserActivity with its URL in the url extra.
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/account", page.getStringExtra("url"));

        XiPuSDK.getInstance().hideBallMenu();
        assertEquals(views, content.getChildCount());
        // Cleared so the static user does not carry into later tests.
        XiPuUtil.setUserEntity(null);
    }

    @Test
    public void backKeyAndLuaLogoutShowTheExitDialog() throws Exception {
        AppActivity activity = AppRun.start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XiPuDialog && dialog.isShowing());
        AppRun.click(dialog.getWindow().getDecorView(), "xp_dialog_cancel");
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());

        SummerPaySDK.userLogout();
        // Idling runs the posted work; a new dialog is then showing.
        AppRun.idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shakeSendsOverToTheEngineOnlyPastThresholdAndInterval() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the activity is built so its listener registers on resume.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxLuaJavaBridge.calls.clear();

        shake(sensors, accelerometer, 0, 0, 0);
        // Sleeping moves Robolectric's clock on 300 ms. A change of 10 in x stays below the
        // threshold, and 20 more in y sends over. y falling back 20 at once adds nothing, as the
        // interval has not passed.
        SystemClock.sleep(300);
        shake(sensors, accelerometer, 10, 0, 0);
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        shake(sensors, accelerometer, 10, 20, 0);
        assertEquals("over", Cocos2dxLuaJavaBridge.calls.get(0)[0]);
        shake(sensors, accelerometer, 10, 0, 0);
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());

        controller.pause();
        // Pausing unregisters the sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    private static void shake(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
        // Idles the main looper so any bridge call the reading causes has run before the caller
        // checks.
        AppRun.idle();
    }
}
