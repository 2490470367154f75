/*
 * Rotating text banner: a ViewFlipper holding a single ADMargueeTextView shows each string of a
 * list in turn, driven by a Handler loop. init supplies the list and the delay, and startScroll
 * posts the first LOOP message. Each message shows one string and reposts itself after the delay;
 * stopScroll removes the pending message. SetCustomAnimation picks the in and out animations the
 * flipper plays on each change.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * 
 * @Description 广告平移滚动条
 *              
 * 				1.放到MyViewFlipper类统一处理ViewFlipper生命周期异常 <br>
 *              2.void onDetachedFromWindow(){stopFlipping();..}<br>
 */

public class ADAniFlipperView extends LinearLayout {

	private ADMargueeTextView mScrollText;// 滚动内容
	private MyViewFlipper mViewFlipper;// 平移动画View控制器

	private Animation mAnimationIn;// 显示
	private Animation mAnimationOut;// 消失

	private AnimationSet mAnimationInSet;
	private AnimationSet mAnimationOutSet;

	private WindowManager manager;
	/**
	 * Defaults to an empty list, so startScroll before init does nothing. init replaces it with
	 * the caller's own list object.
	 */
	private ArrayList<String> content = new ArrayList<String>();

	/**
	 * Milliseconds between one text and the next.
	 */
	private int handlerdelaytime;

	/**
	 * Values accepted by SetCustomAnimation; any other value leaves the current animations
	 * unchanged.
	 */
	private static final int DOWN_TO_UP = 1;// 向上平移滚动
	private static final int DOWN_TO_UP_CON = 2;// 向上平移消失
	private static final int UP_TO_DOWN = 3;// 向下平移滚动
	private static final int UP_TO_DOWN_CON = 4;// 向下平移消失
	private static final int FADE_ANI = 5;// 淡入/出

	private static final int LOOP = 10000; // 循环

	/**
	 * Created on the thread that builds the view, normally the main thread, so showText runs
	 * there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LOOP) {
				// Example with ["a","b"] and 3000 ms: a shows at 0 and b at 3000. At 6000 the
				// index equals the size, so it resets to 0 and reposts at once, and a shows with
				// no extra wait.
				if (contentindex < content.size()) {
					showText(manager, content.get(contentindex));
					contentindex++;
					// 延迟执行
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(LOOP),
							handlerdelaytime);

				} else {
					contentindex = 0;
					mHandler.sendMessage(mHandler.obtainMessage(LOOP));
				}
			}
		}
	};

	/**
	 * Index of the next text to show, so after each show it is one past the text on screen.
	 */
	private int contentindex = 0;

	/**
	 * 重新定义ViewFlipper
	 * 统一处理ViewFlipper脱离窗口时的异常
	 *
	 */
	private class MyViewFlipper extends ViewFlipper {
		public MyViewFlipper(Context context) {
			super(context);
		}

