/*
 * Debug screen that lets a tester choose a server address from a spinner, applies it to
 * Config.IP_ADDRESS and persists it, and offers a download of the newest APK. onCreate fills the
 * spinner, then restoreStatus selects the stored address. From then on each spinner selection goes
 * through mListener, which writes the choice to Config and preferences and, when it differs from
 * the current address, offers to reset the Restaurant table.
 */
package com.obverix.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.UpgradeUtil;
import com.obverix.config.Config;
import com.obverix.models.Configuration;
import com.obverix.models.Restaurant;

import java.util.ArrayList;

/**
 * Debug screen that picks the server base address, stores it under "ip_url" in the "share_obverix"
 * preferences and can download the latest APK.
 */
public class DebugCfgActivity extends BaseActivity implements View.OnClickListener {

	private Spinner mSpinUrl;
	private TextView mTxtVerson;
	private TextView mBtnDownload;

	private SharedPreferences mShareProfile;

	/**
	 * Spinner entries, where a row's position is its index into this list; saveStatus and
	 * mListener both rely on that.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTxtTitleContent.setText("配置");
		mBtnLeft.setVisibility(View.VISIBLE);
		mShareProfile = this.getSharedPreferences("share_obverix", MODE_PRIVATE);
		mSpinUrl = (Spinner) findViewById(R.id.spin_urls);
		mSpinUrl.setOnItemSelectedListener(mListener);
		mTxtVerson = (TextView) findViewById(R.id.debug_version);
		mTxtVerson.setText("版本号:" + ADUtils.getVersionCode(this) + "版本名称:"
				+ ADUtils.getVersionName(this));
		// Only one address is added, so the spinner holds a single row.
		urls.add("https://apitest.example");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_itemname_child, urls);
		mSpinUrl.setAdapter(adapter);
		mBtnDownload = (TextView) findViewById(R.id.debug_update);
		mBtnDownload.setOnClickListener(this);
		restoreStatus();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("正在更新，请稍后...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

	}

	private void saveStatus() {
		Config.IP_ADDRESS = urls.get(mSpinUrl.getSelectedItemPosition());
		SharedPreferences.Editor editor = mShareProfile.edit();
		editor.putString("ip_url", Config.IP_ADDRESS);
		editor.commit();
	}

	/**
	 * Selects the spinner row whose text equals the stored address. If none matches, or nothing
	 * was stored (default ""), the spinner keeps its current row, yet Config.IP_ADDRESS is still
	 * set to the stored string.
	 */
	private void restoreStatus() {
		String portname = mShareProfile.getString("ip_url", "");
		for (int i = 0; i < urls.size(); i++) {
			if (urls.get(i).equals(portname)) {
				mSpinUrl.setSelection(i);
				break;
			}
		}
		Config.IP_ADDRESS = portname;
	}

	private AdapterView.OnItemSelectedListener mListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Compared against the address in effect before this selection, so the dialog appears
			// only on a real change. The lines below save the new address in either case, without
			// waiting for the answer.
			if (!urls.get(position).equals(Config.IP_ADDRESS)) {

				createCustomDialog("切换环境会将数据库数据清楚，是否继续?", "确定",
						new ADCustomDialog.onPositiveAction() {

							@Override
							public void onADDlgPositiveClick() {
								// Confirming drops and recreates the Restaurant table, leaving it
								// empty for data from the newly chosen server.
								getHelper().DropDBTable(Restaurant.class);
								getHelper().createTable(
										getHelper().getConnectionSource(),
										Restaurant.class);
								
							}

						}, "取消", null);
			}
			Config.IP_ADDRESS = urls.get(position);
			SharedPreferences.Editor editor = mShareProfile.edit();
			editor.putString("ip_url", Config.IP_ADDRESS);
			editor.commit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.debug_update) {
			createDialog("提示", "是否下载最新版本", this,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								// A missing configuration is replaced by a new Configuration so
								// getApkUrl_Driver can be called; the URL then comes from that
								// object's defaults.
								if(Config.CONFIG ==null)
									Config.CONFIG = new Configuration();
								UpgradeUtil upUtil = new UpgradeUtil(DebugCfgActivity.this, Config.CONFIG.getApkUrl_Driver());
									upUtil.start();

						}
					}, null);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
