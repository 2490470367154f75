/*
 * Single shared helper that prints the same documents as the Bluetooth path, handing PrintHelper a
 * printer object that writes to the terminal's built-in printer. That object is a BtService
 * subclass with a null Handler; its getState always returns 3 and its write passes bytes straight
 * to TerminalPrinter.print. The inherited text, image and command methods therefore reach the
 * built-in printer with no socket at all.
 */
package com.obverix.printer.tormerix;

import android.graphics.Bitmap;

import com.zaltavo.base.ADBaseActivity;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.config.Config;
import com.obverix.models.DriverReceiveDeliveryReturnDetail;
import com.obverix.models.DriverReceiveRecoverTotal;
import com.obverix.models.DriverReceiveSumDetail;
import com.obverix.models.RefStock;
import com.obverix.models.StoreDeliveryPrint;
import com.obverix.models.Transport;
import com.obverix.printer.miroad.BtService;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.printer.miroad.PrinterClass;
import com.tormerix.printer.TerminalPrinter;

import java.util.ArrayList;

/**
 * tormerix POS 终端内置打印机打印，单据排版与蓝牙打印（PrintHelper）相同。
 * 内置打印机始终在线，字节经终端的打印机（TerminalPrinter）打出。
 */
public class TormeRixPrinterHelper {

	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static TormeRixPrinterHelper instance;

	/** 内置打印机 */
	private final PrinterClass mPrinter = new BtService(null, null) {
		@Override
		public int getState() {
			// 3 is BtService's connected state, so any check of getState before printing treats
			// this printer as ready.
			return 3;
		}

		@Override
		public void write(byte[] data) {
			// Overriding write is enough, since printText, printImage and every command method in
			// BtService send through it.
			TerminalPrinter.print(data);
		}
	};

	/**
	 * synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized TormeRixPrinterHelper getInstance() {
		if (instance == null) {
			instance = new TormeRixPrinterHelper();
		}
		return instance;
	}

	/** 送货单 */
	public void printBSRecordPrint(ADBaseActivity activity, String flag, Transport record,
			ArrayList<RefStock> stockList, Bitmap bit) {
		// Each method passes this shared printer and Config.USE_BIG_SIZE along with its own
		// arguments.
		PrintHelper.onXDRecordPrint(activity, flag, record, stockList, mPrinter, bit, Config.USE_BIG_SIZE);
	}

	/** 发货单 */
	public void printBSInvoice(ADBaseActivity activity, StoreDeliveryPrint data, Bitmap bit) {
		PrintHelper.doPrintInvoice(activity, data, mPrinter, bit, Config.USE_BIG_SIZE);
	}

	/** 收据 */
	public void printBSReceiveDetail(ADBaseActivity activity, String customername, String receivedate,
			String totalamount, String activeamount) {
		PrintHelper.printReceiveDetail(activity, customername, receivedate, totalamount, activeamount, mPrinter,
				Config.USE_BIG_SIZE);
	}

	/** 往来流水单 */
	public void printBSReceiveList(ADBaseActivity activity, ArrayList<DriverReceiveActivity.MapList> datasouce,
			ArrayList<DriverReceiveSumDetail> totallist, ArrayList<DriverReceiveDeliveryReturnDetail> deliverylist,
			ArrayList<DriverReceiveDeliveryReturnDetail> backlist, ArrayList<DriverReceiveRecoverTotal> returnlist,
			String count, String money, String restName) {
		PrintHelper.printReceiveList(activity, datasouce, totallist, deliverylist, backlist, returnlist, count, money,
				restName, mPrinter, Config.USE_BIG_SIZE);
	}
}
