/*
 * Declares the package-private contract a game host drives: init with a result callback, Activity
 * lifecycle hooks to forward, account steps (activate, login, welcome), role events that carry a
 * RoleEntity, and pay. Most lifecycle hooks take the Activity, but onStart, onActivityResult and
 * onNewIntent do not.
 */
package com.valtavo.msdk;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.entity.RoleEntity;

interface IXiPuSDK {

    void init(Activity activity, XiPuSDKCallback callback);

    void onCreate(Activity activity, Intent intent);

    void onStart();

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Takes the standard Activity result triple, so a host can pass its own onActivityResult
     * arguments straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void welcome(Activity activity);

    /**
     *  角色登录
     */
    void loginRole(Activity activity, RoleEntity role);

    /**
     * 激活、注册
     *
     */
    void activate(Activity activity);

    void login(Activity activity);

    /**
     * 支付
     *
     * @param activity
     * @param role
     * @param rmb
     * @param productName 商品名或者充值币数
     * @param productId
     */
    void pay(Activity activity, RoleEntity role,
                    int rmb, String productName, int productId);

    void createRole(Activity activity, RoleEntity role);

    void upgradeRole(Activity activity, RoleEntity role);

    XiPuSDKCallback getCallback();

    void thirdInit();
}
