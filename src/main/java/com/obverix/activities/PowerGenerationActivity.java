/*
 * Screen for granting a delivery authorization to a staff member: a spinner lists staff, two
 * labels show a name and phone from a ConfirmedModel, and a date label opens a date picker.
 * initData must run before the adapter and labels are set up, because it creates the staff list
 * and the model they read. It also seeds mYear, mMonth and mDay from today's date. Picking a date
 * rewrites those fields, the label and mDeliverdate.
 */
package com.obverix.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.obverix.base.BaseActivity;
import com.obverix.models.ConfirmedModel;

import java.util.ArrayList;

/** 代授送权
 */
public class PowerGenerationActivity extends BaseActivity {
	private Spinner staffSpinner;
	private ArrayList<String> stafflisList;
	private ArrayAdapter<String> staffAdapter;
	
	private TextView mTxtDateSwitcher;
	private TextView name;
	private TextView telphone;
	private ConfirmedModel source; 
	/**
	 * Date shown by the picker; mMonth is zero-based as DatePickerDialog expects.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	
	/**
	 * Stays empty until the user picks a date in the dialog, and holds the label text after that.
	 */
	public String mDeliverdate = ""; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("代授送权");
		initData();
		mTxtDateSwitcher = (TextView) findViewById(R.id.txt_date);
		mTxtDateSwitcher.setOnClickListener(mOnClickListener);
		
		staffAdapter = new android.widget.ArrayAdapter<String>(this, R.layout.spinner_itemname_child_mygeneration, stafflisList);
		staffSpinner = (Spinner)findViewById(R.id.spin_powergeneration_staff);
		staffSpinner.setAdapter(staffAdapter);
		
		name = (TextView)findViewById(R.id.txt_powergeneration_name);
		name.setText(source.getName());
		
		telphone = (TextView)findViewById(R.id.txt_powergeneration_telphone);
		telphone.setText(source.getTelephone());
		
		mTxtDateSwitcher.setText(ADUtils.getCurrentDate());
	}
	
	 public void initData(){
		    String current = ADUtils.getCurrentDate();
	        // Expects the current-date string to split on dashes into year, month and day numbers;
	        // the month is lowered by one for the picker.
	        String[] date = current.split("-");
	        mYear = Integer.parseInt(date[0]);
	        mMonth = Integer.parseInt(date[1])-1;
	        mDay = Integer.parseInt(date[2]);
	        stafflisList = new ArrayList<String>();
	        stafflisList.add("张三");
	        stafflisList.add("李四");
	        stafflisList.add("王五");
	        stafflisList.add("赵六");
	        source = new ConfirmedModel();
	        source.setName("张三");
	        source.setTelephone("13800000000");
	}
	
	@Override
	public String getDateString(int myear, int monthOfYear, int dayOfMonth) {
        // Storing the picked values makes the next dialog open at the last chosen date.
        mYear = myear;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        // Pads month and day to two digits: year Y, month index 0 and day 5 give Y-01-05.
        String mSettingDate = new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		return mSettingDate;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_date:
                	new DatePickerDialog(PowerGenerationActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view,
                                        int year, int monthOfYear,
                                        int dayOfMonth) {
                                	    mTxtDateSwitcher.setText(getDateString(year, monthOfYear, dayOfMonth));
                                	    // Copied from the label after it is set, so it matches the
                                	    // text shown.
                                	    mDeliverdate = mTxtDateSwitcher.getText().toString();
                                }
                            },  mYear, mMonth, mDay)
                            .show(); 
                break;
            }
        }
    };
	
}
