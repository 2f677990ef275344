package com.lanrenia.summer;

import android.app.Activity;
import android.media.AudioManager;

public class SummerAudio {

    private static SummerAudio gInstance = null;

    public static SummerAudio getInstance() {
        if (gInstance == null) {
            gInstance = new SummerAudio();
        }
        return gInstance;
    }

    /** The hardware volume keys control the music stream while the activity is shown. */
    public void init(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
