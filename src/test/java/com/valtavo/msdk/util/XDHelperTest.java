/*
 * Checks the review prompt and several XDHelper and XiPuUtil helpers inside a Robolectric
 * activity. Review checks reset the recorded dialogs and read back the latest one, so null means
 * nothing was shown. Stored timestamps are moved back by hand to step past the waiting periods.
 */
package com.valtavo.msdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.startobj.util.file.SOFileUtil;
import com.valtavo.msdk.custom.view.ReviewDialog;

import kr.talbeto.and.szqy.AppActivity;
import kr.talbeto.and.szqy.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The store review prompt and the helpers the game calls. */
@RunWith(RobolectricTestRunner.class)
public class XDHelperTest {

    /**
     * Listener callbacks, in the order they fire.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * The reset makes getLatestDialog return null when showReviewAlert shows nothing.
     */
    private Dialog review(AppActivity activity) {
        ShadowDialog.reset();
        XDHelper.showReviewAlert(activity, true);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * AppRun.click idles the main looper, so the dismissal has run before isShowing is checked.
     */
    private void answer(Dialog dialog, String button) {
        AppRun.click(dialog.getWindow().getDecorView(), button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reviewPromptIsDueUntilAnsweredThenAfterThirtyDaysOrSevenHours() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        XDHelper.setStoreReviewListener(new storeReviewListener() {
            public void onClickReview() { answers.add("review"); }
            public void onClickWait() { answers.add("wait"); }
            public void onClickRefuse() { answers.add("refuse"); }
        });
        long hour = 60 * 60 * 1000L;

        // After refuse, nothing shows right away or with the last time set 29 days back; with it
        // 32 days back, the prompt shows again.
        answer(review(activity), "xp_review_refuse");
        assertEquals(null, review(activity));
        SP.putLong(activity, XDHelper.SHOW_REVIEW_DIALOG_HISTORY_TIME, System.currentTimeMillis() - 29 * 24 * hour);
        assertEquals(null, review(activity));
        SP.putLong(activity, XDHelper.SHOW_REVIEW_DIALOG_HISTORY_TIME, System.currentTimeMillis() - 32 * 24 * hour);

        answer(review(activity), "xp_review_wait");
        assertEquals(null, review(activity));
        // After wait the gap is hours, so 9 hours back is enough.
        SP.putLong(activity, XDHelper.SHOW_REVIEW_DIALOG_HISTORY_TIME, System.currentTimeMillis() - 9 * hour);
        assertTrue(review(activity) instanceof ReviewDialog);

        // Reuses the dialog from the line above, since calling review again would reset the
        // dialogs and ask anew.
        answer(ShadowDialog.getLatestDialog(), "xp_review_review");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=kr.talbeto.and.szqy", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(1, SP.getInt(activity, XDHelper.SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG, -1));
        assertEquals(List.of("refuse", "wait", "review"), answers);
    }

    @Test
    public void doubleClickGuardIdsByNameAndThirdPartyKeys() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Resets the last click time so the first check passes; an immediate second check is a
        // double click, and one after 600 ms is not.
        XDHelper.initLastClickTime();
        assertFalse(XDHelper.isDoubleClick());
        assertTrue(XDHelper.isDoubleClick());
        Thread.sleep(600);
        assertFalse(XDHelper.isDoubleClick());

        assertTrue(XDHelper.getIdentifier(activity, "xp_activity_login", "layout") != 0);
        assertEquals("YOUR_AF_DEV_KEY", XDHelper.getThirdParty(activity, "af_dev_key"));
        // An unknown key gives the empty string, not null.
        assertEquals("", XDHelper.getThirdParty(activity, "no_such_key"));
    }

    @Test
    public void channelComesFromPrefsThenApkThenAssetsThenMetaData() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        XiPuUtil.loadConfig(activity);
        assertEquals("google", XiPuUtil.getChannel());

        File apk = new File(activity.getFilesDir(), "app.apk");
        // An empty entry named META-INF/channel_store7, in the file that sourceDir points at,
        // yields the channel store7.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_store7"));
            zip.closeEntry();
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        XiPuUtil.loadConfig(activity);
        assertEquals("store7", XiPuUtil.getChannel());

        XiPuUtil.setChannel(activity, "saved");
        // The empty channel does not replace the saved one. The saved channel beats the APK entry
        // on reload and fills the channel common param.
        XiPuUtil.setChannel(activity, "");
        XiPuUtil.loadConfig(activity);
        assertEquals("saved", XiPuUtil.getChannel());
        assertEquals("saved", XiPuUtil.getCommonParams(activity).get("channel"));
    }

    @Test
    public void commonParamsKeepTheKidOfTheKidFile() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String kid = XiPuUtil.getCommonParams(activity).get("kid");
        String kidFile = SOFileUtil.obtainFilePath(activity, "sysgem", "android_id");
        assertEquals(kid, SOFileUtil.readFileSdcardFile(kidFile));

        // Rewriting the sysgem/android_id file changes the kid on the next call, so the file's
        // content is what counts.
        SOFileUtil.writeFileSdcardFile(kidFile, "kid-of-an-earlier-install", false);
        assertEquals("kid-of-an-earlier-install", XiPuUtil.getCommonParams(activity).get("kid"));
        assertEquals("android", XiPuUtil.getCommonParams(activity).get("platform"));
    }
}
