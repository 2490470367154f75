/*
 * Abstract activity base that removes the window title and declares the navigation and script
 * callbacks that web views and plugins call on their host.
 */
package com.zaltavo.hyb_core;

import android.os.Bundle;
import android.view.Window;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_plugin.ADPluginResult;

/** 
 * @ClassName: ZaltavoHyb 
 * @Description:
 */
public abstract class ZaltavoHyb extends ADBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Must run before super.onCreate, because any content view set there or in a subclass
		 // would make requesting a window feature fail.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);
	}
	
	public abstract void startView(String url);
	
	public abstract void startViewForResult();
	
	public abstract void backView();
	
	public abstract void sendLocalScript(String jsmethod , ADPluginResult pquest);
	
	public abstract void  onPageLoaded(String url);
}
