/*
 * A horizontal [-] value [+] counter built in code, with button texts, backgrounds, label width,
 * text size and colour taken from ADStepper attributes. The current value is held in mValue and
 * the previous one in mLastValue. setValue, both buttons and parsable text typed into the label
 * update them and report (getTag(), new value) to the listener. rollBack restores the previous
 * value without a callback.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavo.activities.R;

/**
 * @ClassName: ADStepper
 * @Description: 数量步进器 [-] 数值 [+]; 数值每次改变(按钮或 setValue)都以 (getTag(), 新值) 回调监听器
 */
public class ADStepper extends LinearLayout {

	public interface onStatusChangeListener {
		void onValueChange(Object tag, int value);
	}

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mLabel;
	private int mValue = 0;
	/**
	 * Holds the previous value, which rollBack restores; setValue and typed edits record it.
	 */
	private int mLastValue = 0;
	/**
	 * When false, [-] does nothing at 0 or below. setEditable reads this flag at call time, so set
	 * it first.
	 */
	private boolean mCanBeNegative = false;
	private onStatusChangeListener mListener;

	public ADStepper(Context context) {
		this(context, null);
	}

	public ADStepper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ADStepper);
		String left = a.getString(R.styleable.ADStepper_ADstepper_left_content);
		String right = a.getString(R.styleable.ADStepper_ADstepper_right_content);
		Drawable leftBg = a.getDrawable(R.styleable.ADStepper_ADstepper_left_background);
		Drawable rightBg = a.getDrawable(R.styleable.ADStepper_ADstepper_right_background);
		Drawable labelBg = a.getDrawable(R.styleable.ADStepper_ADsteppertext_background);
		int labelWidth = a.getDimensionPixelSize(R.styleable.ADStepper_ADstepperlabel_width, 0);
		float textSize = a.getDimension(R.styleable.ADStepper_ADsteppertext_size, 0);
		int textColor = a.getColor(R.styleable.ADStepper_ADsteppertext_color, 0xFF333333);
		a.recycle();

		mBtnLeft = new Button(context);
		mBtnLeft.setText(left == null ? "-" : left);
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setTextColor(textColor);
		// A size of 0 leaves the TextView's default text size in place.
		if (textSize > 0)
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mBtnRight = new Button(context);
		mBtnRight.setText(right == null ? "+" : right);
		if (leftBg != null)
			mBtnLeft.setBackgroundDrawable(leftBg);
		if (rightBg != null)
			mBtnRight.setBackgroundDrawable(rightBg);
		if (labelBg != null)
			mLabel.setBackgroundDrawable(labelBg);

		addView(mBtnLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A width of 0 means unset; the label then takes weight 1 and fills the space between the
		// buttons.
		addView(mLabel, labelWidth > 0 ? new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT)
				: new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mBtnRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLabel.setText(String.valueOf(mValue));
		mLabel.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int v;
				try {
					// Empty or partial text such as "-" fails to parse and is ignored, leaving the
					// value unchanged.
					v = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				// setValue and rollBack store the value before calling setText, so their own text
				// change is skipped here and the listener is not called twice. Only edits made
				// directly in the label reach this branch.
				if (v != mValue) {
					mLastValue = mValue;
					mValue = v;
					if (mListener != null)
						mListener.onValueChange(getTag(), v);
				}
			}
		});

		mBtnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without negatives allowed, 1 steps down to 0 and further clicks then do nothing.
				if (mCanBeNegative || mValue > 0)
					setValue(mValue - 1);
			}
		});
		mBtnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(mValue + 1);
			}
		});
	}

	/**
	 * This reports the new value even when it equals the current one.
	 */
	public void setValue(int value) {
		mLastValue = mValue;
		mValue = value;
		mLabel.setText(String.valueOf(value));
		if (mListener != null)
			mListener.onValueChange(getTag(), value);
	}

	/**
	 * 恢复到上一次的值(不回调监听器)
	 */
	public void rollBack() {
		// Only one step of history is kept: a second rollBack leaves the value unchanged, because
		// mLastValue is not updated.
		mValue = mLastValue;
		mLabel.setText(String.valueOf(mValue));
	}

	public void setValueChangeListener(onStatusChangeListener listener) {
		mListener = listener;
	}

	public void setCanBeNegative(boolean canBeNegative) {
		mCanBeNegative = canBeNegative;
	}

	/**
	 * 数值框是否可获得焦点输入
	 */
	public void setEditable(boolean editable) {
		// Accepts digits, with a sign only if mCanBeNegative and no decimal point; a null key
		// listener makes the label read-only.
		mLabel.setKeyListener(editable ? DigitsKeyListener.getInstance(mCanBeNegative, false) : null);
		mLabel.setFocusable(editable);
		mLabel.setFocusableInTouchMode(editable);
	}

	/**
	 * 启用/禁用 +/- 按钮
	 */
	public void setStepperEnable(boolean enable) {
		mBtnLeft.setEnabled(enable);
		mBtnRight.setEnabled(enable);
	}

	public TextView getLabel() {
		return mLabel;
	}
}
