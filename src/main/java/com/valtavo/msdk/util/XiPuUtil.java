/*
 * Holds the SDK's process-wide state and helpers: app settings read from the manifest and the APK,
 * device parameters for requests, the saved account list, small settings kept in the "kwd_info"
 * preferences, and one shared loading dialog. loadConfig should run early, because getChannel,
 * getAppId, getAppSecret and isDebug only return what it stored. getCommonParams fills
 * mDeviceEntity, which getKid and getUniqueKid then read. Saved accounts come in through
 * loadUserList and go out through persistUserList, which writes the same "log_msg:[v1]" format the
 * loader parses. obtainConfig fetches server settings and hands them to the preference setters,
 * whose getters other code reads.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODeviceEntity;
import com.startobj.util.device.SODeviceUtils;
import com.startobj.util.file.SOFileUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.custom.view.LoadingProgressDialogs;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.NoticeEntity;
import com.valtavo.msdk.entity.UserEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class XiPuUtil {
    protected final static String TAG = XiPuUtil.class.getName();
    /**
     * Current signed-in account, null until setUserEntity is called; saveUserEntityList
     * dereferences it and getAccesstoken returns "" while it is null.
     */
    private static UserEntity mUserEntity;
    /**
     * In-memory copy of the saved accounts; loadUserList and setUserEntityList replace the whole
     * reference, and loadUserList swaps in an empty list when parsing yields null.
     */
    private static List<UserEntity> mUserEntityList = new ArrayList<>();
    private static List<BallMenuEntity> mMenuEntityList = new ArrayList<>();
    /**
     * Single shared dialog reference; showProgress cancels whatever it points to before replacing
     * it, so only the newest dialog is tracked here.
     */
    public static LoadingProgressDialogs mXiPuProgressDialog;
    /**
     * Set by getCommonParams; getKid dereferences it at once and getUniqueKid does so when no
     * stored id is found, so both need getCommonParams to have run first.
     */
    public static SODeviceEntity mDeviceEntity;
    /**
     * Resolved by loadConfig or set by setChannel; isDebug treats an empty, "test" or "demo" value
     * as a debug build.
     */
    private static String mChannel;
    private static String mAppid;
    private static String mAppsecret;
    private static String mWxAppid;
    private static String mOldOpenid;
    private static String mOldName;
    /**
     * Language code that obtainConfig sends as "lang"; it stays "en" until setShorthand changes
     * it.
     */
    private static String mShorthand = "en";
    private static String mGooglePublicKey;


    public static String getGooglePublicKey() {
        return mGooglePublicKey;
    }


    public static void loadConfig(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return;
        try {
            // Meta-data is only filled when GET_META_DATA is requested; without it
            // appInfo.metaData would be null and each getString below would throw.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Channel sources are tried in order, each only when the one before gave an empty
            // value: the stored "xp_channel" preference, an APK entry name, assets channel.txt,
            // assets xipuchannel.txt, then manifest "kw_channel". A channel saved by setChannel
            // therefore overrides anything packaged in the APK.
            mChannel = getChannel(context);
            if(TextUtils.isEmpty(mChannel))
            {
                mChannel = getChannelFromApk(context,"channel_");
            }
            if (TextUtils.isEmpty(mChannel))
                mChannel = SOFileUtil.getFromAssets(context, "channel.txt");
            if (TextUtils.isEmpty(mChannel))
                mChannel = SOFileUtil.getFromAssets(context, "xipuchannel.txt");
            if (TextUtils.isEmpty(mChannel))
                mChannel = appInfo.metaData.getString("kw_channel");
            // Same empty, "test" or "demo" test (case-insensitive) that isDebug applies; the toast
            // only warns and loading continues.
            if (TextUtils.isEmpty(mChannel) || "test".equals(mChannel.toLowerCase())
                    || "demo".equals(mChannel.toLowerCase()))
                SOToastUtil.toastShow((Activity) context, "此信息未配置[游戏渠道:mChannel]时提示");

            // App id and secret come only from manifest meta-data, not from the channel sources
            // above.
            mAppid = appInfo.metaData.getString("xp_appid");
            if (TextUtils.isEmpty(mAppid))
                SOToastUtil.toastShow((Activity) context, "此信息未配置[游戏ID:xp_appid]时提示");

            mAppsecret = appInfo.metaData.getString("xp_appsecret");
            mGooglePublicKey = appInfo.metaData.getString("xp_google_license_key");
            if (TextUtils.isEmpty(mGooglePublicKey))
                SOToastUtil.toastShow((Activity) context, "此信息未配置[游戏ID:xp_google_license_key]时提示");
            if (TextUtils.isEmpty(mAppsecret))
                SOToastUtil.toastShow((Activity) context, "此信息未配置[游戏密钥:xp_appsecret]时提示");
            mWxAppid = appInfo.metaData.getString("xp_wx_appid");
        } catch (Exception e) {
            // An exception at any step skips every later assignment, so the fields after the
            // failing line keep their previous values.
            e.printStackTrace();
        }
    }

    /**
     * 从APK的META-INF中以指定前缀开头的文件名读取渠道
     */
    private static String getChannelFromApk(Context context,String channelPrefix) {
        // sourceDir is the path of the installed APK, which is opened as a zip so its entry names
        // can be scanned.
        String apkFileStr = context.getApplicationInfo().sourceDir;
        String channelStart = "META-INF/"+channelPrefix;
        String resultStr = "";

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkFileStr);
            Enumeration<?> entries = zipfile.entries();
            // Stops at the first entry whose name starts with the prefix; if several match, zip
            // order decides which one wins.
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(channelStart)){
                    resultStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the zip handle is released even when reading entries throws.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: an entry named "META-INF/channel_abc" gives "abc"; when nothing matches,
        // resultStr stays "" and the method returns "".
        return resultStr.replace(channelStart, "");
    }


    public static HashMap<String, String> getCommonParams(Activity activity) {
        // Device info is acquired again on every call and stored in the shared field, so later
        // readers see the latest snapshot.
        mDeviceEntity = SODeviceUtils.acquireDeviceInfo(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("manufacturer", mDeviceEntity.getManufacturer());
        params.put("model", mDeviceEntity.getModel());
        params.put("serial", mDeviceEntity.getSerial());
        params.put("mac_address", mDeviceEntity.getMacAddress());
        params.put("imei", mDeviceEntity.getImei1());
        params.put("imei2", mDeviceEntity.getImei2());
        params.put("network", mDeviceEntity.getNetwork());
        params.put("os_version", mDeviceEntity.getOSVersionCode());
        params.put("os_version_name", mDeviceEntity.getOSVersionName());
        params.put("screen", mDeviceEntity.getScreen());
        params.put("android_id",mDeviceEntity.getAndroidID());
        params.put("phone", mDeviceEntity.getPhone());
        // getKid runs after mDeviceEntity is assigned above, which it needs.
        params.put("kid", getKid(activity));

        // Reads the in-memory channel, so it is null unless loadConfig or setChannel has already
        // run.
        params.put("channel", XiPuUtil.getChannel());
        // Fixed SDK version pair sent with every request built from these parameters.
        params.put("sdk_version", "v1");
        params.put("sdk_code", "10");
        params.put("app_version_code", "" + mDeviceEntity.getVersionCode());
        params.put("app_version_name", mDeviceEntity.getVersionName());
        params.put("package_name", mDeviceEntity.getPackageName());
        params.put("location", mDeviceEntity.getLocation());
        params.put("platform", getPlatform());

        return params;
    }

    public static String getKid(Activity activity) {
        // The device's own id is the default; it is replaced below by a non-empty value from the
        // stored file.
        String fileName = mDeviceEntity.getKid();
        String filePath = SOFileUtil.obtainFilePath(activity,
                "sysgem", "android_id");
        // On the first call the file is missing, so the device id is written and returned; on
        // later calls the file content wins. The first stored value therefore stays even if the
        // device value changes. A failed write is logged and the device id is still returned.
        if(!SOFileUtil.isFileExist(filePath))
        {
            try {
               SOFileUtil.writeFileSdcardFile(filePath, fileName, false);
            } catch (IOException e) {
                SOLogUtil.e(TAG, "kid写入错误", false);
            }
        }
        else
        {
            try {
                // The file is read twice, once for the emptiness test and once for the value; an
                // empty file leaves the device id in place.
                if(!TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(filePath)))
                    fileName = SOFileUtil.readFileSdcardFile(filePath);
            } catch (IOException e) {
                SOLogUtil.e(TAG, "kid读取错误", false);
            }
        }
        return fileName;
    }

    /**
     * Unlike getKid, this never writes to sysgem/android_id and only falls back to the device id
     * when both stored files are empty.
     */
    public static String getUniqueKid(Activity activity) {
        String fileName = "";
        String filePath = SOFileUtil.obtainFilePath(activity,
                "sysgem", "android_id");
        String filePath2 = SOFileUtil.obtainFilePath(activity,
                "android/data/com.valtavo.msdk", "monkey");
        try {
            // sysgem/android_id is preferred over the second path; a file counts only when it
            // exists and holds non-empty text.
            if (SOFileUtil.isFileExist(filePath) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(filePath)))
                fileName = SOFileUtil.readFileSdcardFile(filePath);
            else if (SOFileUtil.isFileExist(filePath2) && !TextUtils.isEmpty(SOFileUtil.readFileSdcardFile(filePath2)))
                fileName = SOFileUtil.readFileSdcardFile(filePath2);
            // If both files are empty, the device id is taken and written to the second path only,
            // so the next call finds it there.
            if(TextUtils.isEmpty(fileName))
            {
                fileName = mDeviceEntity.getKid();
                SOFileUtil.writeFileSdcardFile(filePath2, fileName, false);
            }
        } catch (IOException e) {
            // An IOException from any read or the write is only logged; fileName is returned as it
            // stood, which may be "".
            SOLogUtil.e(TAG, "kid读写错误", false);
        }
        return fileName;
    }

    public static void loadUserList(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return;
        try {
            String content = "";
            // The account list is kept as two copies, one under "sysgem" and one in the app's
            // internal files directory, and whichever exists is used to restore the other.
            String filePath = SOFileUtil.obtainFilePath(context,
                    "sysgem", "qq_acc.info");
            String filePath2 = context.getFilesDir() + File.separator
                    + "qq_acc.info";
            // The "sysgem" copy wins when both exist; the internal copy is written only when it is
            // missing, so an existing, differing internal copy is left alone.
            if (SOFileUtil.isFileExist(filePath)) {
                content = SOFileUtil.readFileSdcardFile(filePath);
                if (!SOFileUtil.isFileExist(filePath2) && !TextUtils.isEmpty(content)) {
                    SOFileUtil.writeFileSdcardFile(filePath2, content, false);
                }
            } else if (SOFileUtil.isFileExist(filePath2)) {
                content = SOFileUtil.readFileSdcardFile(filePath2);
                if (!TextUtils.isEmpty(content)) {
                    SOFileUtil.writeFileSdcardFile(filePath, content, false);
                }
            }

            // With nothing saved, mUserEntityList keeps its current contents.
            if (TextUtils.isEmpty(content))
                return;
            // 文件格式: log_msg:[版本]加密内容
            int cIndex = content.indexOf("[");
            int endIndex = content.indexOf("]");
            String version = endIndex != -1 ? content.substring(cIndex + 1, endIndex) : "";
            // Any other version deletes only the "sysgem" file and leaves the list unchanged; the
            // internal copy stays and restores it on the next call.
            if (!"v1".equals(version) && !"".equals(version)) {
                SOFileUtil.deleteFile(filePath);
            } else {
                if ("".equals(version)) {
                    // Without a version tag, the text starts with "log_msg:", which is 8
                    // characters, so substring(8) removes exactly that prefix.
                    content = SOFileUtil.decrypt(content.substring(8));
                } else {
                    content = SOFileUtil.decrypt(content.substring(endIndex + 1));
                }
               // fastjson parses the decrypted JSON array; a null result becomes an empty list so
               // callers can iterate without a null check.
               mUserEntityList = JSON.parseArray(content,UserEntity.class);
                if(mUserEntityList == null)
                    mUserEntityList = new ArrayList<>();
            }
        } catch (IOException e) {
            // Read, decrypt or parse errors are printed and leave mUserEntityList as it was.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordCpInfo(Context context, String content) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        try {
            // The last argument true appends to sysgem/log.info rather than replacing it; any
            // failure is silently ignored.
            SOFileUtil.writeFileSdcardFile(SOFileUtil.obtainFilePath
                    (context, "sysgem", "log.info"), content, true);
        } catch (Exception e) {

        }

    }

    public static Boolean isActivate(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return false;
        // commit writes the preference before returning, unlike apply, so the value is stored by
        // the time these methods return.
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        // Returns true only after setActivate has stored "xp_activate"; on the false path it also
        // stores true under "activates".
        if (sp.getBoolean("xp_activate", false))
            return true;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("activates", true);
        editor.commit();
        return false;
    }

    public static void setActivate(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("xp_activate", true);
        editor.commit();
    }

    public static void setIsFirst(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("xp_isfirst", false);
        editor.commit();
    }

    /**
     * Defaults to true, and also returns true without a context, until setIsFirst stores false.
     */
    public static boolean getIsFirst(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return true;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        return sp.getBoolean("xp_isfirst", true);
    }

    /**
     * Keys are per user: the username is appended to the prefix. A result of 0 means no value was
     * stored, or the context or username was missing.
     */
    public static Long getNotRemindBindPhone(Context context, String username) {
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(username)) {
            SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
            return sp.getLong("xp_notremind_bindphone" + username, 0L);
        }
        return 0L;
    }

    public static void setNotRemindBindPhone(Context context, String username, Long... times) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(username))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only the first of times is used; with none, the current time is stored. Example:
        // setNotRemindBindPhone(ctx, "u1") stores now under "xp_notremind_bindphoneu1".
        if (times.length == 0) {
            editor.putLong("xp_notremind_bindphone" + username, System.currentTimeMillis());
        } else {
            editor.putLong("xp_notremind_bindphone" + username, times[0]);
        }
        editor.commit();
    }

    public static void removeNotRemindBindPhone(Context context, String username) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(username))
            return;
        // Skips opening an editor when nothing is stored for this user.
        if (getNotRemindBindPhone(context, username) == 0L)
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("xp_notremind_bindphone" + username);
        editor.commit();
    }

    /**
     * Same per-user key scheme and 0 default as the bind-phone reminder, with its own prefix.
     */
    public static Long getNotRemindChangeUsername(Context context, String username) {
        if (SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(username)) {
            SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
            return sp.getLong("xp_notremind_changeusername" + username, 0L);
        }
        return 0L;
    }

    public static void setNotRemindChangeUsername(Context context, String username, Long... times) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(username))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (times.length == 0) {
            editor.putLong("xp_notremind_changeusername" + username, System.currentTimeMillis());
        } else {
            editor.putLong("xp_notremind_changeusername" + username, times[0]);
        }
        editor.commit();
    }

    public static void removeNotRemindChangeUsername(Context context, String username) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(username))
            return;
        if (getNotRemindChangeUsername(context, username) == 0L)
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("xp_notremind_changeusername" + username);
        editor.commit();
    }

    public static boolean getUseRandName(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return false;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        return sp.getBoolean("xp_userandname", false);
    }

    /**
     * Stores true only for exactly "1"; an empty string returns early and keeps the previous
     * value, so a missing field in obtainConfig cannot reset it.
     */
    public static void setUseRandName(Context context, String s) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(s))
            return;

        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("xp_userandname", s.equals("1"));
        editor.commit();
    }

    public static void setRandNamePrefix(Context context, String s) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(s))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_randnameprefix", s);
        editor.commit();
    }

    public static String getRandNamePrefix(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        return sp.getString("xp_randnameprefix", "");
    }

    /**
     * Unlike most setters here, an empty string is stored, so obtainConfig clears this URL when
     * the server does not enable it.
     */
    public static void setNewGameUrl(Context context, String s) {
        if (!SOCommonUtil.hasContext(context))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_newgameurl", s);
        editor.commit();
    }

    public static String getNewGameUrl(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getString("xp_newgameurl", "");
    }

    public static String getFindPasswordUrl(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getString("xp_findpasswordurl", "");
    }

    public static void setFindPasswordUrl(Context context, String s) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(s))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_findpasswordurl", s);
        editor.commit();
    }

    public static String getAgreementUrl(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getString("xp_agreementurl", "");
    }

    public static void setAgreementUrl(Context context, String s) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(s))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_agreementurl", s);
        editor.commit();
    }

    public static String getPayUrl(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getString("xp_payurl", "");
    }

    public static void setPayUrl(Context context, String s) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(s))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_payurl", s);
        editor.commit();
    }

    /**
     * The caller's string is the preference key itself, with no prefix, so it shares the
     * "kwd_info" key space with every other setting here.
     */
    public static Boolean isRoleExist(Context context, String s) {
        if (!SOCommonUtil.hasContext(context))
            return false;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getBoolean(s, false);
    }

    public static void setRoleExist(Context context, String s) {
        if (!SOCommonUtil.hasContext(context)) return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(s, true);
        editor.commit();
    }

    public static String getHelpUrl(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getString("xp_helpurl", "");
    }

    /**
     * Accepts an empty string, like setNewGameUrl, so obtainConfig can clear the stored help URL.
     */
    public static void setHelpUrl(Context context, String s) {
        if (!SOCommonUtil.hasContext(context))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_helpurl", s);
        editor.commit();
    }

    /**
     * Parses the JSON stored by setNoticeEntityList; returns null when there is no context.
     */
    public static List<NoticeEntity> getNoticeEntityList(Context context) {
        if (!SOCommonUtil.hasContext(context))
            return null;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return JSON.parseArray
                (sp.getString("xp_notices", ""), NoticeEntity.class);
    }

    /**
     * Stores the raw JSON text unchanged; an empty string is ignored, so the previous notices
     * stay.
     */
    public static void setNoticeEntityList(Context context, String s) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(s))
            return;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_notices", s);
        editor.commit();
    }

    /**
     * 保存用户信息
     */
    private static void persistUserList(Context context) {
        // The same encrypted text is written to both copies, internal first; an exception on the
        // first write skips the second.
        try {
            String[] pathArray = new String[2];
            pathArray[0] = context.getFilesDir() + File.separator
                    + "qq_acc.info";
            pathArray[1] = SOFileUtil.obtainFilePath(context,
                    "sysgem", "qq_acc.info");
            for (int i = 0; i < 2; i++) {
                // The "log_msg:[v1]" prefix is what loadUserList reads back as version "v1" before
                // decrypting the rest.
                SOFileUtil.writeFileSdcardFile(pathArray[i], "log_msg:[v1]" + SOFileUtil.encrypt
                        (JSON.toJSONString
                                (mUserEntityList)), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveUserEntityList(Context context) {
        // Removes the first saved account with the current openid, then appends the current
        // account, so it is not duplicated and the latest saved account is last. Needs mUserEntity
        // and each stored openid to be non-null.
        for (int i = 0; i < mUserEntityList.size(); i++) {
            if (mUserEntityList.get(i).getOpenid().equals
                    (mUserEntity.getOpenid())) {
                mUserEntityList.remove(i);
                break;
            }
        }
        mUserEntityList.add(mUserEntity);
        persistUserList(context);
    }

    public static Location getLocation(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read, first GPS and then network, and no new fix is requested, so
        // null is possible. Location permission is required, or the platform throws
        // SecurityException.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation
                    (LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * 获得渠道
     */
    public static String getChannel() {
        return mChannel;
    }

    /**
     * 获得微信appid
     */
    public static String getWxAppId() {
        return mWxAppid;
    }

    /**
     * 获得appid
     */
    public static String getAppId() {
        return mAppid;
    }

    /**
     * 获得appsecret
     */
    public static String getAppSecret() {
        return mAppsecret;
    }

    /**
     * 获得当前用户的access token, 无用户时返回空串
     */
    public static String getAccesstoken() {
        // Returns "" rather than null when no account is set.
        return mUserEntity != null ? mUserEntity.getAccesstoken() : "";
    }

    public static UserEntity getUserEntity() {
        return mUserEntity;
    }

    public static void setUserEntity(UserEntity entity) {
        mUserEntity = entity;
    }

    /**
     * 所有账号
     */
    public static List<UserEntity> getUserEntityList() {
        return mUserEntityList;
    }

    /**
     * 所有账号
     */
    public static void setUserEntityList(Context context, List<UserEntity> entityList) {
        // Replaces the reference and writes both saved copies at once.
        mUserEntityList = entityList;
        persistUserList(context);
    }

    /**
     * 玩乐球菜单列表
     */
    public static List<BallMenuEntity> getMenuEntityList() {
        return mMenuEntityList;
    }

    /**
     * 玩乐球菜单列表
     */
    public static void setMenuEntityList(List<BallMenuEntity> menuEntityList) {
        // Held in memory only; nothing here persists the menu list.
        mMenuEntityList = menuEntityList;
    }

    public static String getOldName() {
        return mOldName;
    }

    public static void setOldName(String oldName) {
        mOldName = oldName;
    }

    public static String getOldOpenid() {
        return mOldOpenid;
    }

    public static void setOldOpenid(String oldOpenid) {
        mOldOpenid = oldOpenid;
    }

    public static void showProgress(Context context) {
        // Cancelable, with no automatic close.
        showProgress(context, true, 0L);
    }

    public static void showProgress(Context context, boolean cancelable, long millis) {
        if (!SOCommonUtil.hasContext(context))
            return;
        // The previous dialog is cancelled first, so only one tracked dialog is open at a time.
        cancelProgress();
        try {
            mXiPuProgressDialog = new LoadingProgressDialogs(context);
            mXiPuProgressDialog.setCancelable(cancelable);
            mXiPuProgressDialog.show();
        } catch (Exception e) {
        }
        // When millis is above 0, cancelProgress runs later on a Handler bound to the calling
        // thread's Looper, so the call must come from a thread with a Looper. It cancels whichever
        // dialog is current at that time.
        if (millis > 0)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelProgress();
                }
            }, millis);
    }

    public static void cancelProgress() {
        // The reference is not cleared after cancel, and any exception is ignored.
        try {
            if (mXiPuProgressDialog != null)
                mXiPuProgressDialog.cancel();
        } catch (Exception e) {
        }
    }

    public static boolean isDebug() {
        // Empty, "test" or "demo" (any case) counts as debug; this value is passed to the logging
        // calls in obtainConfig.
        return TextUtils.isEmpty(mChannel) || "test".equals(mChannel.toLowerCase())
                || "demo".equals(mChannel.toLowerCase());
    }


    public static void obtainConfig(final Activity activity) {
        // Built from getCommonParams, so this request also refreshes mDeviceEntity, then adds
        // app_id from loadConfig and the current language.
        HashMap<String, String> commonParams = getCommonParams(activity);
        commonParams.put("app_id", getAppId());
        commonParams.put("lang", XiPuUtil.getShorthand());
        SOHttpConnection
                .post(activity, new SORequestParams("https://pt.sdk-config.example/v1/app/config",
                        commonParams), new SOCallBack.SOCommonCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The mapped response is an array whose element at index 1 holds the
                            // settings object; errors while reading it are caught below.
                            String[] resultArray = SOJsonMapper.fromJson(result);
                            SOLogUtil.i(TAG, resultArray.toString(), isDebug());
                            if (resultArray.length != 0) {
                                JSONObject rj = new JSONObject(resultArray[1]);
                                // A missing field becomes "", which the setters for password,
                                // agreement and pay URLs, the rand-name flag, the prefix and the
                                // notices ignore, so earlier values stay.
                                XiPuUtil.setFindPasswordUrl(activity, rj.has("password_url") ? rj
                                        .getString("password_url") : "");
                                XiPuUtil.setAgreementUrl(activity, rj.has("agreement_url") ? rj
                                        .getString("agreement_url") : "");
                                XiPuUtil.setPayUrl(activity,
                                        rj.has("pay_url") ? rj.getString("pay_url") : "");
                                XiPuUtil.setUseRandName(activity, rj.has("use_randname") ? rj
                                        .getString("use_randname") : "");
                                XiPuUtil.setRandNamePrefix(activity, rj.has("randname_prefix") ? rj
                                        .getString("randname_prefix") : "");
                                XiPuUtil.setNoticeEntityList(activity, rj.has("broadcast") ? rj
                                        .getString("broadcast") : "");
                                // The new-game URL is kept only when show_suggest is "1" and
                                // suggest_url is non-empty; otherwise "" is stored and the earlier
                                // URL is cleared.
                                XiPuUtil.setNewGameUrl(activity, rj.has("show_suggest") &&
                                        "1".equals (rj.getString("show_suggest")) &&
                                        rj.has("suggest_url") &&
                                        !TextUtils.isEmpty(rj.getString("suggest_url"))
                                        ? rj.getString("suggest_url") : "");
                                // The help URL follows the same rule using show_help and help_url,
                                // and an empty result clears the stored value.
                                XiPuUtil.setHelpUrl(activity, rj.has("show_help") &&
                                        "1".equals (rj.getString("show_help")) &&
                                        rj.has("help_url") &&
                                        !TextUtils.isEmpty(rj.getString("help_url"))
                                        ? rj.getString("help_url") : "");
                            }
                        } catch (Exception e) {
                            SOLogUtil.i(TAG, e.toString(), isDebug());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpError(Throwable t, boolean isOnCallback) {
                        // Network and server-code errors are only logged; every stored setting
                        // stays as it was.
                        SOLogUtil.i(TAG, t.toString(), isDebug());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onCodeError(SOCallBack.CodeErrorException ex) {
                        SOLogUtil.i(TAG, ex.toString(), isDebug());
                    }
                });
    }

    public static void setShorthand(String shorthand) {
        mShorthand = shorthand;
    }

    public static String getShorthand() {
        return mShorthand;
    }

    /**
     * 获得渠道
     */
    public static String getChannel(Context context) {
        // Returns the stored channel, which is the first source loadConfig tries.
        if (!SOCommonUtil.hasContext(context))
            return "";
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        return sp.getString("xp_channel", "");
    }
    /**
     * 设置渠道
     */
    public static void setChannel(Context context,String channel) {
        // Updates the in-memory channel at once and stores it, so the next loadConfig picks it
        // first; an empty channel changes nothing.
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(channel))
            return;
        mChannel = channel;
        SharedPreferences sp = context.getSharedPreferences("kwd_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("xp_channel", channel);
        editor.commit();
    }


    /**
     * 获得平台
     */
    public static String getPlatform() {
        // Fixed platform value sent as "platform" in getCommonParams.
        return "android";
    }
}
