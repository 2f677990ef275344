/** Stand-in for Tencent's GCloud voice engine (not served by any registry): init only keeps the context and activity. */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {

    private static GCloudVoiceEngine sInstance;
    private Context mContext;
    private Activity mActivity;

    public static GCloudVoiceEngine getInstance() {
        if (sInstance == null) {
            sInstance = new GCloudVoiceEngine();
        }
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        return 0;
    }
}
