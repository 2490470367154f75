/*
 * Linear layout that, on a left fling recognised by MyGestureListener, plays the push_left_out
 * animation and then removes itself from its parent. Every touch goes to a GestureDetector;
 * flingLeft starts the animation, and its end listener posts a message to mHandler, which does the
 * removal 10 milliseconds later rather than inside the animation callback. A right fling does
 * nothing.
 */
package com.obverix.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obverix.activities.R;

/**
 *	左滑时播放动画并将自身从父布局移除的线性布局。
 */
public class GestureLinearLayout extends LinearLayout {
	private GestureDetector mGestureDetector;
	private Animation mAniFlingLeft;
	/**
	 * Message code that handleMessage matches on; it is not a distance or a time.
	 */
	private final int fling = 10;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Assumes the parent is a ViewGroup at the moment the message arrives.
			if (msg.what == fling) {
				((ViewGroup) getParent()).removeView(GestureLinearLayout.this);
			}
		}
	};

	public GestureLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public GestureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mAniFlingLeft = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		mAniFlingLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The second argument is the delay in milliseconds before the layout is removed.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(fling), 10);
			}
		});
		mGestureDetector = new GestureDetector(context, new MyGestureListener(context, new MyGestureListener.doGestureAction() {
			@Override
			public void flingRight() {
			}

			@Override
			public void flingLeft() {
				startAnimation(mAniFlingLeft);
			}
		}));

		setLongClickable(true);
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is returned as whether this view consumed the event.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
}
