/** Stand-in for Tencent's GCloud voice engine (not served by any registry): init has nothing to set up here. */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {

    private static GCloudVoiceEngine sInstance;

    public static GCloudVoiceEngine getInstance() {
        if (sInstance == null) {
            sInstance = new GCloudVoiceEngine();
        }
        return sInstance;
    }

    public int init(Context context, Activity activity) {
        return 0;
    }
}
