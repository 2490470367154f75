/*
 * Scanner screen that opens the transport detail screen with a non-null decoded text as its "oid"
 * extra, then closes itself.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zaltavo.activities.ADCaptureActivity;

/**派送扫描
 *
 */
public class QRDeliveryActivity extends ADCaptureActivity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	protected void getDecodeResult(String result) {
		if (result != null) {
			Intent intent = new Intent(this, TransportDetailActivity.class);
			intent.putExtra("oid", result);
			startActivity(intent);
			finish();
		}
		
	}

}
