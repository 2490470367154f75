/*
 * Base for pager screens: it picks its layout from the subclass name, wires an optional title bar
 * with a back button, and serves the fragments a subclass adds to mFragments through
 * MyFragmentAdapter. Subclasses add the pages and the pager handling.
 */
package com.obverix.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.widgets.AniIndicator;

import java.util.ArrayList;
import java.util.Locale;

public class BaseViewPagerActivity extends FragmentActivity{
	public ViewPager mViewPager;
	public Button mBtnLeft, mBtnRight;
	public AniIndicator mIndicator;
	public RadioGroup mRGStatus;
	public TextView mTxtTitleContent;
	
	private String mPackageName = ""; // 包名
	private String mClassName = ""; // 类名
	private int mLayoutResId; // 布局资源文件ID
	
	/**
	 * Reads mFragments live, so the list must be filled before the pager asks for items.
	 */
	public class MyFragmentAdapter extends FragmentPagerAdapter{

		public MyFragmentAdapter(FragmentManager fm) {super(fm);}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
	
	public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	public boolean isDataLoaded = false;
	public boolean mEditable = false;

	@Override
	protected void onCreate(Bundle bundle) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(bundle);

		// 获取 包名、类名
		mPackageName = getPackageName();
		mClassName = getClass().getSimpleName();

		// Drops the last eight characters, the length of "Activity". For example,
		// "OrderListActivity" has 17 characters, so the layout name becomes "orderlist".
		int end = mClassName.length() - 8;
		mLayoutResId = getResources().getIdentifier(
				mClassName.toLowerCase(Locale.ENGLISH).substring(0, end),
				"layout", mPackageName);

		// 加载Layout
		try {
			// When no layout matches, getIdentifier returns 0 and setContentView fails. The
			// failure is caught and only printed, so the activity keeps running without a layout.
			setContentView(mLayoutResId);
		} catch (Exception e) {
			System.err.println("Find Layout Error! ");
		}
		
		// The title bar is optional. Without btn_title_left, mBtnLeft, mBtnRight and
		// mTxtTitleContent all stay null.
		if(findViewById(R.id.btn_title_left) != null){
			mBtnLeft = (Button)findViewById(R.id.btn_title_left);
			mBtnLeft.setOnClickListener(mBackClickListener);
			
			mBtnRight = (Button)findViewById(R.id.btn_title_right);
			
			mTxtTitleContent = (TextView)findViewById(R.id.txt_title_content);
		}
	}
	
	/**
	 * Empty hook for subclasses to override.
	 */
	public void onRefresh(){
		
	}
	
	/**
	 * Splits on spaces and keeps only the first two parts, so "A B C" becomes "A\nB". Input with
	 * no space throws on timeSplit[1].
	 */
	public String TimeBy2Line(String time){
		String[] timeSplit = time.split(" ");
		return timeSplit[0] + "\n" + timeSplit[1];
	}
	
	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_title_left)
				finish();
		}
	};
}
