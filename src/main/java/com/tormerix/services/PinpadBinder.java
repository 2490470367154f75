/*
 * Wraps the terminal's PIN pad and security module for callers that receive results through the
 * aidl OnPinInputListener. Hex-string keys are converted to BCD and written as master or work keys
 * through SpFunctions; data is encrypted, decrypted or MACed through PedDes and PedGetMac; SM2/SM3
 * requests are passed straight to PosSecurityManager. Methods that take ServiceLock.getService
 * release it with freeService before each normal return. Online PIN entry is asynchronous: an
 * inputOnlinePin variant registers the inner PinEventListener and requests a PIN block, and that
 * listener relays keyboard, key, block and error events to the stored OnPinInputListener,
 * unregistering itself when the session ends. The key count and key order captured when the
 * keyboard is shown are later read by setPinpadLayout, and the New variants derive work-key slots
 * from a master-key id through getKeyIndex.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.PSAM;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

/**
 * 密码键盘设备服务
 */
public class PinpadBinder {
	/**
	 * Used only by the Log.d call in getRandom; every other log line goes through LogUtil with the
	 * class.
	 */
	private static final String TAG = "AIDLPinpad";// 日志TAG
	/**
	 * 密码键盘输入监听
	 */
	private OnPinInputListener pinpad_listener = null;

	/**
	 * One SpFunctions instance shared by the key writers, the MAC calls and most PedDes calls; the
	 * encryptMagTrack variants create their own instance instead.
	 */
	private SpFunctions spdev = new SpFunctions();
	/**
	 * Default PosSecurityManager; PIN sessions, key layout, write-key result reports and all the
	 * GM_ calls go through it.
	 */
	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();
	/**
	 * Shared GlobalTransData: inputOnlinePin reads the current card number from it,
	 * setPinpadLayout reads spVersion, and the PIN-block callback writes field 52 of mSendField
	 * into it.
	 */
	private GlobalTransData mPosApp = GlobalTransData.getInstance();
	/**
	 * A single listener instance reused for every PIN session; it is registered at the start of
	 * each inputOnlinePin variant and unregistered when a block arrives or an error of type 0x83
	 * is reported.
	 */
	private PinEventListener pinEventListener = new PinEventListener();
	/**
	 * Only judgePhysicalKeyBoard reads the context.
	 */
	private Context mContext;
	/**
	 * MODE_FIXED and MODE_RANDOM are the only values setPinpadMode accepts; any other value
	 * throws.
	 */
	public final static int MODE_FIXED = 0;
	public final static int MODE_RANDOM = 1;

	/**
	 * Starts as MODE_RANDOM but the constructor replaces it with the mode stored in
	 * GlobalTransData, so a mode set earlier survives new instances. In MODE_FIXED, onKeyboardShow
	 * and setPinpadLayout translate between the device's key order and a fixed 1-9, 0 order.
	 */
	private int keyBoardMode = MODE_RANDOM;
	/**
	 * Device key order saved by onKeyboardShow in fixed mode; it stays null until that event, and
	 * setPinpadLayout in fixed mode reads it, so the show event must come before the layout call.
	 */
	private byte[] randomKeys = null;

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            应用环境上下文
	 */
	public PinpadBinder(Context c) {
		mContext = c;
		// Configures the shared SpFunctions once per instance, before any key or crypto call can
		// use it.
		spdev.PedSetIntervaltime(10);
		LogUtil.e(getClass(), "获取PinpadBinder");
		// Reads the persisted mode so this instance follows the last setPinpadMode call made
		// through any instance.
		keyBoardMode = GlobalTransData.getInstance().getPinpadMode();
	}

	/**
	 * Writes the mode both to GlobalTransData, which the constructor reads, and to this instance,
	 * so current and future instances agree.
	 */
	public void setPinpadMode(int mode) throws Exception {
		if (mode == MODE_FIXED || mode == MODE_RANDOM) {
			GlobalTransData.getInstance().setPinpadMode(mode);
			keyBoardMode = mode;
		} else {
			throw new Exception("pinpad模式出错");
		}
	}

