/** Stand-in for Google Play's expansion-file download service (not served by any registry): nothing is downloaded, each request is kept in {@link #calls} and printed. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** "start <file>", "connect", "disconnect" in call order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Records the request for the missing expansion file; the answer says a download is needed (it never comes here). */
    public static int startDownloadServiceIfRequired(Context context, String obbPath) {
        record("start " + obbPath);
        return DOWNLOAD_REQUIRED;
    }

    public static void connect(Context context) {
        record("connect");
    }

    public static void disconnect(Context context) {
        record("disconnect");
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("Downloader: " + call);
    }
}
