/*
 * Shows a popup numeric keypad and collects the pressed keys in one StringBuffer. The constructor
 * inflates the numpad layout and shows or hides the clear, point, minus and confirm keys according
 * to the input type. Every key in the three rows goes to one listener, which edits the buffer
 * under that type's rules and length limit and then passes the buffer to the value listener if one
 * is set. Each show variant stores its callback, empties the buffer, dismisses a popup that is
 * already showing and places the keypad either relative to an anchor or at given coordinates.
 */
package com.obverix.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADDensityUtil;
import com.obverix.activities.R;

public class PopupNumpadSimple extends PopupWindow {
	private Context mContext;
	private LayoutInflater mInflater;

	private LinearLayout mPanertView;
	private LinearLayout mPanelNum;

	private OnClickComplete mCallback;
	private onValueInputListener mValueListener;
	private Button mBtnClear;
	private Button mBtnNegative;
	private Button mBtnPoint;
	private Button mBtnConfirm;
	/**
	 * Holds the typed characters. Every show variant and the clear key empty it, and the same
	 * object, not a copy, is handed to onValueInput after each key.
	 */
	private StringBuffer contentBuffer;
	public static final String ACTION_PAD_INPUT = "input";
	public static final String CK_BACK = "back";
	public static final String CK_CLEAR = "clear";

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_POINT = 1;
	public static final int TYPE_NEGATIVE = 2;
	/**
	 * Set only in the constructor. It selects both which special keys are visible and which
	 * editing branch the key listener uses. A value other than the three constants leaves the key
	 * visibility as the layout defines it, and digits are never appended because no branch in the
	 * listener matches.
	 */
	public int TYPE_INPUT = TYPE_NORMAL;
	/**
	 * Buffer length at which typing stops: 5 for the normal type and 6 for point and negative. A
	 * minus sign counts toward the limit, so "-12345" fills it.
	 */
	private int mLimitLength = 5;

	public PopupNumpadSimple(Context context) {
		this(context, TYPE_NORMAL);
	}