	/**
	 * 装载BCD格式的主密钥。
	 * 
	 * @param key
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadMainKey(String key) throws RemoteException {
		LogUtil.i(getClass(), "loadMainKey");
		// The lock taken here is released on every return path below, including the null-key path.
		if(!ServiceLock.getService())
			return false;
		if (key == null) {
			ServiceLock.freeService();
			return false;
		}

		byte[] bufIn = new byte[key.length() / 2 + key.length() % 2];//
		// Two hex digits become one byte, so a 32-digit key yields a 16-byte block; the block is
		// written to master-key slot 1.
		byte[] keyblock = BCDHelper.stringToBcd(key, key.length());
		// 直接写入主密钥
		if (0 != spdev.PedWriteTMK(keyblock, 1, keyblock.length)) {
			LogUtil.i(getClass(), "载入主密钥失败");
			ServiceLock.freeService();
			// Result code 2 is reported on failure and 0 on success; exceptions from the report
			// are swallowed so the boolean result depends only on the key write.
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			return false;
		}
		try {
			mPosSecManager.SysSetWriteKeyResult(0);
		} catch (Exception e) {
		}
		ServiceLock.freeService();
		return true;
	}

	public boolean loadMainKey(int index, String key) throws RemoteException {
		LogUtil.i(getClass(), "loadMainKey");
		if(!ServiceLock.getService())
			return false;
		if (key == null) {
			ServiceLock.freeService();
			return false;
		}

		byte[] bufIn = new byte[key.length() / 2 + key.length() % 2];
		byte[] keyblock = BCDHelper.stringToBcd(key, key.length());
		// Same flow as the single-argument loadMainKey, but the caller chooses the master-key
		// slot.
		LogUtil.i(getClass(), "AIDL主密钥索引为:" + index);
		// 直接写入主密钥
		if (0 != spdev.PedWriteTMK(keyblock, index, keyblock.length)) {
			LogUtil.i(getClass(), "载入主密钥失败");
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			ServiceLock.freeService();
			return false;
		}
		try {
			mPosSecManager.SysSetWriteKeyResult(0);
		} catch (Exception e) {
		}
		ServiceLock.freeService();
		return true;
	}

	/** 装载BCD格式的工作密钥（PIN密钥，磁道密钥，MAC密钥） */
	public boolean loadWorkKey(int mkid, int keytype, int keyid, String keyValue,
			String kcv) throws RemoteException {
		LogUtil.i(getClass(), "loadWorkKey tmkid = " + mkid +  " keytype = " + keytype + " keyid = " + keyid + " keyValue = " +  keyValue + " kcv = " + kcv);
		// The lock is held only for the argument checks; it is freed before delegating because
		// loadWorkKeyBytes acquires the same lock itself.
		if(!ServiceLock.getService())
			return false;
		if (keyValue == null) {
			ServiceLock.freeService();
			return false;
		}
		// An odd number of hex digits cannot form whole bytes, so a value such as "ABC" is
		// rejected before conversion.
		if (keyValue.length() % 2 > 0) {
			ServiceLock.freeService();
			return false;
		}
		ServiceLock.freeService();
		// A non-null kcv is converted to bytes as well; null is passed through and selects the
		// no-check write in loadWorkKeyBytes.
		if (kcv != null)
			return loadWorkKeyBytes(mkid, keytype, keyid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()),
					BCDHelper.stringToBcd(kcv, kcv.length()));
		else
			return loadWorkKeyBytes(mkid, keytype, keyid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()),
					null);
	}

	/**
	 * 装载BCD格式byte[]的工作密钥（PIN密钥，磁道密钥，MAC密钥）
	 * 
	 * @param keyValue
	 * @param kcv
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadWorkKeyBytes(int mkid, int keytype, int keyid,
			byte[] keyValue, byte[] kcv) throws RemoteException {
		LogUtil.i(getClass(), "loadWorkKeyBytes tmkid = " + mkid +  " keytype = " + keytype + " keyid = " + keyid	);
		if(!ServiceLock.getService())
			return false;
		if (keyValue == null) {
			ServiceLock.freeService();
			return false;
		}

		byte[] bufchk;
		int iRet;
		// Check block layout: byte 0 is 0x04 and bytes 1 to 4 are the first four kcv bytes, so kcv
		// must hold at least 4 bytes or arraycopy throws.
		bufchk = new byte[5];
		if (kcv != null) {
			bufchk[0] = 0x04;
			System.arraycopy(kcv, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKeyBytes[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			LogUtil.i(getClass(), "loadWorkKeyBytes[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			// Verify flag 0x01 tells PedWriteKey to use the check block; the master key slot mkid
			// and the target slot keyid are both passed through unchanged.
			iRet = spdev.PedWriteKey(keytype, keyid, mkid, keyValue, 0x01,
					bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKeyBytes[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));

			// Without a kcv the verify flag is 0x00 and kcv itself, which is null here, is passed.
			iRet = spdev.PedWriteKey(keytype, keyid, mkid, keyValue, 0x00, kcv);
		}

		LogUtil.i(getClass(), "loadWorkKeyBytes[iRet]:" + iRet);
		ServiceLock.freeService();
		// The device reports success as 0; any other value is returned as false.
		return 0 == iRet;
	}

	/**
	 * 装载BCD格式的工作密钥。
	 * 
	 * @param key
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadWorkKey(String key) throws RemoteException {
		LogUtil.i(getClass(), "loadWorkKey");
		if(!ServiceLock.getService())
			return false;
		if (key == null) {
			ServiceLock.freeService();
			return false;
		}
		// The whole multi-key string is parsed and written by loadKey while this method holds the
		// lock.
		boolean ret = loadKey(key);
		ServiceLock.freeService();
		return ret;
	}

	/**
	 * 装载字符串形式的ＭＡＣ密钥。
	 * 
	 * @param keyValue
	 *            ＭＡＣ密钥字符串
	 * @param check
	 *            校验值
	 * @return 装载成功返回true，否则返回false
	 */
	public boolean loadMacKey(String keyValue, String check)
			throws RemoteException {
		LogUtil.i(getClass(), "loadWorkKey");
		// Runs without ServiceLock; null or odd-length hex is rejected before conversion and the
		// write is done by loadMacKeyBytes into slot 1.
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0) {

			return false;
		}
		if (check != null)
			return loadMacKeyBytes(BCDHelper.stringToBcd(keyValue,
					keyValue.length()), BCDHelper.stringToBcd(check,
					check.length()));
		else
			return loadMacKeyBytes(BCDHelper.stringToBcd(keyValue,
					keyValue.length()), null);
	}

	// 装载字符串形式ＭＡＣ密钥 不解密
	public boolean loadMacKeyNotDecrpt(String keyValue) throws RemoteException {
		LogUtil.i(getClass(), "loadWorkKey");
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0) {
			return false;
		}
		// The key is written without the decryption step the other MAC loaders use; success here
		// is a positive return value, whereas the other writers treat 0 as success.
		byte[] buff = BCDHelper.stringToBcd(keyValue, keyValue.length());

		if (spdev.PedWriteTAKNotDecrpt(buff, buff.length) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 装载字符串形式的ＰＩＮ密钥。
	 * 
	 * @param keyValue
	 *            ＰＩＮ密钥字符串
	 * @param check
	 *            校验值
	 * @return 装载成功返回true，否则返回false
	 */
	public boolean loadPinKey(String keyValue, String check) {
		LogUtil.i(getClass(), "loadPinKey");
		// No ServiceLock; the same null and odd-length checks as loadMacKey, then loadPinKeyBytes
		// writes to slot 1.
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0)
			return false;
		if (check != null)
			return loadPinKeyBytes(BCDHelper.stringToBcd(keyValue,
					keyValue.length()), BCDHelper.stringToBcd(check,
					check.length()));
		else
			return loadPinKeyBytes(BCDHelper.stringToBcd(keyValue,
					keyValue.length()), null);
	}

	/**
	 * 装载字符串形式的ＴＤ密钥。
	 * 
	 * @param keyValue
	 *            ＴＤ密钥字符串
	 * @param check
	 *            校验值
	 * @return 装载成功返回true，否则返回false
	 */
	public boolean loadTDKey(String keyValue, String check) {
		LogUtil.i(getClass(), "loadEncKey");
		// No ServiceLock; the same checks as loadMacKey, then loadTDKeyBytes writes to slot 1.
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0)
			return false;
		if (check != null)
			return loadTDKeyBytes(BCDHelper.stringToBcd(keyValue,
					keyValue.length()), BCDHelper.stringToBcd(check,
					check.length()));
		else
			return loadTDKeyBytes(BCDHelper.stringToBcd(keyValue,
					keyValue.length()), null);
	}

	/**
	 * 监听密码键盘事件。
	 * 
	 * @param onPininputlistener
	 */
	public void setOnPinInputListener(
			OnPinInputListener onPininputlistener)
			throws RemoteException {
		LogUtil.i(getClass(), "setOnPinInputListener---0");
		// A null listener is logged and ignored, leaving any previously stored listener in place.
		if (onPininputlistener == null) {
			LogUtil.e(getClass(), new Exception("AidlOnPinInputListener监听为null"));
			return;
		}
		// Both branches store the new listener, so only one listener is kept and each call
		// replaces the previous one; PinEventListener dereferences it without a null check, so
		// this must be called before any PIN session starts.
		if (pinpad_listener == null) {
			LogUtil.i(getClass(), "pinpad_listener为空");
			pinpad_listener = onPininputlistener;
		} else {
			LogUtil.i(getClass(), "pinpad_listener不为空");
			pinpad_listener = onPininputlistener;
		}
	}

	/**
	 * 计算MAC值。
	 * 
	 * @param data
	 * @param keytype
	 *            计算模式 0-3
	 * @return
	 */
	public String calcMAC(String data, int keytype) throws RemoteException {
		// Returns null, without touching the device, when the lock is busy, data is null or the
		// mode is outside 0 to 3.
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		if (keytype != 0 && keytype != 1 && keytype != 2 && keytype != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			ServiceLock.freeService();
			return null;
		}
		// Mode 3 is computed in software by mac(String), which encrypts through encryptData type
		// 3; the finally block frees the lock on success and on exception, and an exception yields
		// null.
		if (keytype == 3) {

			try {
				byte[] mac = mac(data);
                LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(mac, mac.length));

				return BCDHelper.bcdToString(mac, 0, mac.length);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ServiceLock.freeService();
			}
			return null;
		}
		byte[] out_tmp = new byte[16];
		byte[] out = new byte[8];
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//

		// The other modes treat each character of data as an ASCII byte and convert it with
		// BCDASCII.fromASCIIToBCD before the device MAC.
		byte[] assicData = data.toString().getBytes();
		byte[] bcdData = BCDASCII.fromASCIIToBCD(assicData, 0,
				assicData.length, false);

		// MAC with key index 2 and the caller's mode; the device fills a 16-byte buffer of which
		// only the first 8 bytes are kept.
		spdev.PedGetMac(2, bcdData.length, bcdData, out_tmp, keytype);

		System.arraycopy(out_tmp, 0, out, 0, 8);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "计算MAC后的数据："
				+ BCDHelper.hex2DebugHexString(out, out.length));

		// The 8 MAC bytes come back as a 16-character hex string.
		return BCDHelper.bcdToString(out, 0, out.length);
	}

	/**
	 * Same rules as the String overload, except the bytes are passed to PedGetMac as given, with
	 * no ASCII conversion.
	 */
	public String calcMAC(byte[] data, int keytype) throws RemoteException {
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		if (keytype != 0 && keytype != 1 && keytype != 2 && keytype != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			ServiceLock.freeService();
			return null;
		}

		// Mode 3 goes through mac(byte[]) on the raw bytes, with the lock freed in the finally
		// block.
		if (keytype == 3) {

			try {
				byte[] mac = mac(data);
                LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(mac, mac.length));
				return BCDHelper.bcdToString(mac, 0, mac.length);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ServiceLock.freeService();
			}
			return null;
		}
		byte[] out_tmp = new byte[16];
		byte[] out = new byte[8];
		spdev.PedGetMac(2, data.length, data, out_tmp, keytype);

		System.arraycopy(out_tmp, 0, out, 0, 8);
		ServiceLock.freeService();
        LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(out, out.length));

		return BCDHelper.bcdToString(out, 0, out.length);
	}

	/**
	 * 磁道数据加密。
	 * 
	 * @param data
	 *            磁道数据
	 * @return 加密后的数据
	 */
	public String encryptMagTrack(String data) throws RemoteException {
		// Builds a length-prefixed, zero-padded hex string from the track, encrypts it with PedDes
		// mode 6 and returns the ciphertext as hex.
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		LogUtil.i(getClass(), "TrackValue = " + (new String(data)));
		// A fresh SpFunctions is used for the encryption rather than the shared spdev.
		SpFunctions spDev = new SpFunctions();

		String s1, s11;
		String s2 = "0000000000000000";

		// Every '=' separator becomes 'D' (0x44) so the track contains only hex characters before
		// BCD conversion.
		String s = data.replace('=', (char) 0x44);
		LogUtil.i(getClass(), "等号替换为D以后的数据srcData" + s);
		int len = s.length();
		// Tracks over 50 characters get the 4-wide AppUtil.fillZeroLeft form of their length as
		// prefix; shorter ones get the plain decimal length, e.g. a 37-character track becomes
		// "37" followed by the track, 39 characters.
		if (len > 50) {
			s11 = AppUtil.fillZeroLeft(String.valueOf(len), 4);
			s1 = s11 + s;
		} else {

			s1 = String.valueOf(len) + s;
		}
		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "加长度以后的数据srcData" + s1);
		len = s1.length();
		// Pads with '0' to a multiple of 16 hex digits (8 bytes): 39 characters leave remainder 7,
		// so 9 zeros are added for 48 characters.
		if (len % 16 != 0) {
			len = 16 - len % 16;
			String s0 = s2.substring(0, len);
			s1 = s1 + s0;
		}
		LogUtil.i(getClass(), "补0以后的数据srcData" + s1);

		s1.getBytes();
		byte[] bufIn = new byte[s1.length() / 2 + s1.length() % 2];//

		// 48 hex digits become 24 bytes, and the ciphertext buffer is sized to match.
		byte[] bcdData = BCDHelper.stringToBcd(s1, s1.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		len = bcdData.length;
		byte[] enCodeTrack = new byte[bcdData.length];
		// Direction 1 encrypts; the return code of PedDes is not checked, so a device failure
		// shows only as whatever the output buffer holds.
		spDev.PedDes(6, len, bcdData, enCodeTrack, 1); // 磁道数据加密
		ServiceLock.freeService();
		LogUtil.i(getClass(), "磁道加密后的数据:" + (new String(enCodeTrack)));
		LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(enCodeTrack,
				enCodeTrack.length));

		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/** 输入联机pin密码 */
	public void inputOnlinePin(String panBlock, byte[] lenLimit)
			throws RemoteException {
		// Starts an asynchronous PIN session: the PIN block, cancel or error arrives later through
		// PinEventListener, not through this method.
		LogUtil.i(getClass(), "进入inputOnlinePin");
		LogUtil.i(getClass(), "panBlock为 " + panBlock);
		int iRet;
		// Cleared so the first onKeyboardShow of this session is handled; later show events in the
		// same session are ignored.
		ListenerLock = false;
		// Paired with the AppUtil.TransEnd calls in onError and onPedPinBlockRet.
		AppUtil.TransStart();
		// Registered before the block is requested so no callback of this session can be missed.
		mPosSecManager.registerListener(pinEventListener);
		// Resets the key count so setPinpadLayout falls back to the version-based sizes until
		// onKeyboardShow reports the real count.
		SpButtonNum = 0;
		String limits = "";
		// Joins the allowed lengths with commas, e.g. {0, 4, 6} gives "0,4,6"; a null lenLimit
		// throws here.
		for (int i = 0; i < lenLimit.length; i++) {
			limits += lenLimit[i];
			if (i < (lenLimit.length - 1))
				limits += ',';
		}
		LogUtil.i(getClass(), "设置长度为 " + limits);
		LogUtil.i(getClass(), "设置卡号为 " + mPosApp.mCurrTran.getCardNumber());
		byte[] pPan;
		String pan = "0000000000000000";
		// A null PAN keeps 16 zeros, a PAN of 13 or more digits is used as is, and a shorter one
		// is left-padded with zeros to 16 digits, e.g. "12345" gets 11 zeros.
		if (panBlock == null) {

		} else if (panBlock.length() >= 13) {
			
			pan = panBlock;
			
		} else {
			String fmt = "%0" + (16 - panBlock.length()) + "d";
			String val = String.format(fmt, 0); 
			pan = val + panBlock;
		}

		// Takes the 12 digits before the last one, e.g. "1234567890123456789" (19 digits) gives
		// substring(6, 18) = "789012345678".
		panBlock = pan.substring(pan.length() - 13, pan.length() - 1); // 取倒数第2至第13位
		pPan = new byte[24];
		int leftlen = 16 - panBlock.length();

		// Left-pads the 12 digits to 16, e.g. "0000789012345678".
		for (int index = 0; index < leftlen; index++) {
			panBlock = "0" + panBlock;
		}
		// The 16 digits are copied as ASCII bytes into pPan[0..15]; pPan[16..23] stay zero.
		byte[] ptmp = panBlock.getBytes();
		System.arraycopy(ptmp, 0, pPan, 0, 16);

		byte[] pFmtdata = new byte[8];
		System.arraycopy(pFmtdata, 0, pPan, 16, 8);

		// Requests the PIN block with key index 1; iRet is only logged, and the outcome is
		// reported through the listener.
		iRet = mPosSecManager.PedGetPinBlock(1, 1, 0, 60000, pPan, limits);
		LogUtil.i(getClass(), "setPinLengthLimit" + " iRet = " + iRet);
	}

	/** 输入脱机pin密码 */
	public void inputOfflinePin() throws RemoteException {

	}

	/**
	 * 格式化安全模块，清除TMK，WorkKey等密钥信息
	 * 
	 * @return true-成功 false-失败
	 * @throws RemoteException
	 */
	public boolean format() throws RemoteException {
		// Erases the key store under the lock; only a return of 0 counts as success.
		if(!ServiceLock.getService())
			return false;
		int ret = spdev.PedErase();
		ServiceLock.freeService();
		if (ret == 0) {
			LogUtil.i(getClass(), "format() sucess");
			return true;
		} else
			return false;
	}

	/**
	 * 根据传入的密钥字符串进行密钥装载：包括TD、PIN和MAC密钥 Name: loadKey(String strFeild)
	 * 
	 * @param strFeild
	 *            - 密钥字符串
	 * @return 装载成功返回true，否则返回false
	 */
	public boolean loadKey(String strFeild) {
		// Parses consecutive 54-character (0x36) records, writing each one's 16-byte key with its
		// 8-byte check through the writer chosen by the record's first two characters.
		String strTmp, strData, strChk;
		byte[] bufIn;
		byte[] bufchk;
		int iRet = 0, pos = 0;

		strTmp = strFeild;

		// At least 55 characters are required, so a string holding exactly one 54-character record
		// is rejected.
		if (strFeild.length() < 55)
			return false;

		LogUtil.i(getClass(), "需要载入的密钥数据为 :" + strFeild);

		// Only complete records are processed; trailing characters shorter than a record are
		// ignored, e.g. 115 characters give records at 0 and 54 and leave 7 characters unread.
		while (pos + 0x36 <= strFeild.length()) {

			// Characters 4 to 35 of the record are the 32-digit key, and characters 38 to 53 are
			// the 16-digit check value; characters 0 to 3 and 36 to 37 are not used except for the
			// prefix test.
			strData = strFeild.substring(pos + 4, pos + 4 + 32);
			strChk = strFeild.substring(pos + 38, pos + 38 + 16);
			bufIn = BCDHelper.stringToBcd(strData, strData.length());
			bufchk = BCDHelper.stringToBcd(strChk, strChk.length());
			LogUtil.i(getClass(), "strData :" + strData);
			LogUtil.i(getClass(), "strChk :" + strChk);
			// strTmp always starts at the current record, so its prefix "97", "98" or "99" selects
			// PedWriteTRK, PedWriteTPK or PedWriteTAK, all into slot 1; any other prefix writes
			// nothing and keeps the previous iRet.
			if (strTmp.startsWith("97")) {
				LogUtil.i(getClass(), " 准备载入97密钥");
				iRet = spdev.PedWriteTRK(1, bufIn, 16, bufchk);
				LogUtil.i(getClass(), " iRet97>>>>>>>>>" + iRet);
			}

			if (strTmp.startsWith("98")) {
				LogUtil.i(getClass(), " 准备载入98密钥");
				iRet = spdev.PedWriteTPK(1, bufIn, 16, bufchk);
				LogUtil.i(getClass(), "iRet98>>>>>>>>>" + iRet);
			}

			if (strTmp.startsWith("99")) {

				LogUtil.i(getClass(), " 准备载入99密钥");
				iRet = spdev.PedWriteTAK(1, bufIn, 16, bufchk);
				LogUtil.i(getClass(), "iRet99>>>>>>>>>" + iRet);
			}

			// Stops at the first failing record; records already written stay in the device.
			if (iRet != 0)
				return false;

			// Moves to the next record and re-bases strTmp on it for the prefix tests.
			pos += 0x36;
			strTmp = strFeild.substring(pos, strFeild.length());
		}

		return true;

	}

	/**
	 * Checks the caller's layout size against the key count seen in the last onKeyboardShow,
	 * copies it into a buffer of the expected size and sends it to the device, remapping it first
	 * in fixed mode.
	 */
	public void setPinpadLayout(byte[] layout) throws RemoteException {
		byte[] keylayout;
		// Each key takes 8 bytes: 16*6 = 96 bytes covers 12 keys and 96 + 8 = 104 covers 13. With
		// no count yet, the SP version decides whether 96 bytes only or 96 or 104 are accepted.
		if (SpButtonNum == 0) // 尚未收到按键数量
		{
			if (AppUtil.ifSpVersionDown356(mPosApp.spVersion)) {
				keylayout = new byte[16 * 6];
				if (layout.length == 16 * 6) {

				} else {
					LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
					return;
				}
			} else {
				keylayout = new byte[16 * 6 + 1 * 8];
				if (layout.length == 16 * 6 || layout.length == 16 * 6 + 8) {

				} else {
					LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
					return;
				}
			}
		} else if (SpButtonNum == 0x0c) {
			// With 12 keys (0x0c) only a 96-byte layout is accepted.
			keylayout = new byte[16 * 6];
			if (layout.length == 16 * 6) {

			} else {
				LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
				return;
			}
		} else if (SpButtonNum == 0x0d) {
			// With 13 keys (0x0d) the buffer is 104 bytes and either 96 or 104 is accepted.
			keylayout = new byte[16 * 6 + 8];
			if (layout.length == 16 * 6 || layout.length == 16 * 6 + 8) {

			} else {
				LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
				return;
			}
		} else {
			// Any other count falls back to the same version-based rule as the no-count case.
			if (AppUtil.ifSpVersionDown356(mPosApp.spVersion)) {
				keylayout = new byte[16 * 6];
				if (layout.length == 16 * 6) {

				} else {
					LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
					return;
				}
			} else {
				keylayout = new byte[16 * 6 + 1 * 8];
				if (layout.length == 16 * 6 || layout.length == 16 * 6 + 8) {

				} else {
					LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
					return;
				}
			}
		}
		// A 96-byte layout copied into a 104-byte buffer leaves the last 8 bytes zero.
		System.arraycopy(layout, 0, keylayout, 0, layout.length);

		int iret;
		// In fixed mode the user sees digits in fixed order, so each digit's rectangle must be
		// moved to the position where the device actually placed that digit; randomKeys must
		// already be set by onKeyboardShow.
		if (keyBoardMode == MODE_FIXED) {
			byte[] randomLayout = new byte[keylayout.length];
			switchFixToRandomBytes(randomLayout, keylayout, randomKeys);
			LogUtil.i(getClass(), "inputOnlinePin:转换完成的乱序按键位置为 = "
					+ BCDHelper.hex2DebugHexString(randomLayout, randomLayout.length));

			iret = mPosSecManager.PedSetKeyLayout(randomLayout, 0);
		} else {
			// In random mode the layout already matches the device order and is sent unchanged;
			// iret is only logged.
			iret = mPosSecManager.PedSetKeyLayout(keylayout, 0);
		}

		LogUtil.i(getClass(), "inputOnlinePin:PedSetKeyLayout iret = " + iret);

	}

	/**
	 * Reorders 8-byte key rectangles from fixed order into the device's order: des slot i receives
	 * the fixed-layout rectangle of the digit the device placed at slot i.
	 */
	private void switchFixToRandomBytes(byte[] des, byte[] fix_src,
			byte[] random) {
		LogUtil.i(getClass(), "switchFixToRandomBytes");
		LogUtil.i(getClass(),
				"random>>>"
						+ BCDHelper.hex2DebugHexString(random, random.length));
		// Copying everything first keeps slot 9 and slots after 10 as in the fixed layout, since
		// the loop skips them.
		System.arraycopy(fix_src, 0, des, 0, fix_src.length);
		LogUtil.i(getClass(),
				"step1>>>" + BCDHelper.hex2DebugHexString(des, des.length));
		// Only slots 0 to 8 and 10 hold digits, matching the slots onKeyboardShow rewrites to
		// '1'-'9' and '0'.
		for (int i = 0; i < random.length; i++) {
			if (i == 9)
				continue;
			if (i > 10)
				continue;
			LogUtil.i(getClass(), "i = " + i + " random[i] = " + random[i]);
			int pos;
			// Digits '1'-'9' map to fixed slots 0-8 and '0' to slot 10, e.g. random[0] = '5' gives
			// pos 32, so bytes 32-39 of the fixed layout go to des[0..7].
			if ((random[i] - 0x30) == 0) {
				pos = 0xa * 8;
			} else {
				pos = (random[i] - 0x30 - 1) * 8;
			}
			LogUtil.i(getClass(), "pos = " + ((random[i] - 0x30 - 1) * 8));
			System.arraycopy(fix_src, pos, des, i * 8, 8);
		}
	}

	/**
	 * Reports a physical keypad when the package manager lists the system feature
	 * com.pos.service.keypad; otherwise the keypad is treated as virtual.
	 */
	public boolean judgePhysicalKeyBoard() {
		LogUtil.i(getClass(), "judgePhysicalKeyBoard1");
		PackageManager pm = mContext.getPackageManager();
		LogUtil.i(getClass(), "judgePhysicalKeyBoard2");
		if (pm.hasSystemFeature("com.pos.service.keypad")) {
			LogUtil.i(getClass(), "judgePhysicalKeyBoard--physical");
			return true;
		} else {
			LogUtil.i(getClass(), "judgePhysicalKeyBoard--virtual");
			return false;
		}
	}

	/**
	 * 装载BCD格式byte[]的MAC工作密钥
	 * 
	 * @param keyValue
	 * @param check
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadMacKeyBytes(byte[] keyValue, byte[] check)
			throws RemoteException {
		// No ServiceLock; writes the MAC key to slot 1, using the same 5-byte check block and
		// 4-byte minimum on check as loadWorkKeyBytes.
		LogUtil.i(getClass(), "loadMacKeyBytes");
		if (keyValue == null)
			return false;
		byte[] bufchk;
		int iRet;
		bufchk = new byte[5];
		if (check != null) {
			bufchk[0] = 0x04;
			System.arraycopy(check, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			LogUtil.i(getClass(), "loadWorkKey[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			iRet = spdev.PedWriteTAK(1, keyValue, keyValue.length, bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));

			iRet = spdev.PedWriteTAK(1, keyValue, keyValue.length, null);
		}

		LogUtil.i(getClass(), "loadWorkKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	/**
	 * 装载BCD格式byte[]的PIN工作密钥
	 * 
	 * @param keyValue
	 * @param check
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadPinKeyBytes(byte[] keyValue, byte[] check) {
		// No ServiceLock; writes the PIN key to slot 1 through PedWriteTPK, with the same
		// check-block rules as loadMacKeyBytes.
		LogUtil.i(getClass(), "loadPinKeyBytes");
		if (keyValue == null)
			return false;
		byte[] bufchk;
		int iRet;
		bufchk = new byte[5];
		if (check != null) {
			bufchk[0] = 0x04;
			System.arraycopy(check, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			LogUtil.i(getClass(), "loadWorkKey[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			iRet = spdev.PedWriteTPK(1, keyValue, keyValue.length, bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));

			iRet = spdev.PedWriteTPK(1, keyValue, keyValue.length, null);
		}

		LogUtil.i(getClass(), "loadPinKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	// 装载BCD格式TD密钥（bytes[]）
	public boolean loadTDKeyBytes(byte[] tk, byte[] checkValue) {
		// No ServiceLock; writes the TD key to slot 1 through PedWriteTRK, with the same
		// check-block rules as loadMacKeyBytes.
		LogUtil.i(getClass(), "loadTDKeyBytes");
		if (tk == null)
			return false;
		byte[] bufchk;
		int iRet;
		bufchk = new byte[5];
		if (checkValue != null) {
			bufchk[0] = 0x04;
			System.arraycopy(checkValue, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(tk, tk.length));
			LogUtil.i(getClass(), "loadWorkKey[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			iRet = spdev.PedWriteTRK(1, tk, tk.length, bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(tk, tk.length));

			iRet = spdev.PedWriteTRK(1, tk, tk.length, null);
		}

		LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	/**
	 * 加密数据
	 * 
	 * @param keyType
	 *            密钥类型，1-5
	 * @param data
	 *            加密的数据，该数据采用hex字符串的形式
	 * @return 加密后的数据
	 * @throws Exception
	 *             keyType不存在时
	 */
	public String encryptData(int keyType, String data) throws Exception {

		// Takes no ServiceLock; mac() calls it while calcMAC holds the lock. Input hex is
		// converted to BCD and the output is the same length as the input.
		if (data == null)
			return null;
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));

		byte[] enCodeTrack = new byte[bcdData.length];
		// keyType 1 to 5 map to PedDes modes 0x0A, 0x06, 0x0B, 0x09 and 0x0C, each with direction
		// 1; the PedDes return code is not checked.
		switch (keyType) {
		case 1:
			spdev.PedDes(0x0A, bcdData.length, bcdData,
					enCodeTrack, 0x01);
			break;
		case 2:
			spdev.PedDes(0x06, bcdData.length, bcdData,
					enCodeTrack, 0x01);
			break;
		case 3:
			spdev.PedDes(0x0B, bcdData.length, bcdData, enCodeTrack, 0x01);
			break;
		case 4:
			spdev.PedDes(0x09, bcdData.length, bcdData, enCodeTrack, 0x01);
			break;
		case 5:
			spdev.PedDes(0x0C, bcdData.length, bcdData, enCodeTrack, 0x01);
			break;
		// Any other keyType throws before anything is logged as encrypted.
		default:
			throw new Exception("keyType不存在");
		}

		LogUtil.i(getClass(), "加密后的数据:"
				+ BCDHelper.hex2DebugHexString(enCodeTrack, enCodeTrack.length));
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/**
	 * 解密数据
	 * 
	 * @param keyType
	 *            密钥类型，1-5
	 * @param data
	 *            解密的数据，该数据采用hex字符串的形式
	 * @return 解密后的数据
	 */
	public String decryptData(int keyType, String data) throws Exception {
		// Mirror of encryptData with direction 0x00, using the same keyType-to-mode mapping.
		if (data == null)
			return null;
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));

		byte[] enCodeTrack = new byte[bcdData.length];
		switch (keyType) {
		case 1:
			spdev.PedDes(0x0A, bcdData.length, bcdData,
					enCodeTrack, 0x00);
			break;
		case 2:
			spdev.PedDes(0x06, bcdData.length, bcdData,
					enCodeTrack, 0x00);
			break;
		case 3:
			spdev.PedDes(0x0B, bcdData.length, bcdData, enCodeTrack, 0x00);
			break;
		case 4:
			spdev.PedDes(0x09, bcdData.length, bcdData, enCodeTrack, 0x00);
			break;
		case 5:
			spdev.PedDes(0x0C, bcdData.length, bcdData, enCodeTrack, 0x00);
			break;
		default:
			throw new Exception("keyType不存在");
		}

		LogUtil.i(getClass(), "解密后的数据长度:" + enCodeTrack.length);
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/**
	 * 写入主密钥并校验kcv
	 * 
	 * @param key
	 *            待写入的主密钥密文
	 * @param kcv
	 *            校验值
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadMainKeyWithKcv(String key, String kcv) throws Exception {
		// No ServiceLock is taken here; loadMainKey takes it for the final write.
		LogUtil.i(getClass(), "loadMainKeyWithKcv: key = " + key + " kcv = "
				+ kcv);
		if (key == null)
			return false;
		// Decrypts the supplied ciphertext with keyType 4 to obtain the plaintext master key as
		// hex.
		String mainKey = decryptData(4, key);
		if (kcv != null) {
			byte[] bufIn = new byte[mainKey.length() / 2 + mainKey.length() % 2];//

			byte[] bcdData = BCDHelper
					.stringToBcd(mainKey, mainKey.length());
			// The plaintext is written as a temporary key without a check value so it can be
			// tested before the real write.
			spdev.PedWriteTmpKeyWithoutKcv(bcdData, bcdData.length);
			LogUtil.i(getClass(), "将主密钥明文写入tmp密钥");
			// Encrypts 16 zero digits with encryptData type 5 to produce the check value.
			String encKcvString = encryptData(5,
					"0000000000000000");
			LogUtil.i(getClass(), "tmp密钥计算kcv为 = " + encKcvString);
			// A prefix match lets kcv be shorter than the full 16-digit result; the comparison is
			// a case-sensitive string test.
			if (encKcvString.startsWith(kcv)) {
				LogUtil.i(getClass(), "kcv比对正确");
				// On a match, the plaintext is written to master-key slot 1 by loadMainKey, which
				// reports the result.
				return loadMainKey(mainKey);
			} else {
				LogUtil.i(getClass(), "kcv比对错误");
				return false;
			}

		} else {
			LogUtil.i(getClass(), "kcv 为null,直接写入主密钥");
			return loadMainKey(mainKey);
		}

	}

	/**
	 * No ServiceLock; the whole hex string is converted and written with
	 * PedWriteProtectKeyWithoutKcv, and 0 means success.
	 */
	public boolean loadProtectKey(String keyValue) throws RemoteException {
		LogUtil.i(getClass(), "loadProtectKey");
		if (keyValue == null)
			return false;
		byte[] bufIn = new byte[keyValue.length() / 2 + keyValue.length() % 2];//
		byte[] bcdData = BCDHelper
				.stringToBcd(keyValue, keyValue.length());
		int iret = spdev.PedWriteProtectKeyWithoutKcv(bcdData, bcdData.length);
		LogUtil.i(getClass(), "loadProtectKey " + iret);
		return 0 == iret;
	}

	/**
	 * 获取随机数
	 * 
	 * @param len
	 *            需要生成的随机数长度
	 * @return 随机数（hex字符串）
	 */
	public String getRandom(int len) throws RemoteException {
		// Logs the full returned buffer but returns only the first len bytes as hex, e.g. len 8
		// gives 16 hex characters.
		PosByteArray randomArray = spdev.getRandom(len);
		Log.d(TAG,
				"获取随机数byte为："
						+ BCDHelper.bcdToString(randomArray.buffer, 0,
								randomArray.buffer.length));
		return BCDHelper.bcdToString(randomArray.buffer, 0, len);
	}

	/**
	 * Odd-length hex gets a trailing '0', e.g. "ABC" becomes "ABC0" (2 bytes), before the byte
	 * version runs.
	 */
	public byte[] mac(String data) throws Exception {
		if((data.length() % 2) != 0){
			LogUtil.i(getClass(), "传入计算mac的数据长度为 " + data.length() + "非整数，需要补齐");
			data = data + "0";
		}
		return mac(BCDHelper.stringToBcd(data, data.length()));
	}

	public byte[] mac(byte[] data) throws Exception {
		

		// XORs all 8-byte blocks together, then runs two encryptData type 3 passes over the hex
		// text of the result. 20 bytes give (20 + 7) / 8 = 3 blocks: 0-7, 8-15, and 16-19 followed
		// by 4 zero bytes. With empty data no block is read, edata stays null and the next step
		// throws.
		int group = (data.length + 7) / 8;
		int offset = 0;
		byte[] edata = null;
		for (int i = 0; i < group; i++) {
			byte[] temp = new byte[8];
			if (i != (group - 1)) {
				System.arraycopy(data, offset, temp, 0, 8);
				offset += 8;
			} else {
				// The final block copies only the remaining bytes, so the rest of temp stays zero
				// as padding.
				System.arraycopy(data, offset, temp, 0, (data.length - offset));
			}
			if (i == 0) {
				edata = temp;
			} else {
				edata = PSAM.XOR(edata, temp);
			}
		}
		System.out.println("TM2--edate:" + PSAM.bytes2HexString(edata));
		// The 8-byte XOR result is rendered as 16 hex characters and taken as 16 ASCII bytes.
		byte[] byteHexTemp = PSAM.bytes2HexString(
				PSAM.subByte(edata, edata.length - 8, edata.length)).getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(byteHexTemp));

		// The first 8 ASCII bytes are re-encoded as 16 hex digits and encrypted.
		String s3 = PSAM.bytes2HexString(PSAM.subByte(byteHexTemp, 0, 8));
		System.out.println("TM3:" + s3);
		String s4 = encryptData(3, s3);
		System.out.println("TM4--das:" + s4);
		edata = PSAM.hexString2Bytes(s4);

		System.out.println("TM4:" + PSAM.bytes2HexString(edata));
		// The ciphertext is XORed with the second 8 ASCII bytes, and the result is encrypted
		// again.
		String s5 = PSAM.bytes2HexString(PSAM.XOR(edata,
				PSAM.subByte(byteHexTemp, 8, 16)));
		String s6 = encryptData(3, s5);
		System.out.println("TM5:" + s6);
		// The MAC is the first 8 characters of the final hex string, returned as ASCII bytes;
		// calcMAC then hex-encodes those bytes.
		byte[] macbyte = PSAM.subByte(s6.getBytes(), 0, 8);
        return macbyte;
	}
	
	/**
	 * Same padding rule as mac(String), but encryption uses the caller's key index.
	 */
	public byte[] mac(String data,int index) throws Exception {
		if((data.length() % 2) != 0){
			LogUtil.i(getClass(), "传入计算mac的数据长度为 " + data.length() + "非整数，需要补齐");
			data = data + "0";
		}
		return mac(BCDHelper.stringToBcd(data, data.length()),index);
	}

	/**
	 * Same block XOR and two-pass steps as mac(byte[]), with both encryptions done by
	 * encryptDataByindex(index).
	 */
	public byte[] mac(byte[] data,int index) throws Exception {
		

		int group = (data.length + 7) / 8;
		int offset = 0;
		byte[] edata = null;
		for (int i = 0; i < group; i++) {
			byte[] temp = new byte[8];
			if (i != (group - 1)) {
				System.arraycopy(data, offset, temp, 0, 8);
				offset += 8;
			} else {
				System.arraycopy(data, offset, temp, 0, (data.length - offset));
			}
			if (i == 0) {
				edata = temp;
			} else {
				edata = PSAM.XOR(edata, temp);
			}
		}
		System.out.println("TM2--edate:" + PSAM.bytes2HexString(edata));
		byte[] byteHexTemp = PSAM.bytes2HexString(
				PSAM.subByte(edata, edata.length - 8, edata.length)).getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(byteHexTemp));

		String s3 = PSAM.bytes2HexString(PSAM.subByte(byteHexTemp, 0, 8));
		System.out.println("TM3:" + s3);
		String s4 = encryptDataByindex(index,s3);
		System.out.println("TM4--das:" + s4);
		edata = PSAM.hexString2Bytes(s4);

		System.out.println("TM4:" + PSAM.bytes2HexString(edata));
		String s5 = PSAM.bytes2HexString(PSAM.XOR(edata,
				PSAM.subByte(byteHexTemp, 8, 16)));
		String s6 = encryptDataByindex(index, s5);
		System.out.println("TM5:" + s6);
		byte[] macbyte = PSAM.subByte(s6.getBytes(), 0, 8);
        return macbyte;
	}

	/**
	 * 取消密码键盘的PIN输入
	 */
	public void ClosePinpad() {
		// Cancels the pending PIN request on the device; the listener stays registered here.
		mPosSecManager.PedCancelPinBlock();
	}

	/**
	 * 上层non 加密方式写TD密钥
	 * 
	 * @param tk
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadTDKeyWithoutEncrypt(byte[] tk) {
		LogUtil.i(getClass(), "loadTDKeyWithoutEncrypt");
		if (tk == null)
			return false;

		// Written with PedWriteTDK mode 6 directly from the given bytes, with no check value.
		int iRet = spdev.PedWriteTDK(6, tk, tk.length);

		LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	/**
	 * Device callbacks for a PIN session; they forward events to pinpad_listener and use the
	 * session state in the enclosing fields.
	 */
	private class PinEventListener implements PosSecurityManager.EventListener {

		@Override
		public void onError(PosSecurityManager securityManager, int errorType,
				int error) {
			LogUtil.i(getClass(), "onError:" + errorType + " " + error);
			// Only errors of type 0x83 end the session; other types are logged and the listener
			// stays registered.
			if (errorType == 0x83) {
				try {
					mPosSecManager.unregisterListener(pinEventListener);
					AppUtil.TransEnd();
					// 0xFECF is forwarded as onConfirm(null, true), 0xFC0C as onCancel, and any
					// other code as onError(error).
					if (error == 0xFECF) {
						pinpad_listener.onConfirm(null, true);
					} else if (error == 0xFC0C) {
						pinpad_listener.onCancel();
					} else {
						pinpad_listener.onError(error);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					// The listener is unregistered and TransEnd is called even when the callback
					// to the client fails, so the session still closes.
					mPosSecManager.unregisterListener(pinEventListener);
					AppUtil.TransEnd();
				}
			}
		}

		@Override
		public void onInfo(PosSecurityManager securityManager, int infoType,
				int infoValue) {
			LogUtil.i(getClass(), "onKeyboardonInfo:" + infoType + " "
					+ infoValue);
		}

		@Override
		public void onPedVerifyPin(PosSecurityManager securityManager,
				int retCode, byte[] result) {
		}

		@Override
		public void onHwSelfCheckRet(PosSecurityManager securityManager,
				int retCode) {
			LogUtil.i(getClass(), "onHwSelfCheckRet:" + retCode);
		}

		@Override
		public void onKeyboardInput(PosSecurityManager securityManager, int key) {
			LogUtil.i(getClass(), "onKeyboardInput:" + key);
			// Only codes 0 to 0x24 inclusive are forwarded, as onInput(key, 0).
			if ((key >= 0) && (key <= 0x24)) {
				try {
					pinpad_listener.onInput(key, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Handles only the first show event after a session starts: it records the key count,
		 * saves the device key order in fixed mode, and tells the client which digits to draw.
		 */
		public void onKeyboardShow(PosSecurityManager securityManager,
				byte[] keys, int timeout) {
			LogUtil.i(
					getClass(),
					"onKeyboardShow: length = " + keys.length + " data = "
							+ BCDHelper.hex2DebugHexString(keys, keys.length));
			LogUtil.i(getClass(), "onKeyboardShow: timeout = " + timeout);
			// The flag is cleared by each inputOnlinePin variant and set here, so repeated show
			// events in one session do not overwrite randomKeys or SpButtonNum.
			if (ListenerLock == false) {
				ListenerLock = true;
				try {
					// setPinpadLayout reads this count to choose the expected layout size, e.g. 12
					// keys require a 96-byte layout.
					SpButtonNum = keys.length;
					if (keyBoardMode == MODE_FIXED) {
						randomKeys = new byte[keys.length];
						byte[] fixKeys = new byte[keys.length];
						System.arraycopy(keys, 0, randomKeys, 0, keys.length);
						System.arraycopy(keys, 0, fixKeys, 0, keys.length);
						// The client is shown '1'-'9' in slots 0-8 and '0' in slot 10, while slot
						// 9 and any later slots keep the device's values; keys must have at least
						// 11 entries here.
						fixKeys[0] = 0x31;
						fixKeys[1] = 0x32;
						fixKeys[2] = 0x33;
						fixKeys[3] = 0x34;
						fixKeys[4] = 0x35;
						fixKeys[5] = 0x36;
						fixKeys[6] = 0x37;
						fixKeys[7] = 0x38;
						fixKeys[8] = 0x39;
						fixKeys[10] = 0x30;
						LogUtil.i(getClass(), "onKeyboardShow: 乱序按键 "
								+ BCDHelper.hex2DebugHexString(randomKeys,
										randomKeys.length));
						LogUtil.i(getClass(),
								"onKeyboardShow: 顺序按键"
										+ BCDHelper.hex2DebugHexString(fixKeys,
												fixKeys.length));
						pinpad_listener.onPinpadShow(fixKeys);
					} else {
						// In random mode the device order is shown to the client unchanged.
						pinpad_listener.onPinpadShow(keys);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Completes a session: stores the encrypted PIN block, informs the EMV kernel, closes the
		 * session and hands the block to the client.
		 */
		public void onPedPinBlockRet(PosSecurityManager securityManager, int result,
				byte[] KeyValue) {
			LogUtil.i(getClass(), "onPedPinBlockRet:"
					+ BCDHelper.hex2DebugHexString(KeyValue, KeyValue.length));
			byte[] encPINEntry = new byte[8];
			// Byte 0 of the device result is skipped; bytes 1 to 8 are the 8-byte encrypted block.
			System.arraycopy(KeyValue, 1, encPINEntry, 0, 8);
			// Reports result 0 to the EMV kernel before the block is stored.
			PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
			
			// The block is placed in send field 52 with its set flag and length 8.
			mPosApp.mSendField[52].isSet = true;
			mPosApp.mSendField[52].content = new byte[8];
			System.arraycopy(encPINEntry, 0,
					mPosApp.mSendField[52].content, 0, 8);
			mPosApp.mSendField[52].contentLen = 8;

			// The client receives the 16-character hex text of the block as ASCII bytes, with the
			// second argument false.
			String pinblock = BCDHelper.bcdToString(
					mPosApp.mSendField[52].content, 0, 8);
			try {
				mPosSecManager.unregisterListener(pinEventListener);
				AppUtil.TransEnd();
				pinpad_listener.onConfirm(pinblock.getBytes(), false);
			} catch (RemoteException e) {
				e.printStackTrace();
				mPosSecManager.unregisterListener(pinEventListener);
				AppUtil.TransEnd();
			}
		}

	}

	/**
	 * Key count from the last handled show event; 0 until one arrives, and reset to 0 only by the
	 * two-argument inputOnlinePin.
	 */
	private int SpButtonNum = 0;
	/**
	 * True once the current session's show event has been handled.
	 */
	private boolean ListenerLock = false;

	/**
	 * 计算MAC
	 * 
	 * @param data
	 *            需要计算MAC的数据
	 * @param mode
	 *            计算模式 0-3
	 * @param index
	 *            密钥编号
	 * @return MAC值（hex字符串）
	 */
	public String calcMAC(String data, int mode, int index)
			throws RemoteException {
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			ServiceLock.freeService();
			return null;
		}
		// Mode 3 computes the MAC in software with the caller's key index for both encryption
		// passes.
		if (mode == 3) {

			try {
				byte[] mac = mac(data, index);
                return BCDHelper.bcdToString(mac, 0, mac.length);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ServiceLock.freeService();
			}
			return null;
		}
		byte[] out_tmp = new byte[16];
		byte[] out = new byte[8];
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//

		byte[] assicData = data.toString().getBytes();
		byte[] bcdData = BCDASCII.fromASCIIToBCD(assicData, 0,
				assicData.length, false);

		// Other modes use the caller's index instead of the fixed index 2 of the two-argument
		// calcMAC.
		spdev.PedGetMac(index, bcdData.length, bcdData, out_tmp, mode);

		System.arraycopy(out_tmp, 0, out, 0, 8);
		ServiceLock.freeService();
		
		LogUtil.i(getClass(), "计算MAC后的数据："
				+ BCDHelper.hex2DebugHexString(out, out.length));

		return BCDHelper.bcdToString(out, 0, out.length);
	}

	// 磁道加密加上index
	public String encryptMagTrack(String data, int index)
			throws RemoteException {
		// Same length-prefix and zero-padding steps as encryptMagTrack, but the caller's index
		// replaces PedDes mode 6.
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		LogUtil.i(getClass(), "TrackValue = " + (new String(data)));
		SpFunctions spDev = new SpFunctions();

		String s1, s11;
		String s2 = "0000000000000000";

		String s = data.replace('=', (char) 0x44);
		LogUtil.i(getClass(), "等号替换为D以后的数据srcData" + s);
		int len = s.length();
		if (len > 50) {
			s11 = AppUtil.fillZeroLeft(String.valueOf(len), 4);
			s1 = s11 + s;
		} else {

			s1 = String.valueOf(len) + s;
		}
		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "加长度以后的数据srcData" + s1);
		len = s1.length();
		if (len % 16 != 0) {
			len = 16 - len % 16;
			String s0 = s2.substring(0, len);
			s1 = s1 + s0;
		}
		LogUtil.i(getClass(), "补0以后的数据srcData" + s1);

		s1.getBytes();
		byte[] bufIn = new byte[s1.length() / 2 + s1.length() % 2];//

		byte[] bcdData = BCDHelper.stringToBcd(s1, s1.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		len = bcdData.length;
		byte[] enCodeTrack = new byte[bcdData.length];
		spDev.PedDes(index, len, bcdData, enCodeTrack, 1); // 磁道数据加密
		ServiceLock.freeService();
		LogUtil.i(getClass(), "磁道加密后的数据:" + (new String(enCodeTrack)));
		LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(enCodeTrack,
				enCodeTrack.length));

		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/**
	 * 加载密钥
	 * 
	 * @param srcKeyType
	 *            加密该段数据时使用的密钥类型
	 * @param srcKeyIdx
	 *            加密该段数据时使用的密钥索引
	 * @param dstKeyType
	 *            该段数据的密钥类型
	 * @param dstKeyIdx
	 *            该段数据的密钥索引
	 * @param dstKeyLen
	 *            密钥数据长度
	 * @param bufIn
	 *            密钥数据
	 * @param iVerifyMode
	 *            校验模式
	 * @param aucCheckBufIn
	 *            校验数据，可为null
	 * @return true-加载成功 false-加载失败
	 */
	public boolean LoadKey(int srcKeyType, int srcKeyIdx, int dstKeyType,
			int dstKeyIdx, int dstKeyLen, byte[] bufIn, int iVerifyMode,
			byte[] aucCheckBufIn) {
		// Stays zero-filled unless a check buffer is given, in which case byte 0 is 0x04 followed
		// by the first four check bytes; a non-null check buffer must hold at least 4 bytes.
		byte[] kcv = new byte[5];
		LogUtil.i(getClass(), "LoadKey:");
		LogUtil.i(getClass(), "srcKeyType:" + srcKeyType + " srcKeyIdx:"
				+ srcKeyIdx + " dstKeyType:" + dstKeyType + " dstKeyIdx:"
				+ dstKeyIdx + " dstKeyLen:" + dstKeyLen);
		LogUtil.i(getClass(), "mode:" + iVerifyMode);
		if (aucCheckBufIn != null) {
			LogUtil.i(getClass(), "aucCheckBufIn:"
					+ BCDHelper.hex2DebugHexString(aucCheckBufIn,
							aucCheckBufIn.length));
			kcv[0] = 0x04;
			System.arraycopy(aucCheckBufIn, 0, kcv, 1, 4);
		}
		// The literal 0 is passed between the destination index and the key length; only a return
		// of 0 counts as success.
		int ret = spdev.PedWriteKey(srcKeyType, srcKeyIdx, dstKeyType,
				dstKeyIdx, 0, dstKeyLen, bufIn, iVerifyMode, kcv);
		if (ret == 0) {
			LogUtil.i(getClass(), "LoadKey:true");
			return true;
		} else {
			LogUtil.i(getClass(), "LoadKey:false " + ret);
			return false;
		}
	}

	// 输入联机PIN加上index
	public void inputOnlinePin(String panBlock, byte[] lenLimit, int index)
			throws RemoteException {
		LogUtil.i(getClass(), "进入inputOnlinePin");
		LogUtil.i(getClass(), "panBlock为 " + panBlock);
		int iRet;
		// Unlike the two-argument inputOnlinePin, this variant calls neither AppUtil.TransStart
		// nor resets SpButtonNum, so setPinpadLayout sees the previous session's count until
		// onKeyboardShow updates it.
		ListenerLock = false;
		mPosSecManager.registerListener(pinEventListener);
		String limits = "";
		for (int i = 0; i < lenLimit.length; i++) {
			limits += lenLimit[i];
			if (i < (lenLimit.length - 1))
				limits += ',';
		}
		LogUtil.i(getClass(), "设置长度为 " + limits);
		LogUtil.i(getClass(), "设置卡号为 " + mPosApp.mCurrTran.getCardNumber());
		byte[] pPan;
		String pan = "0000000000000000";
		if (panBlock == null) {

		} else if (panBlock.length() >= 13) {
			
			pan = panBlock;
			
		} else {
			String fmt = "%0" + (16 - panBlock.length()) + "d";
			String val = String.format(fmt, 0); 
			pan = val + panBlock;
		}

		panBlock = pan.substring(pan.length() - 13, pan.length() - 1); // 取倒数第2至第13位
		pPan = new byte[24];
		int leftlen = 16 - panBlock.length();

		for (int ind = 0; ind < leftlen; ind++) {
			panBlock = "0" + panBlock;
		}

		byte[] ptmp = panBlock.getBytes();
		System.arraycopy(ptmp, 0, pPan, 0, 16);
		byte[] pFmtData = new byte[8];
		System.arraycopy(pFmtData, 0, pPan, 16, 8);
		iRet = mPosSecManager
				.PedGetPinBlock(1, index, 0, 60000, pPan, limits);
		LogUtil.i(getClass(), "setPinLengthLimit" + " iRet = " + iRet);
	}

	// 数据加密
	public String encryptDataByindex(int index, String data) throws Exception {
		if (data == null)
			return null;
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));

		byte[] enCodeTrack = new byte[bcdData.length];
		// Encrypts with direction 1 using the caller's index as the PedDes mode; there is no
		// keyType mapping or validation.
		spdev.PedDes(index, bcdData.length, bcdData, enCodeTrack, 1);
		LogUtil.i(getClass(), "加密后的数据:"
				+ BCDHelper.hex2DebugHexString(enCodeTrack, enCodeTrack.length));
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	// 数据解密
	public String decryptDataByindex(int index, String data) throws Exception {
		if (data == null)
			return null;
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));

		byte[] enCodeTrack = new byte[bcdData.length];
		// Mirror of encryptDataByindex with direction 0x00.
		spdev.PedDes(index, bcdData.length, bcdData, enCodeTrack, 0x00);

		LogUtil.i(getClass(), "解密后的数据长度:" + enCodeTrack.length);
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	public PosByteArray GM_RAW(byte[] data) {

		// ret starts at -1, so when the device call throws the method returns null rather than an
		// empty response.
		int ret = -1;
		PosByteArray RespApdu = new PosByteArray();
		try {
			ret = mPosSecManager.GmTransmitData(data, RespApdu);

		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_RAW接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret != 0) {
			return null;
		}
		return RespApdu;
	}

	/**
	 * Returns the SM2 ciphertext, or null when the call fails or throws.
	 */
	public PosByteArray GM_SM2_Encrypt(byte[] keyModule, byte[] plainData) {

		int ret = -1;
		PosByteArray RespApdu = new PosByteArray();
		try {
			ret = mPosSecManager.GmSM2Encrypt(keyModule, plainData, RespApdu);

		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_SM2_Encrypt接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret != 0) {
			return null;
		}
		return RespApdu;
	}

	/**
	 * Returns the SM2 plaintext, or null when the call fails or throws.
	 */
	public PosByteArray GM_SM2_Decrypt(byte[] keyModule, byte[] ciperData) {
		int ret = -1;
		PosByteArray RespApdu = new PosByteArray();
		try {
			ret = mPosSecManager.GmSM2Decrypt(keyModule, ciperData, RespApdu);
		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_SM2_Decrypt接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret != 0) {
			return null;
		}
		return RespApdu;
	}

	/**
	 * Returns the SM2 signature, or null when the call fails or throws.
	 */
	public PosByteArray GM_SM2_Sign(byte[] keyModule, byte[] hashData) {

		int ret = -1;
		PosByteArray RespApdu = new PosByteArray();
		try {
			ret = mPosSecManager.GmSM2Sign(keyModule, hashData, RespApdu);

		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_SM2_Sign接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret != 0) {
			return null;
		}
		return RespApdu;
	}

	public boolean GM_SM2_Verify(byte[] keyModule, byte[] hashData,
			byte[] signData) {

		// With ret starting at -1, a thrown exception counts as a failed verification.
		int ret = -1;
		try {
			ret = mPosSecManager.GmSM2Verify(keyModule, hashData, signData);

		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_SM2_Verify接口不支持或不存在，请确认设备是否有国密芯片");
		}

		if (ret == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the SM2 digest computed with the given user ID, or null when the call fails or
	 * throws.
	 */
	public PosByteArray GM_SM2_Digest(byte[] keyModule, byte[] userID,
			byte[] data) {

		int ret = -1;
		PosByteArray RespApdu = new PosByteArray();
		try {
			ret = mPosSecManager.GmSM2Digest(keyModule, userID, data, RespApdu);

		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_SM2_Digest接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret != 0) {
			return null;
		}
		return RespApdu;
	}

	/**
	 * Returns the SM3 digest, or null when the call fails or throws.
	 */
	public PosByteArray GM_SM3_Digest(byte[] data) {

		int ret = -1;
		PosByteArray RespApdu = new PosByteArray();
		try {
			ret = mPosSecManager.GmSM3Digest(data, RespApdu);

		} catch (Exception e) {
			LogUtil.e(getClass(), "GM_SM3_Digest接口不支持或不存在，请确认设备是否有国密芯片");
		}
		if (ret != 0) {
			return null;
		}
		return RespApdu;
	}

	/**
	 * Number of key slots reserved per master key.
	 */
	private static final int ONEROW = 6; // 每一行的工作密钥数量
	/**
	 * Total number of key slots the slot arithmetic is laid out over.
	 */
	private static final int MAXINDEX = 64; // 密钥索引总数
	/**
	 * Integer division gives 64 / 6 = 10 master-key rows, so valid master-key ids for getKeyIndex
	 * are 1 to 10.
	 */
	private static final int MAXROWS = (MAXINDEX / ONEROW); // 主密钥行数

	/*
	 * 根据主密钥ID计算工作密钥ID，每个主密钥占一行ONEROW个位置：
	 * keyType 4(MAC密钥) 偏移1，3(PIN密钥) 偏移3，6(TD密钥) 偏移5。
	 * 类型或主密钥ID非法时返回-1。
	 */
	private int getKeyIndex(int keyType, int mkid) {
		LogUtil.i(getClass(), "getKeyIndex");
		if (keyType != 4
				&& keyType != 3
				&& keyType != 6) {
			LogUtil.e(getClass(), "工作密钥类型错误!");
			return -1;
		}
		// An id of 0 or above 10 returns -1, and callers pass that value on to the device
		// unchanged.
		if (mkid < 1 || mkid > MAXROWS) {
			LogUtil.e(getClass(), "主密钥索引非法!");
			return -1;
		}
		int keyid = -1;

		// Slot = 6 * (mkid - 1) + offset, e.g. mkid 2 gives 11 for type 6, 9 for type 3 and 7 for
		// type 4; the largest slot, mkid 10 with type 6, is 59.
		switch (keyType) {
		case 6:
			keyid = ONEROW * (mkid - 1) + 5;
			break;
		case 3:
			keyid = ONEROW * (mkid - 1) + 3;
			break;

		case 4:
			keyid = ONEROW * (mkid - 1) + 1;
			break;
		}
		LogUtil.i(getClass(), "mkid:" + mkid + " keytype:" + keyType
				+ " keyid:" + keyid);
		return keyid;
	}

	/**
	 * 装载protect密钥
	 */
	public boolean loadProtectKeyNew(String keyValue) throws RemoteException {
		LogUtil.i(getClass(), "loadProtectKeyNew");
		if (keyValue == null)
			return false;
		byte[] tlk = BCDHelper.stringToBcd(keyValue, keyValue.length());

		// Written through LoadKey with source type and index 0, destination type and index 1,
		// verify mode 0 and no check value.
		return LoadKey(0, 0,
				1, 1, tlk.length, tlk, 0, null);
	}

	/**
	 * 装载BCD格式主密钥并进行kcv校验
	 * 
	 * @param mainkeyid
	 *            主密钥ID
	 * @param mainkey
	 *            BCD格式的主密钥
	 * @param kcv
	 *            主密钥校验值
	 */
	public boolean loadMainKeyWithKcvNew(int mainkeyid, String mainkey,
			String kcv) throws RemoteException {
		LogUtil.i(getClass(), "loadMainKeyNew");
		if(!ServiceLock.getService())
			return false;
		if (mainkey == null || kcv == null) {
			ServiceLock.freeService();
			return false;
		}
		// Ids from 0 to 10 pass this check, although getKeyIndex accepts only 1 to 10.
		if (mainkeyid < 0 || mainkeyid > MAXROWS) {
			LogUtil.i(getClass(), "主密钥索引超限[1-" + MAXROWS + "]:" + mainkeyid);
			ServiceLock.freeService();
			return false;
		}
		byte[] bufIn = new byte[mainkey.length() / 2 + mainkey.length()
				% 2];
		// Unlike loadMainKeyNew, a kcv is required; its first 4 bytes follow 0x04 in the check
		// block, so it needs at least 8 hex digits.
		byte[] bufchk = new byte[5];
		byte[] kcvblock = BCDHelper.stringToBcd(kcv, kcv.length());
		bufchk[0] = 0x04;
		System.arraycopy(kcvblock, 0, bufchk, 1, 4);
		byte[] keyblock = BCDHelper.stringToBcd(mainkey, mainkey.length());
		LogUtil.i(getClass(), "AIDL主密钥索引为:" + mainkeyid);
		LogUtil.i(getClass(), "AIDL主密钥kcv为:" + kcv);
		LogUtil.i(getClass(), "AIDL主密钥kcv byte为:"
				+ BCDHelper.bcdToString(kcvblock, 0, kcvblock.length));
		// 直接写入主密钥
		if (0 != spdev.PedWriteTMK(keyblock, mainkeyid, keyblock.length,
				bufchk)) {
			LogUtil.i(getClass(), "载入主密钥失败");
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			ServiceLock.freeService();
			return false;
		}
		try {
			mPosSecManager.SysSetWriteKeyResult(0);
		} catch (Exception e) {
		}
		ServiceLock.freeService();
		return true;
	}

	/**
	 * 装载BCD格式的主密钥。
	 * 
	 * @param mainkeyid
	 *            主密钥ID
	 * @param key
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadMainKeyNew(int mainkeyid, String key)
			throws RemoteException {
		LogUtil.i(getClass(), "loadMainKeyNew");
		if(!ServiceLock.getService())
			return false;
		if (key == null) {
			ServiceLock.freeService();
			return false;
		}

		// Same flow as loadMainKey(int, String): no check value, result code 2 or 0 reported, and
		// the lock freed on every path.
		byte[] keyblock = BCDHelper.stringToBcd(key, key.length());
		LogUtil.i(getClass(), "AIDL主密钥索引为:" + mainkeyid);
		// 直接写入主密钥
		if (0 != spdev.PedWriteTMK(keyblock, mainkeyid, keyblock.length)) {
			LogUtil.i(getClass(), "载入主密钥失败");
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			ServiceLock.freeService();
			return false;
		}
		try {
			mPosSecManager.SysSetWriteKeyResult(0);
		} catch (Exception e) {
		}
		ServiceLock.freeService();
		return true;
	}

	/**
	 * 装载MAC密钥
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyValue
	 * @param check
	 * @return
	 */
	public boolean loadMacKeyNew(int mkid, String keyValue, String check)
			throws RemoteException {
		LogUtil.i(getClass(), "loadWorkKey");
		// No ServiceLock; the same null and odd-length checks as loadMacKey, then the key goes to
		// the MAC slot derived from mkid.
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0) {
			return false;
		}
		if (check != null)
			return loadMacKeyBytesNew(mkid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()),
					BCDHelper.stringToBcd(check, check.length()));
		else
			return loadMacKeyBytesNew(mkid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
	}

	/**
	 * 装载密钥PIN key
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyValue
	 * @param check
	 * @return
	 */
	public boolean loadPinKeyNew(int mkid, String keyValue, String check) {
		LogUtil.i(getClass(), "loadPinKey");
		// No ServiceLock; the same checks, then the key goes to the PIN slot derived from mkid.
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0)
			return false;
		if (check != null)
			return loadPinKeyBytesNew(mkid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()),
					BCDHelper.stringToBcd(check, check.length()));
		else
			return loadPinKeyBytesNew(mkid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
	}

	/**
	 * 装载密钥TD
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyValue
	 * @param check
	 * @return
	 */
	public boolean loadTDKeyNew(int mkid, String keyValue, String check) {
		LogUtil.i(getClass(), "loadEncKey");
		// No ServiceLock; the same checks, then the key goes to the TD slot derived from mkid.
		if (keyValue == null)
			return false;
		if (keyValue.length() % 2 > 0)
			return false;
		if (check != null)
			return loadTDKeyBytesNew(mkid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()),
					BCDHelper.stringToBcd(check, check.length()));
		else
			return loadTDKeyBytesNew(mkid,
					BCDHelper.stringToBcd(keyValue, keyValue.length()), null);
	}

	/**
	 * 装载BCD格式byte[]的MAC工作密钥
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyValue
	 *            BCD格式的MAC密文
	 * @param check
	 *            MAC密钥校验值
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadMacKeyBytesNew(int mkid, byte[] keyValue, byte[] check)
			throws RemoteException {
		LogUtil.i(getClass(), "loadMacKeyBytes");
		if (keyValue == null)
			return false;
		byte[] bufchk;
		int iRet;
		bufchk = new byte[5];
		if (check != null) {
			bufchk[0] = 0x04;
			System.arraycopy(check, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			LogUtil.i(getClass(), "loadWorkKey[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			// The target slot is getKeyIndex(4, mkid), e.g. 7 for mkid 2; an invalid mkid sends
			// -1.
			iRet = spdev.PedWriteTAK(mkid, getKeyIndex(4,
					mkid), keyValue, keyValue.length, bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			iRet = spdev.PedWriteTAK(mkid, getKeyIndex(4,
					mkid), keyValue, keyValue.length, null);
		}
		LogUtil.i(getClass(), "loadWorkKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	/**
	 * 装载BCD格式byte[]的PIN工作密钥
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyValue
	 *            BCD格式的密钥密文
	 * @param check
	 *            密钥校验值
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadPinKeyBytesNew(int mkid, byte[] keyValue, byte[] check) {
		LogUtil.i(getClass(), "loadPinKeyBytes");
		if (keyValue == null)
			return false;
		byte[] bufchk;
		int iRet;
		bufchk = new byte[5];
		if (check != null) {
			bufchk[0] = 0x04;
			System.arraycopy(check, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			LogUtil.i(getClass(), "loadWorkKey[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			// The target slot is getKeyIndex(3, mkid), e.g. 9 for mkid 2.
			iRet = spdev.PedWriteTPK(mkid, getKeyIndex(
					3, mkid), keyValue, keyValue.length,
					bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(keyValue, keyValue.length));
			iRet = spdev.PedWriteTPK(mkid, getKeyIndex(
					3, mkid), keyValue, keyValue.length,
					null);
		}

		LogUtil.i(getClass(), "loadPinKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	/**
	 * 装载BCD格式TD密钥（bytes[]）
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param tk
	 *            BCD格式的TD密钥密文
	 * @param checkValue
	 *            密钥校验值
	 * @return true-装载成功 false-装载失败
	 */
	public boolean loadTDKeyBytesNew(int mkid, byte[] tk, byte[] checkValue) {
		LogUtil.i(getClass(), "loadTDKeyBytes");
		if (tk == null)
			return false;
		byte[] bufchk;
		int iRet;
		bufchk = new byte[5];
		if (checkValue != null) {
			bufchk[0] = 0x04;
			System.arraycopy(checkValue, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(tk, tk.length));
			LogUtil.i(getClass(), "loadWorkKey[bufchk]:"
					+ BCDHelper.hex2DebugHexString(bufchk, bufchk.length));
			// The target slot is getKeyIndex(6, mkid), e.g. 11 for mkid 2.
			iRet = spdev.PedWriteTRK(mkid, getKeyIndex(6,
					mkid), tk, tk.length, bufchk);
		} else {
			LogUtil.i(getClass(), "loadWorkKey[bufIn]:"
					+ BCDHelper.hex2DebugHexString(tk, tk.length));

			iRet = spdev.PedWriteTRK(mkid, getKeyIndex(6,
					mkid), tk, tk.length, null);
		}

		LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
		return 0 == iRet;
	}

	/**
	 * 加密数据
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyType
	 *            密钥类型 1、2、3
	 * @param data
	 *            加密的数据，该数据采用hex字符串的形式
	 * @return 加密后的数据
	 */
	public String encryptDataNew(int mkid, int keyType, String data)
			throws Exception {

		if (data == null)
			return null;
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));

		byte[] enCodeTrack = new byte[bcdData.length];
		// The PedDes index is the derived slot plus 1: for mkid 1, keyType 1 uses 4, keyType 2
		// uses 6 and keyType 3 uses 2; an invalid mkid gives 0.
		switch (keyType) {
		case 1:
			spdev.PedDes(getKeyIndex(3, mkid) + 1,
					bcdData.length, bcdData, enCodeTrack, 0x01);
			break;
		case 2:
			spdev.PedDes(getKeyIndex(6, mkid) + 1,
					bcdData.length, bcdData, enCodeTrack, 0x01);
			break;
		case 3:
			spdev.PedDes(getKeyIndex(4, mkid) + 1,
					bcdData.length, bcdData, enCodeTrack, 0x01);
			break;
		default:
			throw new Exception("keyType不存在");
		}
		LogUtil.i(getClass(), "加密后的数据:"
				+ BCDHelper.hex2DebugHexString(enCodeTrack, enCodeTrack.length));
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/**
	 * 解密数据
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param keyType
	 *            密钥类型 1、2、3
	 * @param data
	 *            解密的数据，该数据采用hex字符串的形式
	 * @return 解密后的数据
	 */
	public String decryptDataNew(int mkid, int keyType, String data)
			throws Exception {
		if (data == null)
			return null;
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));

		byte[] enCodeTrack = new byte[bcdData.length];
		// Decrypts with the same slot-plus-1 indices as encryptDataNew, with direction 0x00.
		switch (keyType) {
		case 1:
			spdev.PedDes(getKeyIndex(3, mkid) + 1,
					bcdData.length, bcdData, enCodeTrack, 0x00);
			break;
		case 2:
			spdev.PedDes(getKeyIndex(6, mkid) + 1,
					bcdData.length, bcdData, enCodeTrack, 0x00);
			break;
		case 3:
			spdev.PedDes(getKeyIndex(4, mkid) + 1,
					bcdData.length, bcdData, enCodeTrack, 0x00);
			break;
		default:
			throw new Exception("keyType不存在");
		}

		LogUtil.i(getClass(), "解密后的数据长度:" + enCodeTrack.length);
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/**
	 * 计算MAC
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param data 需要计算MAC的数据
	 * @param mode
	 *            计算模式 0-3
	 * @return MAC值（hex字符串）
	 */
	public String calcMACNew(int mkid, String data, int mode)
			throws RemoteException {
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			ServiceLock.freeService();
			return null;
		}
		if (mode == 3) {

			try {
				// Mode 3 encrypts with getKeyIndex(4, mkid) + 1, e.g. 2 for mkid 1.
				byte[] mac = mac(data, getKeyIndex(4, mkid) + 1);
				return BCDHelper.bcdToString(mac, 0, mac.length);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ServiceLock.freeService();
			}
			return null;
		}
		byte[] out_tmp = new byte[16];
		byte[] out = new byte[8];
		byte[] bufIn = new byte[data.length() / 2 + data.length() % 2];//

		byte[] assicData = data.toString().getBytes();
		byte[] bcdData = BCDASCII.fromASCIIToBCD(assicData, 0,
				assicData.length, false);
		// The device MAC uses getKeyIndex(4, mkid) without the +1, e.g. 1 for mkid 1.
		spdev.PedGetMac(getKeyIndex(4, mkid), bcdData.length,
				bcdData, out_tmp, mode);
		System.arraycopy(out_tmp, 0, out, 0, 8);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "计算MAC后的数据："
				+ BCDHelper.hex2DebugHexString(out, out.length));
		return BCDHelper.bcdToString(out, 0, out.length);
	}

	/**
	 * 磁道数据加密
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param data
	 *            需要加密的磁道数据
	 * @return 加密后的数据
	 */
	public String encryptMagTrackNew(int mkid, String data)
			throws RemoteException {
		if(!ServiceLock.getService())
			return null;
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		LogUtil.i(getClass(), "TrackValue = " + (new String(data)));
		SpFunctions spDev = new SpFunctions();

		String s1, s11;
		String s2 = "0000000000000000";

		String s = data.replace('=', (char) 0x44);
		LogUtil.i(getClass(), "等号替换为D以后的数据srcData" + s);
		int len = s.length();
		if (len > 50) {
			s11 = AppUtil.fillZeroLeft(String.valueOf(len), 4);
			s1 = s11 + s;
		} else {

			s1 = String.valueOf(len) + s;
		}
		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "加长度以后的数据srcData" + s1);
		len = s1.length();
		if (len % 16 != 0) {
			len = 16 - len % 16;
			String s0 = s2.substring(0, len);
			s1 = s1 + s0;
		}
		LogUtil.i(getClass(), "补0以后的数据srcData" + s1);

		s1.getBytes();
		byte[] bufIn = new byte[s1.length() / 2 + s1.length() % 2];//

		byte[] bcdData = BCDHelper.stringToBcd(s1, s1.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :"
				+ BCDHelper.hex2DebugHexString(bcdData, bcdData.length));
		len = bcdData.length;
		byte[] enCodeTrack = new byte[bcdData.length];
		// Encrypts with getKeyIndex(6, mkid) as the PedDes index, e.g. 5 for mkid 1, with no +1.
		spDev.PedDes(
				getKeyIndex(6, mkid),
				len, bcdData, enCodeTrack, 1); // 磁道数据加密
		ServiceLock.freeService();
		LogUtil.i(getClass(), "磁道加密后的数据:" + (new String(enCodeTrack)));
		LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(enCodeTrack,
				enCodeTrack.length));
		return BCDHelper.bcdToString(enCodeTrack, 0, enCodeTrack.length);
	}

	/**
	 * 输入联机ＰＩＮ。
	 * 
	 * @param mkid
	 *            主密钥ID
	 * @param panBlock
	 *            卡号
	 * @param lenLimit
	 *            PIN限制输入的长度
	 */
	public void inputOnlinePinNew(int mkid, String panBlock, byte[] lenLimit)
			throws RemoteException {
		LogUtil.i(getClass(), "进入inputOnlinePin");
		LogUtil.i(getClass(), "panBlock为 " + panBlock);
		int iRet;
		// Like the indexed variant, this neither calls TransStart nor resets SpButtonNum.
		ListenerLock = false;
		mPosSecManager.registerListener(pinEventListener);
		String limits = "";
		for (int i = 0; i < lenLimit.length; i++) {
			limits += lenLimit[i];
			if (i < (lenLimit.length - 1))
				limits += ',';
		}
		LogUtil.i(getClass(), "设置长度为 " + limits);
		LogUtil.i(getClass(), "设置卡号为 " + mPosApp.mCurrTran.getCardNumber());
		byte[] pPan;
		String pan = "0000000000000000";
		if (panBlock == null) {

		} else if (panBlock.length() >= 13) {
			pan = panBlock;
		} else {
			String fmt = "%0" + (16 - panBlock.length()) + "d";
			String val = String.format(fmt, 0);
			pan = val + panBlock;
		}

		panBlock = pan.substring(pan.length() - 13, pan.length() - 1); // 取倒数第2至第13位
		pPan = new byte[24];
		int leftlen = 16 - panBlock.length();

		for (int index = 0; index < leftlen; index++) {
			panBlock = "0" + panBlock;
		}

		byte[] ptmp = panBlock.getBytes();
		System.arraycopy(ptmp, 0, pPan, 0, 16);
		byte[] pFmtData = new byte[8];
		System.arraycopy(pFmtData, 0, pPan, 16, 8);
		// The PIN key index is getKeyIndex(3, mkid), e.g. 3 for mkid 1; the PAN block is built as
		// in inputOnlinePin.
		iRet = mPosSecManager.PedGetPinBlock(1, getKeyIndex(
				3, mkid), 0, 60000, pPan, limits);
		LogUtil.i(getClass(), "setPinLengthLimit" + " iRet = " + iRet);
	}

}
