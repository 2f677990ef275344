package com.dddwan.summer.food;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** Passes shake events to the game scripts as calls of a global Lua function. */
public class ShakeSDK {

    private static ShakeSDK gInstance = null;
    private static Cocos2dxActivity mActivity;

    public static ShakeSDK getInstance() {
        if (gInstance == null) {
            gInstance = new ShakeSDK();
        }
        return gInstance;
    }

    /** The activity must be a Cocos2dxActivity, the events are posted to its GL thread. */
    public void init(Activity activity) {
        mActivity = (Cocos2dxActivity) activity;
    }

    /** Calls the global Lua function named by event with value, on the GL thread. Needs init first. */
    public static void sendEventToNative(final String event, final String value) {
        mActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(event, value);
                    }
                });
    }
}