	public PopupNumpadSimple(Context context, int type) {

		ADDensityUtil util = new ADDensityUtil(context);
		mContext = context;

		TYPE_INPUT = type;
		contentBuffer = new StringBuffer();

		mPanertView = new LinearLayout(context);
		mPanertView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mPanertView.setOrientation(LinearLayout.VERTICAL);

		mPanelNum = new LinearLayout(context);
		mPanelNum.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout padview;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		padview = (LinearLayout) mInflater.inflate(
				com.obverix.activities.R.layout.numpad, null);
		// The pad is as wide as the display and half as tall, using integer division first: a
		// width of 1082 gives 1082 / 4 * 2 = 270 * 2 = 540.
		padview.setLayoutParams(new LinearLayout.LayoutParams(util.getDisplayWidth(), util
				.getDisplayWidth() / 4 * 2));

		// The layout must have three row LinearLayouts at child indexes 0 to 2. The special keys
		// are found by tag only within their own row, so "clear" and "." must sit in row two and
		// "-" and "confirm" in row three; a missing tag gives null and the setVisibility calls
		// below throw.
		LinearLayout line1 = (LinearLayout) padview.getChildAt(0);
		LinearLayout line2 = (LinearLayout) padview.getChildAt(1);
		LinearLayout line3 = (LinearLayout) padview.getChildAt(2);

		mBtnClear = (Button) line2.findViewWithTag(CK_CLEAR);
		mBtnPoint = (Button) line2.findViewWithTag(".");
		

		mBtnNegative = (Button) line3.findViewWithTag("-");
		mBtnConfirm = (Button) line3.findViewWithTag("confirm");

		switch (TYPE_INPUT) {
		case TYPE_NORMAL:
			mBtnClear.setVisibility(View.GONE);
			mBtnPoint.setVisibility(View.GONE);
			mBtnNegative.setVisibility(View.GONE);
			mBtnConfirm.setVisibility(View.VISIBLE);

			mLimitLength = 5;
			break;

		case TYPE_POINT:
			mBtnClear.setVisibility(View.GONE);
			mBtnPoint.setVisibility(View.VISIBLE);
			mBtnNegative.setVisibility(View.GONE);
			mBtnConfirm.setVisibility(View.GONE);

			mLimitLength = 6;
			break;

		case TYPE_NEGATIVE:
			mBtnClear.setVisibility(View.GONE);
			mBtnPoint.setVisibility(View.GONE);
			mBtnNegative.setVisibility(View.VISIBLE);
			mBtnConfirm.setVisibility(View.GONE);
			mLimitLength = 6;
			break;
		default:
			break;
		}

		// Every child of every row, including the special keys, shares one listener. That listener
		// casts the view to TextView, so each child must be a TextView or a subclass such as
		// Button.
		for (int i = 0; i < line1.getChildCount(); i++) {
			line1.getChildAt(i).setOnClickListener(mKeyPadListener);
		}
		for (int i = 0; i < line2.getChildCount(); i++) {
			line2.getChildAt(i).setOnClickListener(mKeyPadListener);
		}
		for (int i = 0; i < line3.getChildCount(); i++) {
			line3.getChildAt(i).setOnClickListener(mKeyPadListener);
		}

		mPanelNum.addView(padview);

		mPanertView.addView(mPanelNum);

		setContentView(mPanertView);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				com.obverix.activities.R.drawable.shape_numpad_background));

	}

	
	
	/**
	 * Shows the clear key and hides the point key whatever the input type, then drops the popup
	 * from the anchor with a y offset of minus this popup's getHeight().
	 */
	public void show(View parentview, View targetText,
			PopupNumpadSimple.OnClickComplete callBack) {

		mBtnClear.setVisibility(View.VISIBLE);
		mBtnPoint.setVisibility(View.GONE);

		mCallback = callBack;
		if (contentBuffer.length() > 0) {
			contentBuffer.delete(0, contentBuffer.length());
		}

		if (isShowing()) {
			dismiss();
		}
		if (targetText instanceof TextView) {

		} else if (targetText instanceof EditText) {

		}

		showAsDropDown(parentview, 0, -this.getHeight());
	}
	
	/**
	 * Hides the clear key and shows the point key. The negative offset is the numpad_height
	 * dimension plus the activity_app_size4x gap, which moves the popup up from the anchor's
	 * bottom edge by that sum.
	 */
	public void showWithEditText(View parentview, View targetText,
			PopupNumpadSimple.OnClickComplete callBack) {

		mBtnClear.setVisibility(View.GONE);
		mBtnPoint.setVisibility(View.VISIBLE);

		mCallback = callBack;
		if (contentBuffer.length() > 0) {
			contentBuffer.delete(0, contentBuffer.length());
		}

		if (isShowing()) {
			dismiss();
		}

		if (targetText instanceof TextView) {

		} else if (targetText instanceof EditText) {

		} else {
			ADDebugger.LogDeb("please use EditView or TextView!!");
		}

		int popHeight = (int) mContext.getResources().getDimension(
				com.obverix.activities.R.dimen.numpad_height);
		int gap = (int) mContext.getResources().getDimension(
				com.obverix.activities.R.dimen.activity_app_size4x);

		showAsDropDown(parentview, 0, -(popHeight + gap));
	}

	/**
	 * Any TextView, an EditText included since it extends TextView, is set to the just-emptied
	 * buffer, which clears its text. The popup is placed at x and y minus getHeight() inside
	 * targetText's parent, so that parent must be a View.
	 */
	public void show(View parentview, View targetText, int x, int y,
			OnClickComplete callBack) {

		mBtnClear.setVisibility(View.VISIBLE);
		mBtnPoint.setVisibility(View.GONE);

		mCallback = callBack;
		if (contentBuffer.length() > 0) {
			contentBuffer.delete(0, contentBuffer.length());
		}
		if (isShowing()) {
			dismiss();
		}

		if (targetText instanceof TextView) {
			((TextView) targetText).setText(contentBuffer.toString());
		} else if (targetText instanceof EditText) {

		} else {
			ADDebugger.LogDeb("please use EditView or TextView!!");
		}
		showAtLocation((View) targetText.getParent(), 0, x, y - this.getHeight());
	}

	/**
	 * Sets only mValueListener and leaves the key visibility and mCallback unchanged.
	 * mValueListener is never cleared, so it keeps receiving values after later show calls that
	 * pass an OnClickComplete.
	 */
	public void show(View parentview, View targetText, int x, int y,
			onValueInputListener callBack) {

		mValueListener = callBack;
		if (contentBuffer.length() > 0) {
			contentBuffer.delete(0, contentBuffer.length());
		}
		if (isShowing()) {
			dismiss();
		}

		if (targetText instanceof TextView) {

		} else if (targetText instanceof EditText) {

		} else {
			ADDebugger.LogDeb("please use EditView or TextView!!");
		}
		showAtLocation((View) targetText.getParent(), 0, x, y - this.getHeight());
	}

	/**
	 * Unlike the other coordinate overload, this one places the popup at exactly x and y with no
	 * height offset, and it shows the point key instead of the clear key.
	 */
	public void showAtLocation(View parentview, View targetText, int x, int y,
			OnClickComplete callBack) {

		mBtnClear.setVisibility(View.GONE);
		mBtnPoint.setVisibility(View.VISIBLE);

		mCallback = callBack;
		if (contentBuffer.length() > 0) {
			contentBuffer.delete(0, contentBuffer.length());
		}
		if (isShowing()) {
			dismiss();
		}

		if (targetText instanceof TextView) {

		} else if (targetText instanceof EditText) {

		} else {
			ADDebugger.LogDeb("please use EditView or TextView!!");
		}
		showAtLocation((View) targetText.getParent(), 0, x, y);
	}

	private View.OnClickListener mKeyPadListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			TextView temp = (TextView) arg0;
			Intent intent = new Intent();
			intent.setAction(ACTION_PAD_INPUT);

			// Keys are identified by their label text, so the back, clear and confirm labels in
			// the layout must equal these strings exactly. Any other label is treated as a
			// character to type.
			if (temp.getText().equals("回删")) {
				intent.putExtra("key", CK_BACK);
				if (contentBuffer.length() > 0) {
					contentBuffer.deleteCharAt(contentBuffer.length() - 1);
				}

				if (mValueListener != null)
					mValueListener.onValueInput(contentBuffer);
			} else if (temp.getText().equals("清空")) {

				intent.putExtra("key", CK_CLEAR);

				if (contentBuffer.length() > 0) {
					contentBuffer.delete(0, contentBuffer.length());
				}
				if (mValueListener != null)
					mValueListener.onValueInput(contentBuffer);

			} else if (temp.getText().equals("确认")) {
				// Confirm only dismisses the popup; it neither calls the value listener nor
				// changes the buffer.
				dismiss();
			} else {
				String number = temp.getText().toString();
				intent.putExtra("key", number);
				// The length check comes before the type rules, so once the buffer is full every
				// key in this branch is ignored, including the minus toggle.
				if (contentBuffer.length() < mLimitLength) {
					// deal with different input situation.
					if (TYPE_INPUT == TYPE_POINT) {
						// Allows at most one point, and allows it in front: "12" then "." gives
						// "12.", and a second "." leaves "12." unchanged.
						if (number.equals(".")) {
							if (!contentBuffer.toString().contains(".")) {
								contentBuffer.append(number);
							}
						} else {
							contentBuffer.append(number);
						}
					} else if (TYPE_INPUT == TYPE_NEGATIVE) {
						// Minus toggles a sign at the front. It is only ever inserted at index 0,
						// so deleting the first character removes it: "-12" becomes "12".
						if (number.equals("-")) {
							if (!contentBuffer.toString().contains("-")) {
								contentBuffer.insert(0, number);
							} else {
								contentBuffer.delete(0, 1);
							}
						} else if (number.equals("0")) {
							
							// A zero right after a lone "-" is dropped, so "-" then "0" stays "-"
							// while "-5" then "0" gives "-50". All other cases append, so "00" can
							// be typed.
							if (contentBuffer.toString().startsWith("-")) {
								if (contentBuffer.toString().length() > 1) {
									contentBuffer.append(number);
								}
							} else if (contentBuffer.toString().startsWith("0")) {
								contentBuffer.append(number);
							} else {
								contentBuffer.append(number);
							}
						} else {
							contentBuffer.append(number);
						}

					} else if (TYPE_INPUT == TYPE_NORMAL) {
						// A zero is appended only to a non-empty buffer that starts with neither
						// "0" nor "-", so a leading zero is never typed: an empty buffer plus "0"
						// stays empty, and "1" plus "0" gives "10".
						if (number.equals("0")) {
							if (contentBuffer.length() > 0
									&& !contentBuffer.toString().startsWith(
											"0")
									&& !contentBuffer.toString().startsWith("-")) {
								contentBuffer.append(number);
							}
						} else {
							contentBuffer.append(number);
						}
					}
				}

				// Runs after every non-confirm key, even when the length or type rules ignored the
				// key, so the listener may receive an unchanged buffer.
				if (mValueListener != null)
					mValueListener.onValueInput(contentBuffer);
			}

		}
	};

	public static interface OnClickComplete {
		public void onComplete();

	}

	public static interface onValueInputListener {
		/**
		 * Receives the live buffer that later keys keep editing, so a listener that keeps the
		 * value should copy it with toString().
		 */
		public void onValueInput(StringBuffer mValue);
	}

}
