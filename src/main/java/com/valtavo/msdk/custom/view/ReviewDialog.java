/*
 * A rating prompt built from the xp_dialog_review layout in a dialog with no title and a
 * transparent background. The review, wait and refuse buttons call listeners that the caller sets
 * afterwards, and they do not dismiss the dialog themselves. The close button only dismisses.
 * Listeners are read at click time, so setting them after construction works, and a button with no
 * listener does nothing.
 */
package com.valtavo.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.startobj.util.common.SOCommonUtil;

/**
 * 邀请评分对话框：去评分、稍后、拒绝三个按钮，另有一个关闭按钮。
 */
public class ReviewDialog extends Dialog {

	public interface OnReviewOnClickListener {
		void onReview();
	}

	public interface OnWaitOnClickListener {
		void onWait();
	}

	public interface OnRefuseOnClickListener {
		void onRefuse();
	}

	private View mClose;
	private OnReviewOnClickListener mReviewListener;
	private OnWaitOnClickListener mWaitListener;
	private OnRefuseOnClickListener mRefuseListener;

	public ReviewDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(SOCommonUtil.getRes4Lay(context, "xp_dialog_review"));
		// Kept as a field because setNoneVisibily changes this button later.
		mClose = findViewById(SOCommonUtil.getRes4Id(context, "xp_review_close"));
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(SOCommonUtil.getRes4Id(context, "xp_review_review")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReviewListener != null) {
					mReviewListener.onReview();
				}
			}
		});
		findViewById(SOCommonUtil.getRes4Id(context, "xp_review_wait")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWaitListener != null) {
					mWaitListener.onWait();
				}
			}
		});
		findViewById(SOCommonUtil.getRes4Id(context, "xp_review_refuse")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefuseListener != null) {
					mRefuseListener.onRefuse();
				}
			}
		});
	}

	/** 显示或隐藏关闭按钮 */
	public void setNoneVisibily(boolean visible) {
		// Hiding uses GONE, so the close button takes up no room in the layout.
		mClose.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnReviewOnClickListener(OnReviewOnClickListener listener) {
		mReviewListener = listener;
	}

	public void setOnWaitOnClickListener(OnWaitOnClickListener listener) {
		mWaitListener = listener;
	}

	public void setOnRefuseOnClickListener(OnRefuseOnClickListener listener) {
		mRefuseListener = listener;
	}
}
