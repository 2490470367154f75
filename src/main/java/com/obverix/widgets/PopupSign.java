/*
 * Shows a bottom-anchored popup where the user signs with a finger on a caller-supplied bitmap,
 * which is first painted white and shown in an ImageView. Touch moves draw line segments through a
 * Canvas backed by that bitmap and set isDoPaint. Clear repaints white and resets the flag, Save
 * asks for confirmation only when something was drawn, and Cancel clears, dismisses and notifies.
 * The doDimss callback gets doDismiss on each dismiss call, dosth after a confirmed save and
 * doCancel on cancel, and getContentBitmap hands back the drawn bitmap.
 */
package com.obverix.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.CommonUtil;

//签名
public class PopupSign extends PopupWindow {
	public Context mContext;
	public Button mBtnSave, mBtnCancel, mBtnClear;
	public ImageView mIVimg;
	/**
	 * Called without a null check by dismiss, save and cancel, so it must be set before any of
	 * them runs.
	 */
	public doDimss mAfter;
	public Bitmap mPic;
	/**
	 * Becomes true only after an ACTION_MOVE draws a segment, so a tap with no movement still
	 * counts as unsigned.
	 */
	private boolean isDoPaint = false;
	/**
	 * 调用签名界面
	 * @param context
	 * @param bm
	 * @param d
	 */
	public PopupSign(Context context,Bitmap bm, doDimss d) {
		this.mContext = context;
		this.mPic = bm;
		this.mAfter = d;
		initView();
		initDraw();
	}
	public View mPanelRoot;

	/**
	 * This constructor leaves mPic and mAfter unset, so initDraw is skipped: there is no canvas,
	 * and nothing can be drawn or cleared on this popup.
	 */
	public PopupSign(Context context){
		this.mContext= context;
		initView();
		if (mPic != null) initDraw();
	}

	private void initView() {
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popupmsg_bg));		
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setOutsideTouchable(false);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_sign_view, null);
		mPanelRoot = view.findViewById(R.id.pop_panel);
		// 布局
		mIVimg = (ImageView)view.findViewById(R.id.iv);
		mBtnClear = (Button) view.findViewById(R.id.btn_clear);
		mBtnSave = (Button) view.findViewById(R.id.btn_save);
		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);	
		
		mBtnClear.setOnClickListener(mOnClickListener);
		mBtnSave.setOnClickListener(mOnClickListener);
		mBtnCancel.setOnClickListener(mOnClickListener);
		setContentView(view);
		setFocusable(true);
	}
	
	public Canvas canvas;
	public Paint paint;
	/**
	 * mPic must be a mutable bitmap, because a Canvas cannot wrap an immutable one.
	 */
	private void initDraw(){
		// 在图片上绘制
		canvas =new Canvas(mPic);
		//背景      
		canvas.drawColor(Color.WHITE); 
		paint=new Paint();
		paint.setColor(Color.BLACK);
		//边框样式      
		paint.setStrokeWidth(5);
		//去锯齿        
		paint.setAntiAlias(true);    
		//防抖动        
		paint.setDither(true);  
		canvas.drawBitmap(mPic, new Matrix(), paint);
		//使用图片  
		mIVimg.setImageBitmap(mPic);
		mIVimg.setOnTouchListener(new View.OnTouchListener() {
			// These persist between events: ACTION_DOWN sets them, and each ACTION_MOVE draws from
			// them to the new point and then advances them, so strokes join up.
			int startX,startY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					startX =(int) event.getX();
					startY =(int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int newx =(int) event.getX();
					int newy =(int) event.getY();
					// 从上一个点画线到当前点
					canvas.drawLine(CommonUtil.px2dip(mContext, startX), CommonUtil.px2dip(mContext, startY), CommonUtil.px2dip(mContext, newx), CommonUtil.px2dip(mContext, newy), paint);
					ADDebugger.LogDeb(startX+":"+startY+":"+newx+":"+newy);
					startX = (int) event.getX();
					startY = (int) event.getY();
					//使用图片
					mIVimg.setImageBitmap(mPic);
					isDoPaint = true;
					break;
				}
				// Returning true consumes ACTION_DOWN, which is what keeps the ACTION_MOVE events
				// coming to this listener.
				return true;
			}
		});
	}
	
	//签名界面的回调
	public interface doDimss{
		public void doDismiss();
		public void dosth();
		public void doCancel();
	}
	
	public Bitmap getContentBitmap(){
		return mPic;
	}
	
	/**
	 * Needs the canvas, so it only works on a popup built with the three-argument constructor.
	 */
	public void clean(){		
		canvas.drawColor(Color.WHITE);
		mIVimg.setImageBitmap(mPic);
		isDoPaint = false;
	}
	
	public void save(){
		if(!isDoPaint){
			BaseActivity.createCustomDialog("亲，你没有签名，无法提交哦", mContext);
			return;
		}
		BaseActivity.createCustomDialog("是否确定保存签名", mContext, "确定", new ADCustomDialog.onPositiveAction() {
			@Override
			public void onADDlgPositiveClick() {
				// dismiss runs first, so the caller receives doDismiss before dosth.
				dismiss();
				mAfter.dosth(); 				
			}
		}, "取消", null);
	}
	
	public void cancel(){
		mAfter.doCancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mAfter.doDismiss();
	}

	public void show(View v) {
		// Anchors to the bottom of the window that holds v, with no offset.
		showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();			
			switch(i){
			case R.id.btn_clear:
				clean();
				break;
			case R.id.btn_save:
				save();
				break;
			// The callbacks arrive in the order doDismiss, then doCancel, and the bitmap is
			// already white by then.
			case R.id.btn_cancel:
				clean();
				dismiss();
				cancel();
				break;
			}
		}
	};
}
