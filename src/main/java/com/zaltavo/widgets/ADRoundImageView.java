/*
 * Draws the image clipped to a centred circle, optionally ringed by a border whose thickness and
 * colour come from the roundedimageview attributes.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltavo.activities.R;

/**
 * @ClassName: ADRoundImageView
 * @Description: 圆形 ImageView(头像),可带外边框(roundedimageview: border_thickness, border_outside_color)
 */
public class ADRoundImageView extends ImageView {

	private int mBorderThickness = 0;
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mClipPath = new Path();

	public ADRoundImageView(Context context) {
		super(context);
	}

	public ADRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ADRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		// By default there is no border (0 px) and the colour is opaque white.
		mBorderPaint.setColor(a.getColor(R.styleable.roundedimageview_border_outside_color, 0xFFFFFFFF));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is the smaller half-side, so the circle fits the view; for example, a 200x120
		// view gives radius 60 centred at (100, 60).
		float radius = Math.min(cx, cy);
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius - mBorderThickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderThickness > 0) {
			// A stroke straddles its path, so drawing at radius minus half the thickness puts the
			// ring's outer edge at radius. For example, radius 60 and thickness 4 draw at 58,
			// covering 56 to 60, just outside the image circle of 56.
			canvas.drawCircle(cx, cy, radius - mBorderThickness / 2f, mBorderPaint);
		}
	}
}
