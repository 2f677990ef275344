/*
 * A message dialog that can only be made through Bulider. The setters store the texts, button mode
 * and listeners, and create inflates the xp_dialog layout, fills it in and wires the buttons. Each
 * create call builds a new dialog from the current values. A button with no listener simply
 * dismisses. With a listener, closing is left to that listener, as exitShow's confirm handler does
 * by calling dismiss.
 */
package com.valtavo.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;

/**
 * 通用提示对话框（标题、内容、确定/取消按钮），由 {@link Bulider} 创建。
 */
public class XiPuDialog extends Dialog {

	/**
	 * Private, so dialogs can only come from Bulider.create.
	 */
	private XiPuDialog(Context context) {
		super(context);
	}

	public static class Bulider {

		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mConfirm;
		private String mCancel;
		/** 1 = 只显示确定按钮 */
		private int mButtonState;
		/**
		 * Defaults to true, so the back key closes the dialog unless setCanceable(false) is
		 * called.
		 */
		private boolean mCancelable = true;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Bulider(Context context) {
			mContext = context;
		}

		public Bulider setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Bulider setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Bulider setConfirm(String confirm) {
			mConfirm = confirm;
			return this;
		}

		public Bulider setCancel(String cancel) {
			mCancel = cancel;
			return this;
		}

		public Bulider setButtonState(int buttonState) {
			mButtonState = buttonState;
			return this;
		}

		public Bulider setCanceable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Bulider setPositiveButton(DialogInterface.OnClickListener listener) {
			mPositiveListener = listener;
			return this;
		}

		public Bulider setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegativeListener = listener;
			return this;
		}

		public XiPuDialog create() {
			final XiPuDialog dialog = new XiPuDialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View view = LayoutInflater.from(mContext).inflate(SOCommonUtil.getRes4Lay(mContext, "xp_dialog"), null);
			TextView title = view.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_title"));
			TextView message = view.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_message"));
			TextView confirm = view.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_confirm"));
			TextView cancel = view.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_dialog_cancel"));
			// The title is filled in and made visible only when it is non-empty; otherwise it
			// keeps the visibility the layout gives it.
			if (!TextUtils.isEmpty(mTitle)) {
				title.setText(mTitle);
				title.setVisibility(View.VISIBLE);
			}
			message.setText(mMessage);
			// A null confirm or cancel text leaves the layout's own button label.
			if (mConfirm != null) {
				confirm.setText(mConfirm);
			}
			if (mCancel != null) {
				cancel.setText(mCancel);
			}
			// Only state 1 hides the cancel button. Any other value, including the default 0,
			// shows both buttons.
			if (mButtonState == 1) {
				cancel.setVisibility(View.GONE);
			}
			// The listeners are read from the builder's fields at click time. Setting them on the
			// builder after create still changes what a tap does.
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(dialog, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(dialog, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(view);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/** 有监听时由监听决定是否关闭，没有监听时直接关闭。 */
		private static void click(XiPuDialog dialog, DialogInterface.OnClickListener listener, int which) {
			if (listener != null) {
				listener.onClick(dialog, which);
			} else {
				dialog.dismiss();
			}
		}
	}
}
