/*
 * A dialog that shows only a spinning ProgressBar, with no title bar and a transparent window
 * background.
 */
package com.valtavo.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框：只显示一个转圈的进度条。
 */
public class LoadingProgressDialogs extends Dialog {

	public LoadingProgressDialogs(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(context));
	}
}
