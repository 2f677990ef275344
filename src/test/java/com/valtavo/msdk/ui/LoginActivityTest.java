/*
 * Builds LoginActivity against the PlatformServer that AppRun provides and walks each screen
 * through view ids. It covers password login, the saved account list, password visibility, email
 * and phone registration, and the bind-phone, identity and new-username steps the server can
 * request after login. It also covers txt, img and html notices, and configuration that fails and
 * then loads. Tests set server flags before open(), and resetServer() puts them back afterwards.
 * Most flows end by waiting for a Lua payload of type login.
 */
package com.valtavo.msdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.summer.SummerPaySDK;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.file.SOFileUtil;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.util.XiPuUtil;

import kr.talbeto.and.szqy.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import platform.PlatformServer;

/** The login screen and its flows, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The screen the helpers act on. open() sets it, so the helpers hit a null activity if called
     * before it.
     */
    private LoginActivity login;

    @After
    public void resetServer() throws Exception {
        // Puts the server flags, notice and broadcast list back to defaults, so settings from one
        // test do not reach the next.
        PlatformServer server = AppRun.server();
        server.needBind = server.needIdentity = server.needUpgrade = "0";
        server.notification = null;
        server.broadcast.clear();
    }

    private LoginActivity open() throws Exception {
        // Handle 1 receives the login callback that untilLuaLogin waits for.
        SummerPaySDK.addScriptListener(1);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until the pay URL from the background configuration load is known, then drains the
        // UI work queued behind it.
        AppRun.until(() -> !XiPuUtil.getPayUrl(login).isEmpty());
        AppRun.idle();
        return login;
    }

    private View view(String id) {
        return login.findViewById(SOCommonUtil.getRes4Id(login, id));
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(String id) {
        AppRun.click(login.getWindow().getDecorView(), id);
    }

    /**
     * Same as click, but inside the window of the newest dialog.
     */
    private void clickDialog(String id) {
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /**
     * Returns the text of a string resource by name, for comparison with toasts.
     */
    private String s(String name) {
        return SOCommonUtil.S(login, name);
    }

    private void loginAs(String username, String password) throws Exception {
        type("xp_et_login_username", username);
        type("xp_et_login_password", password);
        click("xp_tv_login_now_login");
    }

    /**
     * Login finishes asynchronously, so this polls until Lua has received a login payload.
     */
    private void untilLuaLogin() throws Exception {
        AppRun.until(() -> AppRun.lua() != null && AppRun.lua().contains("\"type\":\"login\""));
    }

    @Test
    public void loginChecksFieldsAsksToRememberShowsServerErrorsAndSavesTheAccount() throws Exception {
        AppRun.start();
        AppRun.account("loginuser", "pw1");
        open();
        // With an empty username, only a toast appears.
        click("xp_tv_login_now_login");
        assertEquals(s("xp_tip_username_empty"), ShadowToast.getTextOfLatestToast());

        ((CheckBox) view("xp_cb_login_remember_password")).setChecked(false);
        loginAs("loginuser", "wrong");
        assertTrue(ShadowDialog.getLatestDialog() instanceof XiPuDialog);
        clickDialog("xp_dialog_cancel");
        AppRun.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));

        loginAs("loginuser", "pw1");
        clickDialog("xp_dialog_cancel");
        untilLuaLogin();
        assertTrue(login.isFinishing());
        // A successful login writes the account file, which begins with the fixed header checked
        // here.
        assertTrue(SOFileUtil.readFileSdcardFile(login.getFilesDir() + "/qq_acc.info").startsWith("log_msg:[v1]"));

        // Reopening refills the username but leaves the password empty, since remembering was
        // declined.
        AppRun.start();
        open();
        assertEquals("loginuser", ((EditText) view("xp_et_login_username")).getText().toString());
        assertEquals("", ((EditText) view("xp_et_login_password")).getText().toString());
    }

    @Test
    public void savedAccountListOpensPicksAndDeletesAfterConfirm() throws Exception {
        Activity app = AppRun.start();
        for (String name : new String[] {"first", "second"}) {
            // Each account is made current, given its password and saved, so the list holds two
            // rows with passwords.
            XiPuUtil.setUserEntity(AppRun.account("list" + name, "pw-" + name));
            XiPuUtil.getUserEntity().setPassword("pw-" + name);
            XiPuUtil.saveUserEntityList(app);
        }
        open();
        ListView list = (ListView) view("xp_lv_login_userlist");
        click("xp_ib_login_userlist");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0 is the first account saved. Picking it fills both fields and hides the list.
        list.performItemClick(null, 0, 0);
        assertEquals("listfirst", ((EditText) view("xp_et_login_username")).getText().toString());
        assertEquals("pw-first", ((EditText) view("xp_et_login_password")).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // Row views come from the adapter, so the delete button is reached on a freshly built row
        // 0.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(SOCommonUtil.getRes4Id(login, "xp_ib_userlist_del")).performClick();
        // Deletion waits for the confirm button. Afterwards one account remains and the username
        // field is empty.
        clickDialog("xp_dialog_confirm");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", ((EditText) view("xp_et_login_username")).getText().toString());
    }

    @Test
    public void eyeButtonsShowAndHideThePasswords() throws Exception {
        AppRun.start();
        open();
        EditText password = (EditText) view("xp_et_login_password");
        // The login eye switches between visible-password input and the masked text-password type.
        click("xp_ib_login_showpwd");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click("xp_ib_login_showpwd");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // The register form starts with its password visible, and its eye masks it.
        click("xp_tv_login_onekey_register");
        EditText registerPassword = (EditText) view("xp_et_register_password");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, registerPassword.getInputType());
        click("xp_ib_register_showpwd");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, registerPassword.getInputType());
    }

    @Test
    public void registerWithEmailSendsTheCodeCountsDownAndLogsIn() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        open();
        click("xp_tv_login_onekey_register");
        assertEquals(View.VISIBLE, view("xp_layout_login_register_account").getVisibility());
        // Send code with no mail address only shows the mail hint toast.
        click("xp_tv_register_account_sendcode");
        assertEquals(s("xp_hint_register_mail"), ShadowToast.getTextOfLatestToast());

        type("xp_et_register_account", "mailuser");
        type("xp_et_register_password", "pw2");
        type("xp_et_register_account_mail", "mailuser@mail.test");
        click("xp_tv_register_account_sendcode");
        // The code request goes to the server, and its reply text is shown as a toast.
        AppRun.until(() -> "verify code sent".equals(ShadowToast.getTextOfLatestToast()));
        TextView sendCode = (TextView) view("xp_tv_register_account_sendcode");
        assertFalse(sendCode.isEnabled());
        // Advancing the main looper two seconds lets the countdown tick, so the label shows the
        // seconds followed by the resend text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(sendCode.getText().toString().endsWith(s("xp_second_resend")));

        // codeFor returns the code the server issued for that address.
        type("xp_et_register_account_code", server.codeFor("mailuser@mail.test"));
        click("xp_tv_register_account_register");
        untilLuaLogin();
    }

    @Test
    public void registerWithPhoneSendsTheSmsCodeAndLogsIn() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        open();
        click("xp_tv_login_onekey_register");
        click("xp_tv_register_account_phone_register");
        assertEquals(View.VISIBLE, view("xp_layout_login_register_phone").getVisibility());
        // With no phone number, both send code and register stop at the same toast. The reset
        // clears the first toast so the second check cannot pass on it.
        click("xp_tv_register_sendcode");
        assertEquals(s("xp_tip_phone_empty"), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click("xp_tv_register_phone_register");
        assertEquals(s("xp_tip_phone_empty"), ShadowToast.getTextOfLatestToast());

        type("xp_et_register_phone", "01012345678");
        click("xp_tv_register_sendcode");
        AppRun.until(() -> "verify code sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view("xp_tv_register_sendcode").isEnabled());
        type("xp_et_register_code", server.codeFor("01012345678"));
        click("xp_tv_register_phone_register");
        untilLuaLogin();
        // A phone registration uses the number as the username.
        assertEquals("01012345678", XiPuUtil.getUserEntity().getUsername());
    }

    @Test
    public void afterLoginTheServerAsksToBindPhoneWhichCanBeSkippedForSevenDays() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        AppRun.account("binduser", "pw");
        server.needBind = "1";
        open();
        loginAs("binduser", "pw");
        AppRun.until(() -> view("xp_layout_login_bind_phone").getVisibility() == View.VISIBLE);
        click("xp_tv_bind_phone_confirm");
        assertEquals(s("xp_tip_bind_phone_empty"), ShadowToast.getTextOfLatestToast());
        // Ticking the no-remind option before skipping stores a positive value for this user. On
        // the next login the bind step stays hidden, even though needBind is still "1".
        click("xp_tv_bind_phone_remind");
        click("xp_tv_bind_phone_jump");
        untilLuaLogin();
        assertTrue(XiPuUtil.getNotRemindBindPhone(login, "binduser") > 0);

        AppRun.start();
        open();
        loginAs("binduser", "pw");
        untilLuaLogin();
        assertEquals(View.GONE, view("xp_layout_login_bind_phone").getVisibility());
    }

    @Test
    public void afterLoginTheServerAsksForIdentityThenLogsIn() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        AppRun.account("iduser", "pw");
        server.needIdentity = "1";
        open();
        loginAs("iduser", "pw");
        AppRun.until(() -> view("xp_layout_login_bind_identity").getVisibility() == View.VISIBLE);
        // An empty name is rejected with a toast before anything is sent.
        click("xp_tv_bind_identity_confirm");
        assertEquals(s("xp_tip_name_empty"), ShadowToast.getTextOfLatestToast());
        type("xp_et_bind_identity_name", "Kim");
        type("xp_et_bind_identity_card", "900101-1234567");
        click("xp_tv_bind_identity_confirm");
        untilLuaLogin();
    }

    @Test
    public void afterLoginTheServerAsksForANewUsernameThenLogsIn() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        AppRun.account("oldname", "pw");
        server.needUpgrade = "1";
        open();
        loginAs("oldname", "pw");
        AppRun.until(() -> view("xp_layout_login_change_username").getVisibility() == View.VISIBLE);
        click("xp_tv_change_username_confirm");
        assertEquals(s("xp_tip_changeusername_empty"), ShadowToast.getTextOfLatestToast());
        type("xp_et_change_username", "newname");
        click("xp_tv_change_username_confirm");
        untilLuaLogin();
        // The new name replaces the current user's username.
        assertEquals("newname", XiPuUtil.getUserEntity().getUsername());
    }

    @Test
    public void textNoticeHoldsTheLoginCallbackUntilConfirmed() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        AppRun.account("txtuser", "pw");
        server.notification = notice("txt", "1");
        open();
        loginAs("txtuser", "pw");
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof XiPuDialog && ShadowDialog.getLatestDialog().isShowing());
        // The login callback is held back while the text notice dialog is open, and it is sent
        // only after confirm.
        assertEquals(null, AppRun.lua());
        clickDialog("xp_dialog_confirm");
        untilLuaLogin();
    }

    @Test
    public void imageAndWebNoticesOpenTheirScreensClosableAsTheServerSays() throws Exception {
        PlatformServer server = AppRun.server();
        AppRun.start();
        AppRun.account("imguser", "pw");
        server.notification = notice("img", "0");
        open();
        loginAs("imguser", "pw");
        // Unlike the text notice, the login callback is not held back for an image notice.
        untilLuaLogin();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ImageNotifyActivity.class.getName(), intent.getComponent().getClassName());
        ImageNotifyActivity image = Robolectric.buildActivity(ImageNotifyActivity.class, intent).setup().get();
        // can_close "0" hides the close button, and back press does not finish the screen.
        assertEquals(View.GONE, image.findViewById(SOCommonUtil.getRes4Id(image, "xp_notify_ib_close")).getVisibility());
        ImageView content = image.findViewById(SOCommonUtil.getRes4Id(image, "xp_notify_iv_content"));
        // The image loads in the background, so this polls until a bitmap is set.
        AppRun.until(() -> content.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) content.getDrawable()).getBitmap() != null);
        image.onBackPressed();
        assertFalse(image.isFinishing());

        server.notification = notice("html", "1");
        open();
        loginAs("imguser", "pw");
        untilLuaLogin();
        intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebNotifyActivity.class.getName(), intent.getComponent().getClassName());
        WebNotifyActivity web = Robolectric.buildActivity(WebNotifyActivity.class, intent).setup().get();
        View close = web.findViewById(SOCommonUtil.getRes4Id(web, "xp_notify_ib_close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        android.webkit.WebView page = web.findViewById(SOCommonUtil.getRes4Id(web, "xp_notify_wv_content"));
        // The notice page URL carries the current user's access token.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("accesstoken=" + XiPuUtil.getAccesstoken()));
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        close.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void missingConfigIsFetchedOnceAndItsPagesAndNoticesShow() throws Exception {
        PlatformServer server = AppRun.server();
        int closedPort;
        // Binding port 0 gets a free port. Closing it at once leaves a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the config server at the closed port makes the first fetch fail. The test then
        // waits until the newest dialog is no longer showing.
        System.setProperty("so.server", "http://127.0.0.1:" + closedPort);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server is used again, with one broadcast entry. The screen built by open() then
        // shows the help button, the horn and the notices.
        System.setProperty("so.server", server.base());
        Map<String, String> event = new HashMap<>();
        event.put("title", "Event");
        event.put("url", server.base() + "/page/event");
        server.broadcast.add(event);
        open();
        assertEquals(View.VISIBLE, view("xp_ib_login_title_help").getVisibility());
        assertEquals(View.VISIBLE, view("xp_iv_login_horn").getVisibility());
        ViewGroup notices = (ViewGroup) view("xp_layout_login_notice");
        // The marquee is the last child of the notice layout, and its first child shows the
        // broadcast title.
        ViewGroup marquee = (ViewGroup) notices.getChildAt(notices.getChildCount() - 1);
        assertEquals("Event", ((TextView) marquee.getChildAt(0)).getText().toString());

        // Each button or link opens BrowserActivity with its server page as the url extra.
        String[][] pages = {{"xp_ib_login_title_help", "/page/help"}, {"xp_ib_login_title_newgame", "/page/suggest"},
                {"xp_tv_login_find_password", "/page/password"}, {"xp_tv_register_account_agree_protocol2", "/page/agreement"}};
        for (String[] page : pages) {
            click(page[0]);
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(server.base() + page[1], intent.getStringExtra("url"));
        }
        // Clicking the broadcast title starts an activity whose data is the broadcast URL, rather
        // than passing it as a url extra.
        marquee.getChildAt(0).performClick();
        assertEquals(server.base() + "/page/event", shadowOf(login).getNextStartedActivity().getDataString());
    }

    /**
     * Builds a notification map as the server returns it after login. Only type and can_close vary
     * between tests.
     */
    private static Map<String, Object> notice(String type, String canClose) throws Exception {
        Map<String, Object> notice = new HashMap<>();
        notice.put("type", type);
        notice.put("title", "Notice");
        notice.put("content", "Maintenance at 9");
        notice.put("image", AppRun.server().base() + "/image.png");
        notice.put("url", AppRun.server().base() + "/page/notice");
        notice.put("width", "100");
        notice.put("height", "50");
        notice.put("can_close", canClose);
        return notice;
    }
}
