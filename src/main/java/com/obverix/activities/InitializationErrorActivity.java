/*
 * Screen that only runs the base activity's onCreate and adds nothing.
 */
package com.obverix.activities;

import android.os.Bundle;

import com.obverix.base.BaseActivity;

public class InitializationErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
