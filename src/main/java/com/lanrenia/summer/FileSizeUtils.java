package com.lanrenia.summer;

import android.os.Environment;
import android.os.StatFs;

public class FileSizeUtils {

    /** Free bytes of the internal storage (the data partition). */
    public static long getAvailableInternalStarageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
