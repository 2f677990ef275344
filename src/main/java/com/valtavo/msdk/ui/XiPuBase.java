/*
 * Declares the four setup hooks that the base activity calls in a fixed order during creation.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;

interface XiPuBase {

    /**
     * 初始化一些可以直接执行的参数
     */
    void initExecute();

    /**
     * 初始化传递的参数
     */
    void initData(Bundle bundle);

    /**
     * 初始化组件
     */
    void initView();

    /**
     * 初始化监听
     */
    void initListener();


}
