// Stand-in for PosCardManager of the POS terminal SDK (device: IC, contactless, M1, ID and memory cards).
// There is no card reader and no card here: open/close succeed, a card search finds nothing and
// reports nothing, and every command meant for a card is answered -1 (no card).
package com.pos.sdk.card;

import android.os.Bundle;

import com.pos.sdk.utils.PosByteArray;

import java.util.List;

public class PosCardManager {
	private static final PosCardManager instance = new PosCardManager();
	private Parameters parameters = new Parameters();

	public static PosCardManager getDefault() {
		return instance;
	}

	/** 没有卡，也就没有事件：监听器不会被回调 */
	public void registerListener(EventListener l) {
	}

	public void unregisterListener(EventListener l) {
	}

	public int open(int cardTypes, Bundle args) {
		return 0;
	}

	public int close() {
		return 0;
	}

	/** 没有卡：返回0（未检测到卡），也不会回调 onCardDetected */
	public int detectCard(Bundle args, int timeout) {
		return 0;
	}

	public int switchCard(int card, Bundle args) {
		return -1;
	}

	public int resetCard() {
		return -1;
	}

	public int getCardInfoList(List<PosCardInfo> list) {
		return 0;
	}

	public int getCardInfo(int cardType, PosCardInfo info) {
		return -1;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters p) {
		parameters = p;
	}

	public int transmitApduToCard(byte[] cmd, int len, PosByteArray rsp, PosByteArray sw) {
		return -1;
	}

	public int SidCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
		return -1;
	}

	public int SidCardGetSidInfo(PosByteArray info) {
		return -1;
	}

	public int MemoryCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
		return -1;
	}

	public int ViccCardTransmitCmd(int mode, byte[] cmd, PosByteArray rsp) {
		return -1;
	}

	public int M1CardKeyAuth(int keyType, int blkNo, byte[] key, byte[] serialNum) {
		return -1;
	}

	public int M1CardReadBlock(int blkNo, PosByteArray out) {
		return -1;
	}

	public int M1CardWriteBlock(int blkNo, byte[] data) {
		return -1;
	}

	public int M1CardOperateBlock(int mode, int blkNo, int value, int updateBlkNo) {
		return -1;
	}

	public static class Parameters {
	}

	public interface EventListener {
		void onCardDetected(PosCardManager manager, int cardType);

		void onError(PosCardManager manager, int error, int subError);

		void onInfo(PosCardManager manager, int type, int subType);
	}
}
