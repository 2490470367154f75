/*
 * Gives fragments shared helpers: a non-cancelable progress dialog handed to the base class, the
 * screen size in pixels, prompt dialogs styled the same way, and bracketed unit labels. The dialog
 * and the screen size are set in lifecycle callbacks, so the fields are only valid after those
 * callbacks have run.
 */
package com.obverix.base;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.zaltavo.base.ADBaseFragment;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.R;
import com.obverix.widgets.ADProgressDialog;
import com.obverix.widgets.PopupNumpadSimple;

public class BaseFragment extends ADBaseFragment {
	public PopupNumpadSimple mEditPad;
	public int mScreenWidth;
	public int mScreenHeight;
	
	private ADProgressDialog mDialog;
	
    @Override
	protected void onFragmentChildInit(Bundle savedInstanceState) {
		super.onFragmentChildInit(savedInstanceState);

		// setCancelable(false) stops the back key from dismissing the progress dialog.
		// setProgressDialog hands it to the base class.
		mDialog = new ADProgressDialog(getActivity());
		mDialog.setCancelable(false);
		setProgressDialog(mDialog);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	Point point = new Point();
        // Measured here because it needs the attached activity's window manager. Before this
        // callback, both fields stay 0.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }
    
    /**
     * Builds and shows the dialog at once. init() runs before the title, message and button views
     * are fetched and styled.
     */
    public void createCustomDialog(String msg, String modboxPos,
			ADCustomDialog.onPositiveAction onPositiveA, String modboxNeg, ADCustomDialog.onNegativeAction onNegativeA){

		ADCustomDialog dialog = new ADCustomDialog(getActivity());
		dialog.setCancelable(false);
		dialog.init();
		dialog.getTitleView().setTextColor(getResources().getColor(R.color.app_color_orange));
		dialog.setTitle("温馨提示");
		dialog.getMsgView().setTextColor(getResources().getColor(R.color.ad_color_gray));
		dialog.setMsg(msg);

		dialog.setPositiveButton(modboxPos, onPositiveA);
		dialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		dialog.setNegativeButton(modboxNeg, onNegativeA);
		dialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);

		dialog.show();
	}
	
	/**
	 * Builds the same styled dialog as createCustomDialog but does not show it, so the caller
	 * decides when to call show().
	 */
	public ADCustomDialog makeCustomDialog(String msg, String modboxPos,
			ADCustomDialog.onPositiveAction onPositiveA, String modboxNeg, ADCustomDialog.onNegativeAction onNegativeA){

		ADCustomDialog dialog = new ADCustomDialog(getActivity());
		dialog.setCancelable(false);
		dialog.init();
		dialog.getTitleView().setTextColor(getResources().getColor(R.color.app_color_orange));
		dialog.setTitle("温馨提示");
		dialog.getMsgView().setTextColor(getResources().getColor(R.color.ad_color_gray));
		dialog.setMsg(msg);

		dialog.setPositiveButton(modboxPos, onPositiveA);
		dialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		dialog.setNegativeButton(modboxNeg, onNegativeA);
		dialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);

		return dialog;
	}
	
	public SpannableString getUnitName(String text){
		return getUnitName(text, R.color.ad_color_gray);
	}
	
	public SpannableString getUnitName(String text, int textColor){
		// Wraps the text in brackets. For example, "kg" becomes "(kg)", and both spans then cover
		// indices 0 to 4.
		final String singlechar = "(" + text + ")";
		SpannableString ss = new SpannableString(singlechar);
		
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(textColor));
		ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// The size comes from a dimension resource in pixels, so the false flag keeps it from
		// being read as dip.
		AbsoluteSizeSpan absolutesizespan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_unit), false);  
		ss.setSpan(absolutesizespan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return ss;
	}
}
