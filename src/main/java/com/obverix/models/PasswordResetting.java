/*
 * Plain holder for a password change or reset request: an identifier, new and old password
 * strings, a company number and a long timestamp; it does no hashing, checking or parcelling.
 */
package com.obverix.models;

/**
 * 重置密码
 *
 */
public class PasswordResetting {
	private String Identifier;
	private String PWD;
	private String OldPWD;
	private String CxCompanyNumber;
	/**
	 * A long, so values beyond the int range fit; it is 0 until setRestTimestamp is called.
	 */
	private long RestTimestamp;

	public String getIdentifier() {
		return Identifier;
	}

	public void setIdentifier(String identifier) {
		Identifier = identifier;
	}

	public String getPWD() {
		return PWD;
	}

	public void setPWD(String pWD) {
		PWD = pWD;
	}

	public String getOldPWD() {
		return OldPWD;
	}

	public void setOldPWD(String oldPWD) {
		OldPWD = oldPWD;
	}

	public String getCxCompanyNumber() {
		return CxCompanyNumber;
	}

	public void setCxCompanyNumber(String cxCompanyNumber) {
		CxCompanyNumber = cxCompanyNumber;
	}

	public long getRestTimestamp() {
		return RestTimestamp;
	}

	public void setRestTimestamp(long restTimestamp) {
		RestTimestamp = restTimestamp;
	}
}
