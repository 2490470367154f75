// Stand-in for the QR-code scanner's camera (device): the typed entry takes the place of the camera's view.
package com.zaltavo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * @ClassName: ADCaptureActivity
 * @Description: 二维码扫描界面(不含相机取景): 扫描结果由 Intent 的 SCAN_RESULT 给出,或在输入框中输入后点"确定",
 *               交给 getDecodeResult(结果)
 */
public class ADCaptureActivity extends Activity {

	public static final String EXTRA_RESULT = "SCAN_RESULT";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		String result = getIntent().getStringExtra(EXTRA_RESULT);
		if (result != null) {
			getDecodeResult(result);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText editResult = new EditText(this);
		editResult.setHint("二维码内容");
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editResult.getText().toString().trim();
				if (text.length() > 0)
					getDecodeResult(text);
			}
		});
		layout.addView(editResult);
		layout.addView(btnOk);
		setContentView(layout);
	}

	/**
	 * 得到扫描结果; 默认以 SCAN_RESULT 返回给调用者,子类覆盖以自行处理
	 */
	protected void getDecodeResult(String result) {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
		finish();
	}
}
