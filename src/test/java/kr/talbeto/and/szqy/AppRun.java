package kr.talbeto.and.szqy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lanrenia.summer.SummerPaySDK;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOJsonMapper;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.entity.UserEntity;
import com.valtavo.msdk.util.XiPuUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        XiPuUtil.getUserEntityList().clear();
        XiPuSDK.getInstance().hideBallMenu();
        SummerPaySDK.removeScriptListener();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        Cocos2dxLuaJavaBridge.calls.clear();
        return activity;
    }

    /** Registers an account on the server stand-in, as the register screen does; its user entity. */
    public static UserEntity account(String username, String password) throws Exception {
        post("v1/user/send_email_verifycode", "email=" + username + "@mail.test");
        String answer = post("v1/register_with_email", "username=" + username + "&password=" + password
                + "&email=" + username + "@mail.test&verify_code=" + server().codeFor(username + "@mail.test"));
        UserEntity user = JSON.parseObject(SOJsonMapper.fromJson(answer)[1]).getObject("userentity", UserEntity.class);
        user.setUsername(username);
        return user;
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().base() + "/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper (UI and GL thread here) until the condition holds; answers come from other threads (15 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; !condition.getAsBoolean(); wait++) {
            if (wait > 3000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view of that id name in a dialog or activity window. */
    public static void click(android.view.View root, String idName) {
        root.findViewById(SOCommonUtil.getRes4Id(root.getContext(), idName)).performClick();
        idle();
    }

    /** The last value Lua was sent. */
    public static String lua() {
        return Cocos2dxLuaJavaBridge.calls.isEmpty() ? null
                : Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1)[1];
    }
}
