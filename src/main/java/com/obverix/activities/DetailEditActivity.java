/*
 * Edits one field of the user's profile, either name or phone, chosen by the "title" extra, and
 * sends the whole profile to the server. onCreate copies the current value into the edit box and
 * remembers it, and a text watcher enables the save button only for a changed, non-blank value.
 * onClick validates and applies the value before updateData posts the profile as JSON. On success
 * the updated profile is returned to the caller with result code REQUEST_EDIT_COMPLETED and the
 * screen closes.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.obverix.activities.mine.ProfileActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Profile;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 用户名、电话等资料修改页面
 * 
 */
public class DetailEditActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEditContent;
	private MyAsyncTask updateProfileTask;
	private Profile mUsr;
	private String mOrgContent;
	private ImageButton mBtnDelete;

	private static final int MSG_SHOW_DELAY = 100001;

	public static final int USER_NAME = 1;
	public static final int PHONE = 2;

	/**
	 * Static, so it is shared by every instance. onCreate sets it for USER_NAME or PHONE and
	 * onClick switches on it; any other title value leaves whatever an earlier instance stored.
	 */
	public static int EDIT_TYPE = -1;
	public static int REQUEST_EDIT_COMPLETED = 21;

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		// Toggles the soft keyboard, posted half a second after onPrepareData runs.
		case MSG_SHOW_DELAY:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
		super.onHandleMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("保存");
		mBtnRight.setEnabled(false);
		mBtnRight.setOnClickListener(this);
		mUsr = (Profile) getIntent().getParcelableExtra("mUsr");
		mEditContent = (EditText) findViewById(R.id.edit_content);
		// A missing "title" extra defaults to the user-name editor.
		int titleID = getIntent().getIntExtra("title", USER_NAME);

		String tmpContent;
		switch (titleID) {
		case USER_NAME:
			tmpContent = mUsr.getEmployeeName() == null ? "" : mUsr
					.getEmployeeName();
			EDIT_TYPE = USER_NAME;
			mTxtTitleContent.setText("用户名");
			mOrgContent = tmpContent;
			
			mEditContent.setText(tmpContent);
			// Puts the cursor after the last character, for example after the 11th for an
			// 11-character phone number.
			mEditContent.setSelection(tmpContent.length());
			break;
		case PHONE:
			tmpContent = mUsr.getPhone() == null ? "" : mUsr.getPhone();
			EDIT_TYPE = PHONE;
			mTxtTitleContent.setText("电话");
			mOrgContent = tmpContent;
			mEditContent.setText(tmpContent);
			mEditContent.setSelection(tmpContent.length());
			break;

		}

		mEditContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				// Example: with original "Li", typing " Li " trims to "Li" and leaves save
				// disabled; an all-space entry also disables it.
				if ((content.equals("")) || content.equals(mOrgContent)) {
					mBtnRight.setEnabled(false);
				} else {
					mBtnRight.setEnabled(true);
				}
			}
		});
		mBtnDelete = (ImageButton) findViewById(R.id.btn_edit_clear);
		mBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditContent.setText("");
			}
		});
	}

	@Override
	public void onPrepareData() {
		mADHandler.sendMessageDelayed(mADHandler.obtainMessage(MSG_SHOW_DELAY),
				500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTask(updateProfileTask);
	}

	@Override
	public void onClick(View v) {
		// The untrimmed text is applied here, unlike the trimmed check in afterTextChanged.
		String content = mEditContent.getText().toString();
		if (v.getId() == R.id.btn_title_right) {
			switch (EDIT_TYPE) {
			case USER_NAME:
				mUsr.setEmployeeName(content);
				break;
			case PHONE:
				Pattern p = Pattern.compile(Config.PHONE_No_REG);
				Matcher m = p.matcher(content);
				// find accepts the value if any part of it matches Config.PHONE_No_REG, unless the
				// pattern itself is anchored. On no match an error dialog shows and nothing is
				// sent.
				if (m.find()) {
					mUsr.setPhone(content);
				} else {
					createCustomDialog("手机号码的格式不正确");
					return;
				}
				break;
			}
			updateData();
		}
	}

	private void updateData() {
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/Put?");
		// The token and the profile's oid go in the query string; the request body is the Gson
		// JSON of the entire mUsr object.
		url += "UserToken=" + Config.USERTOKEN + "&oid=" + mUsr.getOId();
		Gson gson = new Gson();
		String postData = gson.toJson(mUsr);
		updateProfileTask = new MyAsyncTask(3, postData, 1) {

			@Override
			protected void onSuccess(Map<?, ?> result) {
				ADToastS("修改成功!");
				Intent intent = new Intent(DetailEditActivity.this,
						ProfileActivity.class);
				intent.putExtra("mUsr", mUsr);
				setResult(REQUEST_EDIT_COMPLETED,intent);
				finish();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// Shows the server's "msg" text. mUsr already holds the edited value even though
				// saving failed.
				String msg = map.get("msg").toString();
				createCustomDialog(msg);
			}

			@Override
			protected void onTimeoutError() {
				ADToastL(getADString(R.string.msg_network_timeout));
			}
		};

		updateProfileTask.execute(url);
	}
}
