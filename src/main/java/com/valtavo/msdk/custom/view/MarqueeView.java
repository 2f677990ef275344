/*
 * An announcement ticker built on a ViewFlipper. Each startWithText call adds one single-line
 * TextView, and once there are two lines the flipper starts sliding them upward at the set
 * interval. Click listeners are attached afterwards by matching text. The setters only change
 * fields that are read when a line is added or flipping starts, so they must run before the second
 * startWithText to take effect.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 公告跑马灯：每条公告一行，轮流向上滚动显示。
 */
public class MarqueeView extends ViewFlipper {

	private int mAnimDuration = 500;
	private int mInterval = 3000;
	private int mTextColor = Color.BLACK;

	public MarqueeView(Context context) {
		super(context);
	}

	public void setAnimDuration(int animDuration) {
		mAnimDuration = animDuration;
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	/** @param colorResId 颜色资源 id */
	public void setTextColor(int colorResId) {
		// Takes a resource id, not a color value, and resolves it here. The color only applies to
		// lines added later.
		mTextColor = getResources().getColor(colorResId);
	}

	/** 添加一条公告；有两条以上时开始轮播。 */
	public void startWithText(String text) {
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(mTextColor);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Animations and flipping are set up once, when the second line arrives. Later lines join
		// the running rotation, and a single line never moves.
		if (getChildCount() > 1 && !isFlipping()) {
			setInAnimation(slide(1f, 0f));
			setOutAnimation(slide(0f, -1f));
			setFlipInterval(mInterval);
			startFlipping();
		}
	}

	/** 给已添加的、文字为 text 的那条公告设置点击监听。 */
	public void startWithTextListener(String text, View.OnClickListener listener) {
		// Searches from the newest line back, so among lines with the same text the last one added
		// gets the listener. If no line matches, nothing changes.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			TextView textView = (TextView) getChildAt(i);
			if (TextUtils.equals(text, textView.getText())) {
				textView.setOnClickListener(listener);
				return;
			}
		}
	}

	private Animation slide(float fromY, float toY) {
		// Offsets are fractions of the view's own height. The incoming line moves from 1 to 0, up
		// into place; the outgoing line moves from 0 to -1, up and out.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(mAnimDuration);
		return animation;
	}
}
