/*
 * Keeps static state shared by the driver screens: one Bundle holds a CleanRecord under "record"
 * and BizData under "bizdata", alongside a status code, an Oid string and a flag. Values stay
 * until they are overwritten, so a caller must put a value before it gets it.
 */
package com.obverix.activities.driver;

import android.os.Bundle;

import com.zaltavo.utils.ADDebugger;
import com.obverix.models.BizData;
import com.obverix.models.CleanRecord;

public class CarCleanHelper {

	/**
	 * Single static Bundle shared by every caller; the getters cast whatever is stored under the
	 * key, and yield null if nothing was put.
	 */
	public static Bundle mCleanData = new Bundle();
	
	public static boolean isNull = false;
	
	/**
	 * Starts at 1, the same value as CARCLEAN; CleanRecordActivity sets it back to CARCLEAN on
	 * every refresh.
	 */
	public static int mStatus = 1;
	

	public static int CARCLEAN = 1;

	public static int CARRECORD = 2;
	
	public static String Oid = "";
	


	public static void putIsNull(boolean isnull1){
		isNull = isnull1;
	}
	
	public static boolean getIsNull(){
		return isNull;
	}

	public static void putCarCleanData(CleanRecord data) {
		ADDebugger.LogDeb("put data");
		mCleanData.putSerializable("record", data);
	}
	
	public static CleanRecord getCarCleanData(){
		return  (CleanRecord)mCleanData.getSerializable("record");
	}
	
	public static void putBizData(BizData bd){
		mCleanData.putSerializable("bizdata", bd);
	}
	
	public static BizData getBizData(){
		return (BizData)mCleanData.getSerializable("bizdata");
	}

	public static int getmStatus() {
		return mStatus;
	}

	public static void setmStatus(int mStatus) {
		CarCleanHelper.mStatus = mStatus;
	}

	public static String getOid() {
		return Oid;
	}

	public static void setOid(String oid) {
		Oid = oid;
	}
	
	
}
