/*
 * Decides when to show a store review prompt and shows it, and also offers small helpers for
 * debouncing clicks and looking up resources by name. The time of the last prompt and a flag are
 * kept through SP. showReviewDialog reads them, and each dialog button writes them back through
 * setShowReviewDialogHistotyTime. A single static listener receives the button choices.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.valtavo.msdk.custom.view.ReviewDialog;

import java.util.Calendar;

public class XDHelper {

    public static String SHOW_REVIEW_DIALOG_HISTORY_TIME = "SHOW_REVIEW_DIALOG_HISTORY_TIME";
    public static String SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG = "SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG";
        /**
         * Static and shared by all dialogs; when it is null, the button handlers only record the
         * time and dismiss the dialog.
         */
        public static storeReviewListener mStoreReviewListener;
        private static final int SPACE_TIME = 500;
        /**
         * Time of the previous isDoubleClick call in milliseconds; 0 means no call has been
         * recorded.
         */
        private static long lastClickTime;

        public static void initLastClickTime() {
            lastClickTime = 0;
    }

        public synchronized static boolean
        isDoubleClick()
        {
            // Every call replaces lastClickTime, so taps 300 ms apart all report true after the
            // first one. For example, calls at 1000 and 1300 differ by 300, which is not above
            // 500, so the second returns true.
            long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
                isClick2 = false;
            } else {
                isClick2 = true;
            }
            lastClickTime = currentTime;
            return isClick2;
    }

    public static int getIdentifier(Activity activity, String name, String defType) {
        // Returns 0 when the app package has no resource of that name and type.
        return activity.getApplicationContext().getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    public static int getIdentifier(Context c, String name, String defType) {
        return c.getApplicationContext().getResources().getIdentifier(name, defType, c.getPackageName());
    }


    public static String getThirdParty(Activity activity, String name) {
        String value;
        try {
            // A missing name gives id 0, getString then throws, and the method returns an empty
            // string instead.
            int keyId = getIdentifier(activity, name, "string");
            value = activity.getString(keyId);
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public static void setStoreReviewListener(storeReviewListener reviewListener) {
        mStoreReviewListener = reviewListener;
    }

    /**
     * @return type:0 是天
     * type:1 是小时
     * 其他返回-1
     */
    private static long getTimeDifference(long time, int type) {
        // Elapsed milliseconds since the given time, truncated by integer division; for example,
        // 47 hours gives 1 day or 47 hours.
        Calendar calendar = Calendar.getInstance();
        long lastTime = calendar.getTimeInMillis() - time;
        if (type == 0) { // 天数
            return (lastTime / (24 * 60 * 60 * 1000));
        } else if (type == 1) { // 小时
            return (lastTime / (60 * 60 * 1000));
        }
        return -1;
    }

    /**
     * 判断是否显示弹窗评论
     *
     * @return false 不显示
     * true 显示
     */
    public static boolean showReviewDialog(Context mContext) {
        // Both values fall back to defaults when never stored, and flag -1 shows the prompt at
        // once. Flag 0 (refused) waits more than 30 whole days, flag 1 (review or wait) waits more
        // than 7 whole hours, and any other flag never shows the prompt. For example, flag 1
        // stored 8 hours ago gives 8 > 7, so the result is true.
        long time = SP.getLong(mContext, SHOW_REVIEW_DIALOG_HISTORY_TIME, 0);
        int flag = SP.getInt(mContext, SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG, -1);
        if (flag == 0) {
            long timeDifference = getTimeDifference(time, 0);
            if (timeDifference > 30 || time == 0) {
                return true;
            }
        } else if (flag == 1) {
            long timeDifference = getTimeDifference(time, 1);
            if (timeDifference > 7 || time == 0) {
                return true;
            }
        } else if (flag == -1) {
            return true;
        }
        return false;
    }

    /**
     * 设置显示弹窗标识
     */
    public static void setShowReviewDialogHistotyTime(Context mContext, int flag) {
        Calendar calendar = Calendar.getInstance();
        // Stores the current time together with the flag that sets the waiting period in
        // showReviewDialog.
        SP.putLong(mContext, SHOW_REVIEW_DIALOG_HISTORY_TIME, calendar.getTimeInMillis());
        SP.putInt(mContext, SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG, flag);
    }

    public static void showReviewAlert(final Context mContext, boolean isShow) {
        Log.d("sdk", "showReviewAlert");
        if (null == mContext) {
            return;
        }
        // When isShow is false the check still runs, but nothing is shown or recorded.
        boolean flag = showReviewDialog(mContext);
        if (flag) {
            if (!isShow) {
                return;
            }
            final ReviewDialog mReviewDialog = new ReviewDialog(mContext);
            mReviewDialog.setNoneVisibily(false);
            mReviewDialog.setOnReviewOnClickListener(new ReviewDialog.OnReviewOnClickListener() {
                @Override
                public void onReview() {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Targets the store app directly; if no activity handles that intent, the
                        // catch opens the same listing as a web address.
                        intent.setPackage("com.android.vending");
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                    if (mStoreReviewListener != null) {
                        mStoreReviewListener.onClickReview();
                    }
                    // Review and wait both set flag 1, so the prompt may come back after 7 hours;
                    // refuse sets flag 0 and waits 30 days.
                    setShowReviewDialogHistotyTime(mContext, 1);
                    mReviewDialog.dismiss();
                }
            });
            mReviewDialog.setOnWaitOnClickListener(new ReviewDialog.OnWaitOnClickListener() {
                @Override
                public void onWait() {
                    if (mStoreReviewListener != null) {
                        mStoreReviewListener.onClickWait();
                    }
                    setShowReviewDialogHistotyTime(mContext, 1);
                    mReviewDialog.dismiss();
                }
            });
            mReviewDialog.setOnRefuseOnClickListener(new ReviewDialog.OnRefuseOnClickListener() {
                @Override
                public void onRefuse() {
                    if (mStoreReviewListener != null) {
                        mStoreReviewListener.onClickRefuse();
                    }
                    setShowReviewDialogHistotyTime(mContext, 0);
                    mReviewDialog.dismiss();
                }
            });
            mReviewDialog.show();
        }
    }


}
