/*
 * A single-line TextView whose overflowing text scrolls as a marquee with no repeat limit.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * @ClassName: ADMargueeTextView
 * @Description: 始终处于焦点状态的跑马灯 TextView
 */
public class ADMargueeTextView extends TextView {

	public ADMargueeTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// TextView runs its marquee only while the view reports focus, so always answering true
		// keeps the text scrolling.
		return true;
	}
}
