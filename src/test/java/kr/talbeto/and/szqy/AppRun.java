package kr.talbeto.and.szqy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrenia.summer.SummerPaySDK;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.util.XiPuUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Runs the app as Android does, against the platform server stand-in on this machine. */
public final class AppRun {
    private static PlatformServer server;

    /** The server stand-in; the setting so.server points every request of the app at it. */
    public static PlatformServer server() throws Exception {
        if (server == null) {
            server = new PlatformServer(0);
            System.setProperty("so.server", server.base());
        }
        return server;
    }

    /** The launcher created, started and resumed, then the permission answer that starts the SDKs. */
    public static AppActivity start() throws Exception {
        server();
        XiPuUtil.setUserEntity(null);
        XiPuSDK.getInstance().hideBallMenu();
        SummerPaySDK.removeScriptListener();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        Cocos2dxLuaJavaBridge.calls.clear();
        return activity;
    }

    /** Runs the main looper (UI and GL thread here) until the condition holds; answers come from other threads. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last value Lua was sent. */
    public static String lua() {
        return Cocos2dxLuaJavaBridge.calls.isEmpty() ? null
                : Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1)[1];
    }
}
