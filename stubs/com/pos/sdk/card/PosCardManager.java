// Stand-in for PosCardManager of the POS terminal SDK (device: IC, contactless, M1, ID and memory cards).
// There is no card reader and no card here: open/close succeed, a card search finds nothing and
// reports nothing, and every command meant for a card is kept in `sent` (bytes as sent, where a test
// can read them) and answered -1 (no card).
package com.pos.sdk.card;

import android.os.Bundle;

import com.pos.sdk.utils.PosByteArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PosCardManager {
	private static final PosCardManager instance = new PosCardManager();
	/** 发给卡片的命令（按发送顺序） */
	public static final List<byte[]> sent = Collections.synchronizedList(new ArrayList<byte[]>());
	public final List<EventListener> listeners = new ArrayList<EventListener>();
	private Parameters parameters = new Parameters();

	public static PosCardManager getDefault() {
		return instance;
	}

	public void registerListener(EventListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void unregisterListener(EventListener l) {
		listeners.remove(l);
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

	private static int keep(byte[] cmd, int len) {
		sent.add(Arrays.copyOf(cmd, len));
		return -1;
	}

	public int transmitApduToCard(byte[] cmd, int len, PosByteArray rsp, PosByteArray sw) {
		return keep(cmd, len);
	}

	public int SidCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
		return keep(cmd, cmd.length);
	}

	public int SidCardGetSidInfo(PosByteArray info) {
		return -1;
	}

	public int MemoryCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
		return keep(cmd, cmd.length);
	}

	public int ViccCardTransmitCmd(int mode, byte[] cmd, PosByteArray rsp) {
		return keep(cmd, cmd.length);
	}

	public int M1CardKeyAuth(int keyType, int blkNo, byte[] key, byte[] serialNum) {
		return -1;
	}

	public int M1CardReadBlock(int blkNo, PosByteArray out) {
		return -1;
	}

	public int M1CardWriteBlock(int blkNo, byte[] data) {
		return keep(data, data.length);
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
