// Stand-in for GlobalTransData of the TormeRix terminal SDK (device): the one current POS transaction.
// TransRecord and SendField are placeholder names for the SDK's record and ISO-8583 field types.
package com.tormerix.utils;

public class GlobalTransData {
	private static GlobalTransData instance;

	/** 当前交易 */
	public TransRecord mCurrTran = new TransRecord();
	/** ISO-8583 上送域，下标即域号（52 为 PIN 块） */
	public SendField[] mSendField = new SendField[129];
	/** 安全芯片固件版本，未知时为 null */
	public String spVersion;
	/** 密码键盘模式：0 固定，1 乱序（与 PinpadBinder 的默认一致） */
	private int pinpadMode = 1;

	private GlobalTransData() {
		for (int i = 0; i < mSendField.length; i++)
			mSendField[i] = new SendField();
	}

	public static synchronized GlobalTransData getInstance() {
		if (instance == null)
			instance = new GlobalTransData();
		return instance;
	}

	public int getPinpadMode() {
		return pinpadMode;
	}

	public void setPinpadMode(int mode) {
		pinpadMode = mode;
	}

	public static class TransRecord {
		/** 卡号，由交易流程写入 */
		public String cardNumber;

		public String getCardNumber() {
			return cardNumber;
		}
	}

	public static class SendField {
		public boolean isSet;
		public byte[] content;
		public int contentLen;
	}
}
