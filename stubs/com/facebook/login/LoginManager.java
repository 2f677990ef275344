/** Stand-in for Facebook's SDK (a sign-in service, not rebuilt): a login result arrives as an activity result with the "access_token" and "user_id" extras. */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) manager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                LoginResult result = data == null ? null : new LoginResult(
                        new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id")));
                CallbackManager.Impl.deliver(callback, resultCode, data, result);
            }
        });
    }
}
