/*
 * Shows a long toast on the given ADBaseActivity for three network failures (timeout, bad JSON and
 * general network error), each with its text read from a string resource.
 */
package com.obverix.commonutils;

import com.zaltavo.base.ADBaseActivity;
import com.obverix.activities.R;

public class AlertUtil {

	public static void TostTimeOut(ADBaseActivity activity) 
	{
		activity.ADToastL(activity.getADString(R.string.msg_network_timeout));
	}

	public static void TostJsonErr(ADBaseActivity activity) 
	{
		activity.ADToastL(activity.getADString(R.string.msg_network_json_error));
	}

	public static void TostNetErr(ADBaseActivity activity) 
	{
		activity.ADToastL(activity.getADString(R.string.msg_network_error));
	}



}
