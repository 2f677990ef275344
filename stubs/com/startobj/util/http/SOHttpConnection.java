/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): form POST on a background thread,
 *  answered on the main thread. */
package com.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SOHttpConnection {

    /** onSuccess(body) on 2xx, onCodeError on other codes, onHttpError when the request fails; onFinished always last. */
    public static void post(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                int code = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) target(params.getUrl()).openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(params.getParamsStr().getBytes(StandardCharsets.UTF_8));
                        out.close();
                        code = conn.getResponseCode();
                        if (code >= 200 && code < 300) {
                            InputStream in = conn.getInputStream();
                            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    error = e;
                }
                final String result = body;
                final Throwable ex = error;
                final int httpCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ex != null)
                                callBack.onHttpError(ex, false);
                            else if (result != null)
                                callBack.onSuccess(result);
                            else
                                callBack.onCodeError(new SOCallBack.CodeErrorException(httpCode));
                        } finally {
                            callBack.onFinished();
                        }
                    }
                });
            }
        }).start();
    }

    private static URL target(String url) throws IOException {
        URL u = new URL(url);
        // System property so.server (e.g. http://127.0.0.1:8123): when set, every request goes to that scheme+host+port, path and query kept.
        String server = System.getProperty("so.server");
        if (server == null || server.isEmpty())
            return u;
        URL s = new URL(server);
        return new URL(s.getProtocol(), s.getHost(), s.getPort(), u.getFile());
    }
}
