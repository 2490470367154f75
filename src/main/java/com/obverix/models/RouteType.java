/*
 * Holds a route's id and name together with its confirmed business error codes.
 */
package com.obverix.models;

public class RouteType {
	private String OId;
	private String RouteName;
	/**
	 * The codes are kept as one String. Nothing here splits or checks them.
	 */
	private String ConfirmedBizErrCodes;
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getConfirmedBizErrCodes() {
		return ConfirmedBizErrCodes;
	}
	public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
		ConfirmedBizErrCodes = confirmedBizErrCodes;
	}
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
}
