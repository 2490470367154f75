// Stand-in for LocationClientOption of the Baidu location SDK: the options a LocationClient keeps.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public LocationMode locationMode;
	public String coorType;
	public boolean isNeedAddress;
	public boolean isNeedLocationDescribe;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}
}
