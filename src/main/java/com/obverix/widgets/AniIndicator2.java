/*
 * Sizes its first child view as a coloured tab indicator and slides it between equal tab slots.
 * setInit stores the tab count, colour and side margins. onMeasure then computes the child's size
 * from the measured width and applies it, and move shifts the child sideways with ViewHelper. The
 * layout must contain a child at index 0 before it is measured.
 */
package com.obverix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.obverix.activities.R;

public class AniIndicator2 extends LinearLayout{
	
	private View mIndex;
	private int mWidth;//索引的宽
	private int mHeight;//索引的高
	private int mCount = 1;//tab的个数
	private int mTotalWidth;//控件的总宽
	private int mPaddingLeft = 0;
	private int mPaddingRight = 0;
	private int mColor;
	private Context mContext;

	public AniIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mColor = context.getResources().getColor(R.color.app_color_orange);
	}
	
	public AniIndicator2(Context context) {
		super(context);
		mContext = context;
		mColor = context.getResources().getColor(R.color.app_color_orange);
	}
	
	public void setInit(int itemCount){
		mCount = itemCount;
		mColor = mContext.getResources().getColor(R.color.app_color_orange);
		// The margins come from dimension resources of the com.zaltavo.activities package.
		mPaddingLeft = mContext.getResources().getDimensionPixelSize(com.zaltavo.activities.R.dimen.ad_widget_margin_left);
		mPaddingRight = mContext.getResources().getDimensionPixelSize(com.zaltavo.activities.R.dimen.ad_widget_margin_right);
	}
	
	/**
	 * 初始数据
	 * @param itemCount  tabbar 的个数
	 * @param color 索引的颜色
	 * @param paddingLeft 左边距
	 * @param paddingRight 右边距
	 */
	public void setInit(int itemCount,int color,int paddingLeft,int paddingRight){
		mCount = itemCount;
		mColor = color;
		mPaddingLeft = paddingLeft;
		mPaddingRight =paddingRight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mIndex = getChildAt(0);
		mTotalWidth = MeasureSpec.getSize(widthMeasureSpec);
		// A 1080-pixel width with 3 tabs and 20-pixel margins on each side gives an indicator 360
		// - 20 - 20 = 320 wide, placed 20 pixels in by leftMargin.
		mWidth = MeasureSpec.getSize(widthMeasureSpec)/mCount - mPaddingLeft - mPaddingRight;
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		setIndex();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setIndex(){
		LinearLayout.LayoutParams params = new LayoutParams(mWidth,mHeight);
		mIndex.setBackgroundColor(mColor);
		params.leftMargin = mPaddingLeft;
		mIndex.setLayoutParams(params);
	}
	
	public void move(int offset){
		// The shift is a whole slot per step: with the same 1080 pixels and 3 tabs, offset 2 moves
		// the indicator 720 pixels right, and the left margin still applies within the new slot.
		ViewHelper.setTranslationX(mIndex, mTotalWidth/mCount*offset);
	}
}
