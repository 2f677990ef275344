/*
 * Runs a traceroute to a host Lua names, keeps its results in an append-only "trace.log" under the
 * Cocos2d-x writable directory, and reports to a registered Lua function. traceroot posts the work
 * to the UI thread and reuses one TracerouteWithPing with a TTL limit of 40. Results passed to
 * WriteToFile are appended and flushed. CallbackLua flushes the log and then calls the Lua handle
 * on the GL thread.
 */
package com.lanrenia.summer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Singleton that owns the log stream; the listener handle and the tracer are static.
 */
public class TracerootSDK {
    private static TracerootSDK gInstance = null;
    private static int mListener;

    /**
     * The stream opened in append mode by the constructor; it stays null if opening failed, and
     * then the writes and flushes are skipped.
     */
    protected FileOutputStream fos = null;

    private static TracerouteWithPing tracerouteWithPing;
    private static final int maxTtl = 40;

    public static TracerootSDK getInstance() {
        if (gInstance == null) {
            gInstance = new TracerootSDK();
        }
        return gInstance;
    }

    private TracerootSDK() {
        // mkdir creates only the last "log" level, so the writable directory must already exist.
        String logDirectoryWritePath = Cocos2dxHelper.getCocos2dxWritablePath();
        String path = logDirectoryWritePath.concat("/log/");
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            path = path.concat("/trace.log");
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps the results of earlier traces in the file.
            fos = new FileOutputStream(new File(path), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行路由跟踪，在UI线程执行
     *
     * @param tHost 目标主机
     */
    public static void traceroot(final String tHost) {
        // The TracerouteWithPing is created lazily on the UI thread and reused by later calls.
        GameActivity.getGameActivity()
                .runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (tracerouteWithPing == null) {
                                    tracerouteWithPing = new TracerouteWithPing(GameActivity.getGameActivity());
                                }
                                tracerouteWithPing.executeTraceroute(tHost, maxTtl);
                            }
                        });
    }

    public static void CallbackLua(final String msg) {
        // The log is flushed before Lua is called, so its content is complete when Lua is
        // notified. It stays open for the next trace.
        if (getInstance().fos != null) {
            try {
                getInstance().fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        GameActivity.getGameActivity()
                .runOnGLThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mListener > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, msg);
                                }
                            }
                        });
    }

    /**
     * The text from toString is written as bytes in the platform default charset and flushed at
     * once, so a crash loses no finished entry.
     */
    public void WriteToFile(TracerouteContainer s) {
        if (s != null && getInstance().fos != null) {
            try {
                byte[] buffer = s.toString().getBytes();
                getInstance().fos.write(buffer);
                getInstance().fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the previous handle first, so only the newest Lua function gets callbacks.
     */
    public static void addScriptListener(int listener) {
        removeScriptListener();
        mListener = listener;
    }

    public static void removeScriptListener() {
        // When the handle is 0 nothing is posted. Otherwise the handle is reset at once and its
        // release runs on the GL thread, so a handle added next is kept.
        if (mListener != 0) {
            final int listener = mListener;
            mListener = 0;
            GameActivity.getGameActivity()
                    .runOnGLThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                                }
                            });
        }
    }
}
