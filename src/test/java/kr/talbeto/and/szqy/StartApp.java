/*
 * Runs one launch against the local PlatformServer and prints what happened instead of asserting:
 * the permission request code and names, the Cocos2dx prefs entries, the toasts shown, and every
 * request the server recorded.
 */
package kr.talbeto.and.szqy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Starts the app under Robolectric (the Android host here) and prints what it did. README: the start command. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer server = AppRun.server();
        System.out.println("platform server stand-in at " + server.base());
        AppActivity activity = AppRun.start();
        // Waits until the server has at least two requests, giving up after about 15 seconds, so
        // the printout includes the startup calls.
        AppRun.until(() -> server.requests.size() >= 2);
        System.out.println("permissions asked (code " + shadowOf(activity).getLastRequestedPermission().requestCode
                + "): " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        System.out.println("Cocos keys: " + activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll());
        System.out.println("toasts shown: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        for (PlatformServer.Request request : server.requests) {
            System.out.println("server got: " + request);
        }
    }
}
