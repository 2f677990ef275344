/*
 * Drives the Lua-facing static entry points the way game scripts call them, and checks each result
 * where it surfaces: started activities, requests recorded by PlatformServer, Adjust events,
 * dialogs, toasts, and payloads handed to Cocos2dxLuaJavaBridge. Each test calls AppRun.start()
 * before touching the SDK and registers a Lua handle where a callback is expected. It then uses
 * AppRun.idle() or AppRun.until() to let queued and background work finish before asserting.
 * Purchase outcomes are steered by queuing answers on GoogleBillingUtil before each purchage call.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.ReviewDialog;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.msdk.ui.LoginActivity;
import com.valtavo.msdk.util.XiPuUtil;

import kr.talbeto.and.szqy.AppActivity;
import kr.talbeto.and.szqy.AppRun;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import platform.PlatformServer;

/** The Lua bridge, called as the game's scripts call it. */
@RunWith(RobolectricTestRunner.class)
public class SummerPaySDKTest {

    /**
     * Returns the most recent request PlatformServer recorded. Call it only after at least one
     * request exists, since an empty list makes the index -1.
     */
    private PlatformServer.Request last(PlatformServer server) {
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void userLoginOpensTheLoginScreenAndLuaGetsTheLogin() throws Exception {
        AppActivity activity = AppRun.start();
        String openid = AppRun.account("luauser", "secret1").getOpenid();
        // Handle 3 is what the bridge receives as the first argument of the login callback, as
        // checked below.
        SummerPaySDK.addScriptListener(3);
        SummerPaySDK.userLogin();
        // The login screen is started through queued work, so the queue must drain before the next
        // started activity can be read.
        AppRun.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records the start but does not create the activity, so it is built here from
        // the captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(id(login, "xp_et_login_username"))).setText("luauser");
        ((EditText) login.findViewById(id(login, "xp_et_login_password"))).setText("secret1");
        AppRun.click(login.getWindow().getDecorView(), "xp_tv_login_now_login");
        // The login goes to the server in the background, so this polls until a Lua payload
        // exists.
        AppRun.until(() -> AppRun.lua() != null);

        assertEquals("3", Cocos2dxLuaJavaBridge.calls.get(0)[0]);
        // Only the ends of the payload are pinned, because the timestamp in it changes per run.
        // openId must match the account created above.
        assertTrue(AppRun.lua().startsWith("{\"type\":\"login\",\"state\":\"success\",\"timestamp\":"));
        assertTrue(AppRun.lua().endsWith(",\"is_guest\":\"0\",\"has_realauth\":\"0\",\"openId\":\"" + openid + "\"}"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void createRoleReportsByTypeWithDefaultsAndOtherTypesSendNothing() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        XiPuUtil.setUserEntity(AppRun.account("roleuser", "pw"));
        // The two arrays run in parallel. Type matching ignores case, so "LOGIN" reaches
        // role_login, and a null path marks a type that must send nothing.
        String[] types = {"create", "other", "LOGIN", "upgrade"};
        String[] paths = {"/v1/user/create_role", null, "/v1/user/role_login", "/v1/user/role_upgrade"};
        for (int i = 0; i < types.length; i++) {
            int before = server.requests.size();
            // The JSON gives no serverId or remainder, so the "-1" and "100" checked below are
            // defaults filled in by the SDK.
            SummerPaySDK.createRole("{\"type\":\"" + types[i] + "\",\"roleId\":\"r1\",\"serverName\":\"S1\"}");
            if (paths[i] == null) {
                // Nothing can be awaited when no request is expected. The queue is drained and a
                // short sleep gives any background send time to appear before the count is
                // compared.
                AppRun.idle();
                Thread.sleep(200);
                assertEquals(before, server.requests.size());
                continue;
            }
            AppRun.until(() -> server.requests.size() > before);
            assertEquals(paths[i], last(server).path);
            assertEquals("r1", last(server).params.get("role_id"));
            assertEquals("-1", last(server).params.get("server_id"));
            assertEquals("100", last(server).params.get("remainder"));
            assertEquals(XiPuUtil.getAccesstoken(), last(server).params.get("accesstoken"));
        }
    }

    @Test
    public void purchaseUnpaidFailsCancelledCancelsPaidIsOrderedThenRedeliveredUntilConsumed() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        XiPuUtil.setUserEntity(AppRun.account("payuser", "pw"));
        SummerPaySDK.addScriptListener(4);

        // No billing answer is queued, so this first purchase ends with the failure payload.
        SummerPaySDK.purchage("{\"productId\":\"p1\"}");
        AppRun.until(() -> AppRun.lua() != null);
        assertEquals("{\"type\":\"google_pay\",\"state\":\"failure\"}", AppRun.lua());

        // Queues a user cancel for the next purchase, so Lua receives state cancel.
        GoogleBillingUtil.answerNextPurchase(GoogleBillingUtil.USER_CANCELED, null);
        SummerPaySDK.purchage("{\"productId\":\"p1\"}");
        AppRun.until(() -> AppRun.lua().contains("cancel"));
        assertEquals("{\"type\":\"google_pay\",\"state\":\"cancel\"}", AppRun.lua());

        // Queues a completed purchase of p1 with token1. The SDK then makes an order with the
        // server, and Lua gets its order id.
        GoogleBillingUtil.answerNextPurchase(GoogleBillingUtil.OK, new GoogleBillingUtil.Purchase("p1", "token1"));
        SummerPaySDK.purchage("{\"productId\":\"p1\",\"type\":\"inapp\",\"payType\":\"subs\"}");
        AppRun.until(() -> AppRun.lua().contains("order_id"));
        assertTrue(AppRun.lua().contains("\"product_id\":\"p1\""));
        // In the JSON forwarded to the server, type is replaced by payType: "inapp" becomes
        // "subs", while productId and payType keep their values.
        assertEquals("{\"productId\":\"p1\",\"type\":\"subs\",\"payType\":\"subs\"}", last(server).params.get("json"));

        int before = server.requests.size();
        // While p1 is unconsumed, querying in-app purchases sends it to the server again as an
        // order request.
        SummerPaySDK.queryPurchasesInApp();
        AppRun.until(() -> server.requests.size() > before);
        assertEquals("/v1/h5pay/apple_make_order", last(server).path);

        // Consuming p1 stops the redelivery. The next query adds no request, which is checked
        // after draining the queue and a short sleep.
        SummerPaySDK.finishTransaction("p1");
        AppRun.idle();
        int after = server.requests.size();
        SummerPaySDK.queryPurchasesInApp();
        AppRun.idle();
        Thread.sleep(200);
        assertEquals(after, server.requests.size());
    }

    @Test
    public void showUserCenterOpensTheUserCenterPage() throws Exception {
        AppActivity activity = AppRun.start();
        SummerPaySDK.showUserCenter();
        AppRun.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The page opened is the configured user center URL, passed as the "url" extra.
        assertEquals(XiPuConfigInfo.USERCENTER, intent.getStringExtra("url"));
    }

    @Test
    public void adjustBooksKrwForTheRevenueTokenAndSendsNothingForBadJson() throws Exception {
        AppRun.start();
        int before = Adjust.events.size();
        // Four inputs are sent: the revenue token with a string price and an order id, another
        // token, the revenue token with a numeric price, and text that is not JSON. Only the first
        // two produce events.
        SummerPaySDK.adjustEventTrack("{\"token\":\"5wdxhd\",\"price\":\"3300\",\"orderId\":\"A1\"}");
        SummerPaySDK.adjustEventTrack("{\"token\":\"abc123\",\"price\":\"3300\"}");
        SummerPaySDK.adjustEventTrack("{\"token\":\"5wdxhd\",\"price\":3300}");
        SummerPaySDK.adjustEventTrack("not json");

        assertEquals(before + 2, Adjust.events.size());
        AdjustEvent revenue = Adjust.events.get(before);
        // The string price "3300" becomes revenue 3300.0, booked in KRW with order id A1. The
        // other token gives a plain event with no revenue.
        assertEquals(3300.0, revenue.revenue, 0);
        assertEquals("KRW", revenue.currency);
        assertEquals("A1", revenue.orderId);
        assertEquals(null, Adjust.events.get(before + 1).revenue);
    }

    @Test
    public void shareNeedsFacebookAndLuaGetsShareAndFacebookLoginResults() throws Exception {
        AppActivity activity = AppRun.start();
        SummerPaySDK.addScriptListener(5);
        // Without the Facebook package installed, sharing only shows the not-installed toast.
        SummerPaySDK.shareFacebook("{\"path\":\"/none.png\"}");
        AppRun.idle();
        assertEquals(activity.getString(activity.getResources().getIdentifier("facebook_not_installed", "string",
                activity.getPackageName())), ShadowToast.getTextOfLatestToast());

        // Installing the package in the shadow package manager lets the second share go ahead.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        File picture = new File(activity.getFilesDir(), "shot.png");
        // Writes a real 2x2 PNG so the share has an image file to read.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        SummerPaySDK.shareFacebook("{\"path\":\"" + picture + "\",\"description\":\"hi\"}");
        AppRun.idle();
        assertEquals(ShareDialog.REQUEST_CODE, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        // Feeding RESULT_OK back for the share request under ShareDialog.REQUEST_CODE makes the
        // SDK send share success to Lua.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AppRun.idle();
        assertEquals("{\"state\":\"success\",\"loginPlatform\":\"facebook\",\"type\":\"share\"}", AppRun.lua());

        // A login result under LoginManager.REQUEST_CODE with a token and user id is passed on to
        // Lua as a facebook login payload.
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fbtoken").putExtra("user_id", "42"));
        AppRun.idle();
        assertEquals("{\"state\":\"success\",\"loginPlatform\":\"facebook\",\"type\":\"login\",\"token\":\"fbtoken\",\"userId\":\"42\"}",
                AppRun.lua());
        // An error extra turns into state error, with the error text included in the payload.
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        AppRun.idle();
        assertTrue(AppRun.lua().contains("\"state\":\"error\"") && AppRun.lua().contains("denied"));
    }

    @Test
    public void callbacksGoToTheCurrentListenerAndTheOldOneIsReleasedOnTheGlThread() throws Exception {
        AppRun.start();
        // Registering 8 replaces 7. The release of 7 is queued rather than run at once, so the
        // bridge sees nothing until the queue drains, and then it receives "release" with the old
        // handle.
        SummerPaySDK.addScriptListener(7);
        SummerPaySDK.addScriptListener(8);
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        AppRun.idle();
        assertEquals("release", Cocos2dxLuaJavaBridge.calls.get(0)[0]);
        assertEquals("7", Cocos2dxLuaJavaBridge.calls.get(0)[1]);

        SummerPaySDK.purchage("{\"productId\":\"p2\"}");
        AppRun.until(() -> Cocos2dxLuaJavaBridge.calls.size() > 1);
        // The purchase failure goes to the current handle, 8.
        assertEquals("8", Cocos2dxLuaJavaBridge.calls.get(1)[0]);

        SummerPaySDK.removeScriptListener();
        AppRun.idle();
        SummerPaySDK.purchage("{\"productId\":\"p2\"}");
        AppRun.idle();
        // Removing the listener and the next purchase together add only one bridge call, and the
        // latest payload is not a failure. So the purchase after removal reaches no listener.
        assertEquals(3, Cocos2dxLuaJavaBridge.calls.size());
        assertFalse(AppRun.lua().contains("failure"));
    }

    @Test
    public void appStoreReviewShowsTheReviewPrompt() throws Exception {
        AppRun.start();
        SummerPaySDK.appStoreReview();
        AppRun.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Looks up a view id by resource name in the app package. getIdentifier returns 0 for unknown
     * names.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
