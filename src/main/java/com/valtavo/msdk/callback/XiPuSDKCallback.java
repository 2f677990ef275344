/*
 * Hooks a host implements to receive SDK results: four payment outcomes, login success as a string
 * map, account change and a query URL. Only payFailure and paySuccess take messages, and those may
 * be empty.
 */
package com.valtavo.msdk.callback;

import java.util.HashMap;

 public interface XiPuSDKCallback {
    /**
     * 支付失败
     */
    void payFailure(String... msg);


    /**
     * 支付成功
     */
    void paySuccess(String... msg);

    /**
     * 支付取消
     */
    void payCancel();

    /**
     * 支付等待
     */
    void payConfirm();
     /**
     * 登录成功
     */
    void loginSuccess(HashMap<String, String> hashMap);
    /**
     * 注销成功
     */
    void changeAccount();
    /**
     	切换画面上边（查询）
     */
    void querySucess(String url);
}
