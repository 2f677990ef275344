package com.valtavo.msdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrenia.summer.SummerPaySDK;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.string.SOStringUtil;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.entity.RoleEntity;
import com.valtavo.msdk.util.XiPuUtil;

import kr.talbeto.and.szqy.AppActivity;
import kr.talbeto.and.szqy.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** The pay page opened by XiPuSDK.pay and the kwsdk:// links of its pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void payPageIsSignedAndItsLinksEndThePaymentSwitchOrClose() throws Exception {
        AppActivity activity = AppRun.start();
        // The pay URL comes from configuration loaded in the background, so the test waits until
        // it is known before comparing page addresses.
        AppRun.until(() -> !XiPuUtil.getPayUrl(activity).isEmpty());
        XiPuUtil.setUserEntity(AppRun.account("payer", "pw"));
        SummerPaySDK.addScriptListener(6);
        RoleEntity role = new RoleEntity();
        role.setRoleid("r9");
        role.setServerid("3");
        // The 33 and the 7 reappear in the page query below as amount and callback.
        XiPuSDK.getInstance().pay(activity, role, 33, "Gems", 7);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        WebView web = browser.findViewById(SOCommonUtil.getRes4Id(browser, "xp_wv_browser"));
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.toString().startsWith(XiPuUtil.getPayUrl(browser) + "?"));
        assertEquals("r9", page.getQueryParameter("role_id"));
        assertEquals("7", page.getQueryParameter("callback"));
        // The sign is the MD5 of accesstoken, amount, app_id, lang and timestamp in alphabetical
        // order, joined with "=" and "&", followed by "|||appsecret=" and the secret. role_id and
        // callback appear in the query but are not part of the signed string.
        assertEquals(SOStringUtil.Md5("accesstoken=" + XiPuUtil.getAccesstoken() + "&amount=33&app_id=YOUR_APP_ID&lang=kr&timestamp="
                + page.getQueryParameter("timestamp") + "|||appsecret=YOUR_APP_SECRET"), page.getQueryParameter("sign"));

        // Each kwsdk action is paired with the Lua payload it must produce. Failed and cancel
        // report type google_pay, while success and confirm report type pay.
        String[][] links = {{"close_window_pay_success", "{\"type\":\"pay\",\"state\":\"success\"}"},
                {"close_window_pay_failed", "{\"type\":\"google_pay\",\"state\":\"failure\"}"},
                {"close_window_pay_confirm", "{\"type\":\"pay\",\"state\":\"confirming\"}"},
                {"close_window_pay_cancel", "{\"type\":\"google_pay\",\"state\":\"cancel\"}"},
                {"switch_account", "{\"type\":\"switch\",\"state\":\"success\"}"}};
        for (String[] link : links) {
            // Each link finishes the browser, so a fresh one is built from the same intent for
            // every link.
            browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            web = browser.findViewById(SOCommonUtil.getRes4Id(browser, "xp_wv_browser"));
            // Returning true means the client consumed the kwsdk link instead of letting the web
            // view load it.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kwsdk://" + link[0]));
            AppRun.idle();
            assertEquals(link[1], AppRun.lua());
            assertTrue(browser.isFinishing());
        }
        // After the last link, switch_account, no user remains set.
        assertEquals(null, XiPuUtil.getUserEntity());
    }

    private BrowserActivity browser;
    private WebView web;

    /**
     * Builds a browser for the url and returns the WebViewClient installed on its web view.
     */
    private WebViewClient open(String url) throws Exception {
        browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", url)).setup().get();
        web = browser.findViewById(SOCommonUtil.getRes4Id(browser, "xp_wv_browser"));
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void onlyMainFrameErrorsShowTheErrorPageWhoseRefreshReloadsThePage() throws Exception {
        WebViewClient client = open(AppRun.server().base() + "/page/help");
        String page = shadowOf(web).getLastLoadedUrl();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // Sends a subframe error first, then a main-frame error. Only the main-frame error
        // replaces the page with the bundled error asset.
        for (boolean mainFrame : new boolean[] {false, true}) {
            // A dynamic proxy implements WebResourceRequest. isForMainFrame answers the loop flag,
            // and every other method returns the page Uri, which covers getUrl.
            client.onReceivedError(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class},
                    (request, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse(page)), error);
            assertEquals(mainFrame ? "file:///android_asset/xp_error.html" : page, shadowOf(web).getLastLoadedUrl());
        }
        // The refresh link on the error page loads the original URL again.
        assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://refresh_window"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void payAppLinksWithoutTheirSdkAndCertificateErrorsLeaveThePageUnopened() throws Exception {
        WebViewClient client = open(AppRun.server().base() + "/page/pay");
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // Each of the three app-payment links is consumed without finishing the browser.
        for (String link : new String[] {"alipay?e30=", "unpay_plugin?tn=1", "unpay?tn=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, "kwsdk://" + link));
        }
        assertFalse(browser.isFinishing());

        boolean[] proceeded = {false, false};
        // The SslError argument is null. The client only shows a warning and passes the user's
        // choice to the handler.
        client.onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() {
                proceeded[0] = true;
            }

            public void cancel() {
                proceeded[1] = true;
            }
        }, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(SOCommonUtil.getRes4Str(browser, "xp_tip_ssl_error")), shadowOf(dialog).getMessage().toString());
        // The warning's positive button cancels the load rather than proceeding, so the page stays
        // unopened.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(proceeded[0]);
        assertTrue(proceeded[1]);
    }
}