		@Override
		protected void onDetachedFromWindow() {
			// ViewFlipper can throw IllegalArgumentException on detach; catching it and stopping
			// flipping keeps removal of the view from crashing.
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
				stopFlipping(); 
			}
		}
	}

	public ADAniFlipperView(Context context) {
		super(context);
		mViewFlipper = new MyViewFlipper(context);
		mScrollText = new ADMargueeTextView(context);
		mViewFlipper.addView(mScrollText);
		addView(mViewFlipper);
	}

	public ADAniFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewFlipper = new MyViewFlipper(context);
		mScrollText = new ADMargueeTextView(context);
		mViewFlipper.addView(mScrollText);
		addView(mViewFlipper);
	}

	/**
	 * 滚动内容记录索引
	 */
	public int getContentIndex() {
		// Returns the index of the text on screen: after showing index 2, contentindex is 3, so
		// this gives 2. Before the first show it returns 0.
		return contentindex - 1 >= 0 ? contentindex - 1 : 0;
	}

	/**
	 * 初始化滚动数据
	 * 
	 * @param manager
	 * @param content
	 * @param handlerdelaytime
	 */
	public void init(WindowManager manager, ArrayList<String> content,
			int handlerdelaytime) {
		this.manager = manager;
		this.content = content;
		this.handlerdelaytime = handlerdelaytime;
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		if (!content.isEmpty()) {
			// Each call starts its own self-reposting chain, so call stopScroll before restarting
			// or the texts advance twice per delay.
			mHandler.sendMessage(mHandler.obtainMessage(LOOP));
		}
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		// Removes only pending LOOP messages; the current text stays visible.
		mHandler.removeMessages(LOOP);
	}

	/**
	 * 显示滚动内容
	 * 
	 * @param manager
	 * @param Content
	 */
	public void showText(WindowManager manager, String Content) {
		mScrollText.setText(Content);
		// The flipper has this one child, so showNext wraps back to the same text view and only
		// the in-animation plays on the new text.
		mViewFlipper.showNext();
	}

	/**
	 * 设置滚动框背景图片
	 * 
	 * @param res
	 */
	public void setFlipperBackgroundDrawable(Drawable res) {
		mViewFlipper.setBackgroundDrawable(res);
	}

	/**
	 * 设置滚动框背景颜色
	 * 
	 * @param color
	 */
	public void setFlipperBackgroundColor(int color) {
		mViewFlipper.setBackgroundColor(color);
	}

	/**
	 * 设置滚动框背景资源
	 * 
	 * @param resid
	 */
	public void setFlipperBackgroundResource(int resid) {
		mViewFlipper.setBackgroundResource(resid);
	}

	/**
	 * 设置文字大小
	 * 
	 * @param size
	 */
	public void setContentSize(float size) {
		mScrollText.setTextSize(size);
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	public void setContentColor(int color) {
		mScrollText.setTextColor(color);
	}

	/**
	 * 绘制图标
	 * @param drawable
	 */
	public void setContentDrawable(Drawable drawable) {
		// Puts the icon left of the text with 10 px between them.
		mScrollText.setCompoundDrawablePadding(10);
		mScrollText.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
	}

	/**
	 * 动画配置
	 * 
	 * @param anitype
	 * @param anidelaytime
	 */
	public void SetCustomAnimation(int anitype, int anidelaytime) {
		// anidelaytime is each animation's duration in milliseconds; the new animations take
		// effect on the next showNext.
		switch (anitype) {

		// Platform fade in and fade out, with the duration overridden.
		case FADE_ANI:

			mAnimationIn = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_in);
			mAnimationOut = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			mAnimationIn.setDuration(anidelaytime);
			mAnimationOut.setDuration(anidelaytime);
			mViewFlipper.setInAnimation(mAnimationIn);
			mViewFlipper.setOutAnimation(mAnimationOut);
			break;
		// In slides up from one view-height below to rest; out slides up by one view-height.
		case DOWN_TO_UP_CON:
			mAnimationInSet = new CustomAnimationSet();
			mAnimationInSet.setInterpolator(new AccelerateInterpolator());
			mAnimationInSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
			mAnimationInSet.setDuration(anidelaytime);
			mAnimationOutSet = new CustomAnimationSet();
			mAnimationOutSet.setInterpolator(new AccelerateInterpolator());
			mAnimationOutSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f));
			mAnimationOutSet.setDuration(anidelaytime);

			mViewFlipper.setInAnimation(mAnimationInSet);
			mViewFlipper.setOutAnimation(mAnimationOutSet);
			break;
		// Same entry as DOWN_TO_UP_CON, but the out animation stays in place and has its start
		// time set to 500.
		case DOWN_TO_UP:
			mAnimationInSet = new CustomAnimationSet();
			mAnimationInSet.setInterpolator(new AccelerateInterpolator());
			mAnimationInSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
			mAnimationInSet.setDuration(anidelaytime);
			mAnimationOutSet = new CustomAnimationSet();
			mAnimationOutSet.setInterpolator(new AccelerateInterpolator());
			mAnimationOutSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
			mAnimationOutSet.setDuration(anidelaytime);
			mAnimationOutSet.setStartTime(500);
			mViewFlipper.setInAnimation(mAnimationInSet);
			mViewFlipper.setOutAnimation(mAnimationOutSet);
			break;
		// Mirror of DOWN_TO_UP_CON: in drops from one height above, and out moves down one height.
		case UP_TO_DOWN_CON:
			mAnimationInSet = new CustomAnimationSet();
			mAnimationInSet.setInterpolator(new AccelerateInterpolator());
			mAnimationInSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
			mAnimationInSet.setDuration(anidelaytime);
			mAnimationOutSet = new CustomAnimationSet();
			mAnimationOutSet.setInterpolator(new AccelerateInterpolator());
			mAnimationOutSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f));
			mAnimationOutSet.setDuration(anidelaytime);
			mViewFlipper.setInAnimation(mAnimationInSet);
			mViewFlipper.setOutAnimation(mAnimationOutSet);
			break;

		// In drops from above as in UP_TO_DOWN_CON; out stays in place.
		case UP_TO_DOWN:
			mAnimationInSet = new CustomAnimationSet();
			mAnimationInSet.setInterpolator(new AccelerateInterpolator());
			mAnimationInSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
			mAnimationInSet.setDuration(anidelaytime);
			mAnimationOutSet = new CustomAnimationSet();
			mAnimationOutSet.setInterpolator(new AccelerateInterpolator());
			mAnimationOutSet.addAnimation(new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.ABSOLUTE, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
			mAnimationOutSet.setDuration(anidelaytime);
			mViewFlipper.setInAnimation(mAnimationInSet);
			mViewFlipper.setOutAnimation(mAnimationOutSet);
			break;
		}
	}

	/**
	 * Animation set built with super(false), so its children keep their own interpolators. It
	 * reports a transform done only through the matrix that never changes the view's bounds.
	 */
	private static class CustomAnimationSet extends AnimationSet {
		public CustomAnimationSet() {
			super(false);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

	/**
	 * Translate animation that reports the same matrix-only, bounds-preserving flags as
	 * CustomAnimationSet.
	 */
	private static class CustomTranslateAnimation extends TranslateAnimation {
		public CustomTranslateAnimation(int fromXType, float fromXValue,
				int toXType, float toXValue, int fromYType, float fromYValue,
				int toYType, float toYValue) {
			super(fromXType, fromXValue, toXType, toXValue, fromYType,
					toYType, toYType, toYValue);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

}
