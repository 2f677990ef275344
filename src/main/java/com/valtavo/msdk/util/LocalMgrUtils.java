/*
 * Saves a language tag and rebuilds a Locale from it, using the system default when nothing is
 * stored.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * SDK界面语言: 保存游戏设置的语言 (如 "ko-kr"), 界面按它取 Locale
 */
public class LocalMgrUtils {

    private static final String SP_LANGUAGE = "xp_language";

    public static void setLanguage(Context context, String language) {
        SP.putString(context, SP_LANGUAGE, language);
    }

    /**
     * "ko-kr" -> ko_KR, 未设置时用系统语言
     */
    public static Locale getSetLanguageLocale(Context context) {
        String language = SP.getString(context, SP_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        // For example, "ko-kr" becomes Locale("ko","KR"). A tag without "-" gives a language-only
        // Locale, and parts after the second are dropped.
        String[] parts = language.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
    }
}
