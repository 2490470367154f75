/*
 * Drives a point-of-sale card reader through one shared PosCardManager, covering contact,
 * contactless, PSAM, magstripe, ID, ISO15693 and memory cards. Each full open method calls
 * removeCard to end the previous session, opens the manager with a type value and a Bundle of
 * options, then starts detection. The asynchronous forms register the single cardEventListener and
 * store callbacklistener. That listener forwards the first detection result or error once and then
 * unregisters itself. The synchronous forms return detectCard's code instead. After detection, the
 * select methods switch the active card, and the transmit and 4442 helpers send commands to it.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.Bundle;

import com.tormerix.define.ApduResult;
import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;
import com.tormerix.interfaces.OnViccTransmitListener;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Holds no per-card objects. Everything goes through the two manager singletons and the fields
 * below, so one instance should drive one reader session at a time.
 */
public class CardBinder {
    private static final String CPU = "cpu";
    private static final String ISO15693 = "Iso15693";
    private static final String M1 = "M1";
    private static final String MAG = "mag";
    private static final String PSAM1 = "psam1";
    private static final String PSAM2 = "psam2";

    /**
     * Label of the card kind last opened or selected. It is read only by the ">>>> apdu with" log
     * lines, and no method branches on it, so a wrong label changes logs only.
     */
    private String nowCardString = "";
    /**
     * Taken once from getDefault when the object is built. Every open, detect, transmit and close
     * call goes through this instance, and cardEventListener is registered on it too.
     */
    private PosCardManager cardManager = PosCardManager.getDefault();
    /**
     * Used only by setRFRegister, which removeCard and the ID-card open methods call.
     */
    private PosAccessoryManager security = PosAccessoryManager.getDefault();
    /**
     * Replaced by every asynchronous open before detection starts. It stays null until the first
     * such open, and cardEventListener calls it directly.
     */
    private OnDetectListener callbacklistener = null;

    /**
     * Holds the last result of isCardInster(); no other method reads or writes it.
     */
    private boolean isCardInster = false;
    private CountDownLatch latch = null;
    private Context context;

    /**
     * The managers are already taken from getDefault in the field initializers; only the context
     * is stored here.
     */
    public CardBinder(Context context) {
        this.context = context;
    }

    /**
     * Closes any open session, then opens with slot 1 and starts an asynchronous detection.
     * cardEventListener passes the first result on to the listener once and then unregisters itself.
     */
    public void openPsamAndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsamAndDetect");
        // removeCard also unregisters cardEventListener, so it has to run before registerListener. In the
        // other order the new registration would be dropped at once.
        removeCard();
        cardManager.registerListener(cardEventListener);
        // Set before open and detectCard, so an event delivered as soon as detection starts
        // already finds this listener rather than the one from an earlier call.
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        // The slot key picks the contact slot: the PSAM methods pass 1 or 2, and the CPU and
        // isCardInster methods pass 0.
        arg.putInt("icccard-slot", 1);
        // open's result is only logged. Detection is attempted even if open fails, and only
        // detectCard's code decides whether the listener is removed.
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        // timeout is passed through unchanged; every synchronous form passes 0 here instead.
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        // The label is set whatever detectCard returned, so it can name a card that was never
        // found.
        nowCardString = PSAM1;
        // On a non-zero return cardEventListener is removed here. On zero it stays registered until its
        // first onCardDetected or onError removes it.
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }

    }


    /**
     * Synchronous form: closes the previous session, opens slot 1 and returns detectCard's code
     * with timeout 0. No listener is registered, so cardEventListener does not fire for this call.
     */
    public int openPsamAndDetect() {
        // Unlike the asynchronous form, this neither registers cardEventListener nor touches
        // callbacklistener. The caller learns the outcome only from the returned code.
        LogUtil.i(getClass(), "openPsamAndDetect");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 1);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        // The fixed 0 timeout is the only difference in the detect bundle from the asynchronous
        // form.
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        // Returns detectCard's raw code; open's code is logged but not returned.
        return ret;
    }

    /**
     * Same sequence as openPsamAndDetect but opens slot 2 and sets the PSAM2 label.
     */
    public void openPsam2AndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsam2AndDetect");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 2);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous slot-2 form: removeCard, open with slot 2, then detectCard with timeout 0,
     * returning its code.
     */
    public int openPsam2AndDetect() {
        LogUtil.i(getClass(), "openPsam2AndDetect");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 2);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        return ret;
    }


    /**
     * Same as openPsamAndDetect except that the open bundle also carries "icccard-baudrate" 19.
     * The label is the literal "psam138400", not one of the constants.
     */
    public void openPsamAndDetectBy38400(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 1);
        // The baudrate is fixed at open time. The NotCloseOtherCard variants that skip open keep
        // whatever baudrate this call set.
        arg.putInt("icccard-baudrate", 19);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form of the slot-1 baudrate open; returns detectCard's code with timeout 0.
     */
    public int openPsamAndDetectBy38400() {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 1);
        arg.putInt("icccard-baudrate", 19);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        return ret;
    }


    /**
     * Slot-2 counterpart of openPsamAndDetectBy38400, with the same baudrate key and value.
     */
    public void openPsam2AndDetectBy38400(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 2);
        arg.putInt("icccard-baudrate", 19);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous slot-2 baudrate form; returns detectCard's code.
     */
    public int openPsam2AndDetectBy38400() {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 2);
        arg.putInt("icccard-baudrate", 19);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        return ret;
    }

    /**
     * Contactless M1 detection: open gets a null Bundle instead of slot options, and the detect
     * bundle carries only "picccard-mode" 109.
     */
    public void openM1AndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openM1AndDetect");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        // Created before open but filled only afterwards; open does not receive it.
        Bundle cardArg = new Bundle();
        // A null options Bundle is passed here, while the contact-slot methods pass a filled one.
        ret = cardManager.open(15, null);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous M1 form with the same null-Bundle open and mode 109; returns detectCard's code.
     */
    public int openM1AndDetect() {
        LogUtil.i(getClass(), "openM1AndDetect");
        removeCard();
        int ret;
        Bundle cardArg = new Bundle();
        ret = cardManager.open(15, null);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        return ret;
    }

    /**
     * Contact CPU card detection on slot 0, with the same detect options as the PSAM methods.
     */
    public void openCPUAndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openCPUAndDetect");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 0);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous CPU form. It returns detectCard's code without logging it and leaves
     * nowCardString as it was, so later transmit logs show the previous label.
     */
    public int openCPUAndDetect() {
        LogUtil.i(getClass(), "openCPUAndDetect2");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 0);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        return cardManager.detectCard(cardArg, 0);

    }

    /**
     * ID-card detection opens with 2 instead of 15 and detects with "picccard-mode" 1. The label
     * is CPU.
     */
    public void openIDCardAndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openIDCardAndDetect");
        removeCard();
        // removeCard has just written 0xf8 to both RF registers; this call writes 0 over them
        // before open. Swapping the two calls would leave 0xf8 in place.
        setRFRegister(0);
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        ret = cardManager.open(2, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 1);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous ID-card form with the same RF-register reset order; it keeps detectCard's code
     * in ret1 and returns it.
     */
    public int openIDCardAndDetect() {
        LogUtil.i(getClass(), "openIDCardAndDetect");
        removeCard();
        setRFRegister(0);
        int ret;
        Bundle arg = new Bundle();
        ret = cardManager.open(2, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 1);
        int ret1 = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret1);
        nowCardString = CPU;
        return ret1;
    }

    /**
     * Opens with "magcard-fetch-data-type" 1 and detects with "picccard-mode" 109. Setup is the
     * same as the M1 open apart from that open key, and the label is "M1mag".
     */
    public void openM1_MagAndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openM1_MagAndDetect");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("magcard-fetch-data-type", 1);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form of the M1 and magstripe open; returns detectCard's code.
     */
    public int openM1_MagAndDetect() {
        LogUtil.i(getClass(), "openM1_MagAndDetect");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("magcard-fetch-data-type", 1);
        ret = cardManager.open(15, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        return ret;
    }

    /**
     * The NotCloseOtherCard methods skip removeCard and open. Detection therefore runs on
     * whichever session is already open, with the slot and baudrate given at open time. They still
     * register cardEventListener and replace callbacklistener.
     */
    public void openPsamAndDetectNotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsamAndDetectNotCloseOtherCard");
        // No removeCard runs first, so the listener is registered without the unregister that the
        // full open methods perform.
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        // Detection runs on whatever session an earlier open left in place. If nothing is open,
        // the outcome is whatever detectCard reports.
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Does only detectCard with timeout 0 and the label. It registers no listener and neither
     * opens nor closes a session.
     */
    public int openPsamAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsamAndDetectNotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM1;
        return ret;
    }

    /**
     * Slot-2 label variant. The detect bundle matches the slot-1 one, so the slot actually used is
     * the one given at the last open.
     */
    public void openPsam2AndDetectNotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsam2AndDetectNotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form; identical to openPsamAndDetectNotCloseOtherCard() apart from the PSAM2
     * label.
     */
    public int openPsam2AndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsam2AndDetectNotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = PSAM2;
        return ret;
    }


    /**
     * The detect bundle has no baudrate key. Any baudrate comes from the earlier open or
     * selectPsamBy38400.
     */
    public void openPsamAndDetectBy38400NotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400NotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form; differs from the plain PSAM variant only in the "psam138400" label.
     */
    public int openPsamAndDetectBy38400NotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsamAndDetectBy38400NotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam138400";
        return ret;
    }


    /**
     * Asynchronous variant that sets the "psam238400" label. Detect options match the other PSAM
     * variants.
     */
    public void openPsam2AndDetectBy38400NotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400NotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form; differs only in the "psam238400" label.
     */
    public int openPsam2AndDetectBy38400NotCloseOtherCard() {
        LogUtil.i(getClass(), "openPsam2AndDetectBy38400NotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "psam238400";
        return ret;
    }

    /**
     * Contactless M1 detection on the existing session with "picccard-mode" 109 and the M1 label.
     */
    public void openM1AndDetectNotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openM1AndDetectNotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous M1 form; returns detectCard's code with timeout 0.
     */
    public int openM1AndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openM1AndDetectNotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = M1;
        return ret;
    }

    /**
     * The detect bundle carries only "icccard-reset-after-detect" 0 and no "picccard-mode" key,
     * unlike the PSAM variants.
     */
    public void openIccAndDetectNotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openIccAndDetectNotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form of the contact-only detect; returns detectCard's code.
     */
    public int openIccAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openIccAndDetectNotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        return ret;
    }

    /**
     * The detect bundle carries only "picccard-mode" 0, with no reset key. The label is CPU, the
     * same as the contact variant.
     */
    public void openPiccAndDetectNotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openPiccAndDetectNotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous contactless form; returns detectCard's code with timeout 0.
     */
    public int openPiccAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openPiccAndDetectNotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        return ret;
    }

    /**
     * Same detect bundle as openM1AndDetectNotCloseOtherCard; only the "M1mag" label differs.
     * Whether magstripe data is fetched depends on the options of the earlier open.
     */
    public void openM1_MagAndDetectNotCloseOtherCard(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openM1_MagAndDetectNotCloseOtherCard");
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * Synchronous form; identical to the synchronous M1 variant except for the label.
     */
    public int openM1_MagAndDetectNotCloseOtherCard() {
        LogUtil.i(getClass(), "openM1_MagAndDetectNotCloseOtherCard");
        int ret;
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("picccard-mode", 109);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = "M1mag";
        return ret;
    }

    /**
     * Switches the open session to another card with switchCard(4). The select methods pass 4, 3,
     * 0, 1 and 2 for magstripe, contactless, CPU, PSAM and PSAM2. The label changes only when
     * switchCard returns 0; on any other code it keeps its old value and false is returned.
     */
    public boolean selectMag() {
        LogUtil.i(getClass(), "selectMag");
        int ret = -1;
        Bundle args = new Bundle();
        ret = cardManager.switchCard(4, args);
        if (ret == 0) {
            nowCardString = MAG;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern with switchCard(3); on success the label becomes the literal "cpupicc".
     */
    public boolean selectPicc() {
        LogUtil.i(getClass(), "selectPicc");
        int ret = -1;
        Bundle args = new Bundle();
        ret = cardManager.switchCard(3, args);
        if (ret == 0) {
            nowCardString = "cpupicc";
            return true;
        } else {
            return false;
        }
    }

    /**
     * switchCard(0) with an empty Bundle; the CPU label is set only on a 0 return.
     */
    public boolean selectCpu() {
        LogUtil.i(getClass(), "selectCpu");
        int ret = -1;
        Bundle args = new Bundle();
        ret = cardManager.switchCard(0, args);
        if (ret == 0) {
            nowCardString = CPU;
            return true;
        } else {
            return false;
        }
    }

    /**
     * switchCard(1) with an empty Bundle, so any baudrate set earlier is not repeated here.
     */
    public boolean selectPsam() {
        LogUtil.i(getClass(), "selectPsam");
        int ret = -1;
        Bundle args = new Bundle();
        ret = cardManager.switchCard(1, args);
        if (ret == 0) {
            nowCardString = PSAM1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same value 1 as selectPsam, but the Bundle adds "icccard-baudrate" 19, the same pair the
     * baudrate open methods use.
     */
    public boolean selectPsamBy38400() {
        LogUtil.i(getClass(), "selectPsamBy38400");
        int ret = -1;
        Bundle args = new Bundle();
        args.putInt("icccard-baudrate", 19);
        ret = cardManager.switchCard(1, args);
        if (ret == 0) {
            nowCardString = "psam138400";
            return true;
        } else {
            return false;
        }
    }

    /**
     * switchCard(2) with an empty Bundle; the PSAM2 label is set only on success.
     */
    public boolean selectPsam2() {
        LogUtil.i(getClass(), "selectPsam2");
        int ret = -1;
        Bundle args = new Bundle();
        ret = cardManager.switchCard(2, args);
        if (ret == 0) {
            nowCardString = PSAM2;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot-2 counterpart of selectPsamBy38400, with the same baudrate entry.
     */
    public boolean selectPsam2By38400() {
        LogUtil.i(getClass(), "selectPsam2By38400");
        int ret = -1;
        Bundle args = new Bundle();
        args.putInt("icccard-baudrate", 19);
        ret = cardManager.switchCard(2, args);
        if (ret == 0) {
            nowCardString = "psam238400";
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the whole cmd array, since cmd.length is the length argument; a null cmd throws
     * NullPointerException at that expression. The listener runs on the calling thread before this
     * method returns. onSuccess receives the response holder itself but only the raw buffer of the
     * status-word holder.
     */
    public void transmitApduToCard(byte[] cmd, final OnApduCmdListener apduCmdListener) {
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
        ret = cardManager.transmitApduToCard(cmd, cmd.length, rep, sw);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            apduCmdListener.onSuccess(rep, sw.buffer);
        } else {
            apduCmdListener.onError();
        }
    }

    /**
     * Synchronous form. On a non-zero code it returns null, so callers must check before reading
     * the result. On 0 the response and status-word holders are wrapped in an ApduResult.
     */
    public ApduResult transmitApduToCard(byte[] cmd) {
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        PosByteArray sw = new PosByteArray();
        ApduResult apduresult = null;
        LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
        ret = cardManager.transmitApduToCard(cmd, cmd.length, rep, sw);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            apduresult = new ApduResult(rep, sw);
        }
        return apduresult;
    }

    /**
     * Passes the caller's list through to the manager and returns its result unchanged; the list
     * itself is filled by the manager.
     */
    public int getCardInfoList(List<PosCardInfo> cardinfo) {
        int cardinfonum = cardManager.getCardInfoList(cardinfo);
        return cardinfonum;
    }

    /**
     * Thin pass-through: the card type and the info object to fill go to the manager as given.
     */
    public int getCardInfo(int cardtype, PosCardInfo cardInfo) {
        int cardinfonum = cardManager.getCardInfo(cardtype, cardInfo);
        return cardinfonum;
    }

    /**
     * Returns the manager's code as is; the ID data, if any, lands in the caller's holder.
     */
    public int getIdCardInfo(PosByteArray cardinfo) {
        return cardManager.SidCardGetSidInfo(cardinfo);
    }

    /**
     * The ID-card command call has no status-word output, so onSuccess always gets null as its
     * second argument here.
     */
    public void transmitApduToIdCard(byte[] cmd, final OnApduCmdListener apduCmdListener) {
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
        ret = cardManager.SidCardTransmitCmd(cmd, rep);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            apduCmdListener.onSuccess(rep, null);
        } else {
            apduCmdListener.onError();
        }
    }

    /**
     * Returns the filled response holder on code 0 and null otherwise.
     */
    public PosByteArray transmitApduToIdCard(byte[] cmd) {
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
        ret = cardManager.SidCardTransmitCmd(cmd, rep);
        LogUtil.i(getClass(), "transmitApduToCard = " + ret);
        if (ret == 0) {
            return rep;
        } else {
            return null;
        }
    }

    /**
     * The M1 helpers below forward their arguments and return the manager's code. The -1 initial
     * value is always replaced by the call's result.
     */
    public int M1CardKeyAuth(int keyType, int blkNo, byte[] keyBuf, byte[] serialNum) {
        int ret = -1;
        ret = cardManager.M1CardKeyAuth(keyType, blkNo, keyBuf, serialNum);
        return ret;
    }

    /**
     * out is filled by the manager; check the returned code before reading it.
     */
    public int M1CardReadBlock(int blkNo, PosByteArray out) {
        int ret = -1;
        ret = cardManager.M1CardReadBlock(blkNo, out);
        return ret;
    }

    public int M1CardWriteBlock(int blkNo, byte[] buffer) {
        int ret = -1;
        ret = cardManager.M1CardWriteBlock(blkNo, buffer);
        return ret;
    }

    /**
     * All four ints go to the manager unchanged; this wrapper checks none of them.
     */
    public int M1CardOperateBlock(int mode, int blkNo, int buf, int updateBlkNo) {
        int ret = -1;
        ret = cardManager.M1CardOperateBlock(mode, blkNo, buf, updateBlkNo);
        return ret;
    }


    /**
     * Opens with 2 and registers cardEventListener but starts no detection. ISO15693 commands then go
     * through DetectISO15963CardAndTransmit. On a zero return cardEventListener stays registered until an
     * event reaches it.
     */
    public void openVicc(final int timeout, final OnDetectListener listener) {
        LogUtil.i(getClass(), "openVicc");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;
        int ret;
        Bundle arg = new Bundle();
        ret = cardManager.open(2, arg);
        LogUtil.i(getClass(), "open VICC " + ret);
        nowCardString = ISO15693;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }

    }

    /**
     * Sends one ISO15693 command on the session that openVicc opened. mode and reqest go to the
     * manager unchanged, and viccListener is called on the calling thread with the response holder
     * or onError.
     */
    public void DetectISO15963CardAndTransmit(int mode, byte[] reqest, final OnViccTransmitListener viccListener) {
        PosByteArray rspBuf = new PosByteArray();
        int ret = cardManager.ViccCardTransmitCmd(mode, reqest, rspBuf);
        LogUtil.i(getClass(), "DetectISO15963CardAndTransmit = " + ret);
        if (ret == 0) {
            viccListener.onSuccess(rspBuf);
        } else {
            viccListener.onError();
        }
    }

    /**
     * Memory-card session: open with 8 and an empty Bundle, then detectCard with an empty Bundle
     * and the given timeout. On a 0 detect code the listener stays registered for the result.
     */
    public void openMemoryAndDetect(int timeout, OnDetectListener listener) {
        LogUtil.i(getClass(), "openMemoryAndDetect");
        removeCard();
        cardManager.registerListener(cardEventListener);
        callbacklistener = listener;

        int ret;
        Bundle arg = new Bundle();
        ret = cardManager.open(8, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        ret = cardManager.detectCard(cardArg, timeout);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        // MEMORY is declared further down; Java allows a field to be used before its declaration
        // inside a method body.
        nowCardString = MEMORY;
        if (ret != 0) {
            cardManager.unregisterListener(cardEventListener);
        }
    }

    /**
     * The same call the 4442 helpers use, but cmd is sent as given, without the TLV framing they
     * add.
     */
    public void transmitApduToMemoryCard(byte[] cmd, final OnApduCmdListener apduCmdListener) {

        int ret = -1;
        PosByteArray rep = new PosByteArray();
        LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
        // int MemoryCardTransmitCmd(byte[] sendbuffer, PosByteArray recvbuffer)
        ret = cardManager.MemoryCardTransmitCmd(cmd, rep);
        LogUtil.i(getClass(), "transmitApduToMemoryCard = " + ret);
        if (ret == 0) {
            // The memory-card call gives no status word, so the second argument is null.
            apduCmdListener.onSuccess(rep, null);
        } else {
            apduCmdListener.onError();

        }
    }

    /**
     * Synchronous raw memory-card send: returns the response holder on 0 and null on any other
     * code.
     */
    public PosByteArray transmitApduToMemoryCard(byte[] cmd) {
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
        // int MemoryCardTransmitCmd(byte[] sendbuffer, PosByteArray recvbuffer)
        ret = cardManager.MemoryCardTransmitCmd(cmd, rep);
        LogUtil.i(getClass(), "transmitApduToMemoryCard = " + ret);
        if (ret == 0) {
            return rep;
        } else {
            return null;

        }
    }

    private static final String MEMORY = "Memory";

    /**
     * Builds three TLV items in order: card type 4442, command CMD_VERIFY and the code bytes. Each
     * TLVAppend call returns the new length, which the next call takes as its write offset. The
     * result is true only for a 0 code; the response bytes are not inspected. A null code throws
     * NullPointerException at the log line.
     */
    public boolean VerifyMemory4442(byte[] code) throws Exception {
        // the verification code itself is not logged
        LogUtil.i(getClass(), "VerifyMemory4442 :" + code.length);
        boolean flag;
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        // Scratch buffer for the TLV stream; only its first cmdlen bytes are sent.
        byte[] cmd = new byte[1024];
        int cmdlen = 0;
        int len = code.length;
        byte[] data = new byte[len];


        byte[] cardtype = new byte[1];
        cardtype[0] = CARDTYPESLE4442;
        cmdlen = AppUtil.TLVAppend((short) CARDTYPETAG, cardtype, 0, cmd, cmdlen, cardtype.length);
        byte[] cmdtype = new byte[1];
        cmdtype[0] = CMD_VERIFY;
        cmdlen = AppUtil.TLVAppend((short) CMDTYPETAG, cmdtype, 0, cmd, cmdlen, cmdtype.length);

        // Copies code so the TLV data comes from a separate array of the same length.
        System.arraycopy(code, 0, data, 0, len);
        cmdlen = AppUtil.TLVAppend((short) OPERDATATAG, data, 0, cmd, cmdlen, data.length);
        LogUtil.i(getClass(), ">>>>  cmd len " + cmdlen);
        // Trimmed to exactly cmdlen bytes, so the unused tail of the 1024-byte scratch buffer is
        // not sent.
        byte[] cmddata = new byte[cmdlen];
        System.arraycopy(cmd, 0, cmddata, 0, cmdlen);
        // int MemoryCardTransmitCmd(byte[] sendbuffer, PosByteArray recvbuffer)
        ret = cardManager.MemoryCardTransmitCmd(cmddata, rep);

        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + ret);
        if (ret == 0) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }


    /**
     * Same TLV layout as VerifyMemory4442 with CMD_UPDATE in place of CMD_VERIFY. It returns true
     * only for a 0 code and ignores the response.
     */
    public boolean updateMemory4442(byte[] code) {
        // the new code itself is not logged
        LogUtil.i(getClass(), "updateMemory4442 :" + code.length);
        boolean flag = false;
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        byte[] cmd = new byte[1024];
        int cmdlen = 0;
        int len = code.length;
        byte[] data = new byte[len];


        byte[] cardtype = new byte[1];
        cardtype[0] = CARDTYPESLE4442;
        cmdlen = AppUtil.TLVAppend((short) CARDTYPETAG, cardtype, 0, cmd, cmdlen, cardtype.length);
        byte[] cmdtype = new byte[1];
        cmdtype[0] = CMD_UPDATE;
        cmdlen = AppUtil.TLVAppend((short) CMDTYPETAG, cmdtype, 0, cmd, cmdlen, cmdtype.length);

        System.arraycopy(code, 0, data, 0, len);
        cmdlen = AppUtil.TLVAppend((short) OPERDATATAG, data, 0, cmd, cmdlen, data.length);
        LogUtil.i(getClass(), ">>>>  cmd len " + cmdlen);
        byte[] cmddata = new byte[cmdlen];
        System.arraycopy(cmd, 0, cmddata, 0, cmdlen);

        ret = cardManager.MemoryCardTransmitCmd(cmddata, rep);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + ret);
        if (ret == 0) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }


    /**
     * Builds five TLV items in order: card type, CMD_READ, area, start offset and length. On a 0
     * code it returns the response buffer, otherwise null.
     */
    public byte[] readMemory4442(int readoffset, int len, int area) {
        LogUtil.i(getClass(), "readMemory4442  readoffset:" + readoffset + " len:" + len + " area:" + area);
        byte[] result;

        // Keeps len within one unsigned byte: 255 passes, 256 returns null before anything is
        // sent. The log text says the read length cannot exceed 256 bytes.
        if (len >= 256) {
            LogUtil.i(getClass(), "readMemory4442出错，读取数据长度不能超过256字节");
            return null;
        }
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        byte[] cmd = new byte[1024];
        int cmdlen = 0;

        byte[] cardtype = new byte[1];
        cardtype[0] = CARDTYPESLE4442;
        cmdlen = AppUtil.TLVAppend((short) CARDTYPETAG, cardtype, 0, cmd, cmdlen, cardtype.length);
        byte[] cmdtype = new byte[1];
        cmdtype[0] = CMD_READ;
        cmdlen = AppUtil.TLVAppend((short) CMDTYPETAG, cmdtype, 0, cmd, cmdlen, cmdtype.length);
        byte[] areatype = new byte[1];
        // Only the low 8 bits of area are sent; the CARDAREA constants below fit in that.
        areatype[0] = (byte) area;
        cmdlen = AppUtil.TLVAppend((short) CARDAREATAG, areatype, 0, cmd, cmdlen, areatype.length);
        byte[] address = new byte[1];
        // Only the low 8 bits of the offset are sent; for example, 300 is sent as 44.
        address[0] = (byte) readoffset;
        cmdlen = AppUtil.TLVAppend((short) OPERADDRESSTAG, address, 0, cmd, cmdlen, address.length);
        byte[] operlen = new byte[1];
        operlen[0] = (byte) len;
        cmdlen = AppUtil.TLVAppend((short) OPERADDRESSLENTAG, operlen, 0, cmd, cmdlen, operlen.length);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(cmd, cmdlen));
        byte[] cmddata = new byte[cmdlen];
        System.arraycopy(cmd, 0, cmddata, 0, cmdlen);
        // int MemoryCardTransmitCmd(byte[] sendbuffer, PosByteArray recvbuffer)
        ret = cardManager.MemoryCardTransmitCmd(cmddata, rep);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + ret);
        if (ret == 0) {
            // Returns the holder's buffer array directly rather than a copy.
            result = rep.buffer;
            return result;
        } else {
            return null;
        }
    }

    /**
     * Unlike verify and update, this logs the full write data as hex. writedata must not be null,
     * because its length is read at the log line.
     */
    public boolean writeMemory4442(int writeoffset, byte[] writedata, int area) {
        LogUtil.i(getClass(), "writeMemory4442  writeoffset:" + writeoffset + " area:" + area + " writedata:" + BCDHelper.hex2DebugHexString(writedata, writedata.length));
        boolean flag = false;
        // Writes of 256 bytes or more return false before any command is built. The log text names
        // readMemory4442.
        if (writedata.length >= 256) {
            LogUtil.i(getClass(), "readMemory4442出错，写数据长度不能超过256字节");
            return false;
        }
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        byte[] cmd = new byte[1024];
        int cmdlen = 0;
        int len = writedata.length;
        byte[] data = new byte[len];


        // Sends five items: card type, CMD_WRITE, area, offset and data. There is no separate
        // length item, so the data item carries the length.
        byte[] cardtype = new byte[1];
        cardtype[0] = CARDTYPESLE4442;
        cmdlen = AppUtil.TLVAppend((short) CARDTYPETAG, cardtype, 0, cmd, cmdlen, cardtype.length);
        byte[] cmdtype = new byte[1];
        cmdtype[0] = CMD_WRITE;
        cmdlen = AppUtil.TLVAppend((short) CMDTYPETAG, cmdtype, 0, cmd, cmdlen, cmdtype.length);
        byte[] areatype = new byte[1];
        areatype[0] = (byte) area;
        cmdlen = AppUtil.TLVAppend((short) CARDAREATAG, areatype, 0, cmd, cmdlen, areatype.length);
        byte[] address = new byte[1];
        address[0] = (byte) writeoffset;
        cmdlen = AppUtil.TLVAppend((short) OPERADDRESSTAG, address, 0, cmd, cmdlen, address.length);
        System.arraycopy(writedata, 0, data, 0, len);
        cmdlen = AppUtil.TLVAppend((short) OPERDATATAG, data, 0, cmd, cmdlen, data.length);
        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(cmd, cmdlen));
        byte[] cmddata = new byte[cmdlen];
        System.arraycopy(cmd, 0, cmddata, 0, cmdlen);
        // int MemoryCardTransmitCmd(byte[] sendbuffer, PosByteArray recvbuffer)
        ret = cardManager.MemoryCardTransmitCmd(cmddata, rep);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + ret);
        if (ret == 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;

    }

    // pac = -1 表示执行PAC命令失败
    public int pacMemory4442() {
        // Sends only the card type and CMD_PAC items, with no data.
        LogUtil.i(getClass(), "pacMemory4442:");
        int pac = -1;
        int ret = -1;
        PosByteArray rep = new PosByteArray();
        byte[] cmd = new byte[1024];
        int cmdlen = 0;
        byte[] cardtype = new byte[1];
        cardtype[0] = CARDTYPESLE4442;

        cmdlen = AppUtil.TLVAppend((short) CARDTYPETAG, cardtype, 0, cmd, cmdlen, cardtype.length);
        byte[] cmdtype = new byte[1];
        cmdtype[0] = CMD_PAC;
        cmdlen = AppUtil.TLVAppend((short) CMDTYPETAG, cmdtype, 0, cmd, cmdlen, cmdtype.length);


        LogUtil.i(getClass(), ">>>>  cmd " + BCDHelper.hex2DebugHexString(cmd, cmdlen));
        byte[] cmddata = new byte[cmdlen];
        System.arraycopy(cmd, 0, cmddata, 0, cmdlen);
        // int MemoryCardTransmitCmd(byte[] sendbuffer, PosByteArray recvbuffer)
        ret = cardManager.MemoryCardTransmitCmd(cmddata, rep);
        LogUtil.i(getClass(), "MemoryCardTransmitCmd = " + ret);
        if (ret == 0) {
            // The first response byte is widened with sign, so byte values 0x80 to 0xFF become
            // negative ints; for example, 0x03 gives 3. An empty response buffer would throw here.
            pac = rep.buffer[0];
            return pac;
        } else {
            return -1;
        }
    }

    /**
     * Returns the manager's reset code unchanged, for whichever card is currently active.
     */
    public int resetCard() {
        return cardManager.resetCard();
    }

    /**
     * Ends the current session in this order: writes 0xf8 to both RF registers, drops cardEventListener so
     * a pending detection cannot report later, then closes the manager. Every full open method
     * calls this first. Returns close's code.
     */
    public int removeCard() {
        // 0xf8 goes to both registers that setRFRegister writes; the ID-card opens overwrite it
        // with 0 right afterwards.
        setRFRegister(0xf8);
        cardManager.unregisterListener(cardEventListener);
        return cardManager.close();
    }

    /**
     * Ends any current session, including a pending asynchronous detection, opens with 3 on slot 0
     * and checks once with timeout 0. The session is left open, and the next full open closes it.
     */
    public boolean isCardInster() {
        LogUtil.i(getClass(), "isCardInster");
        removeCard();
        int ret;
        Bundle arg = new Bundle();
        arg.putInt("icccard-slot", 0);
        ret = cardManager.open(3, arg);
        LogUtil.i(getClass(), "open卡片监听 " + ret);
        //检测卡
        Bundle cardArg = new Bundle();
        cardArg.putInt("icccard-reset-after-detect", 0);
        cardArg.putInt("picccard-mode", 0);
        ret = cardManager.detectCard(cardArg, 0);
        LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
        nowCardString = CPU;
        // Only a detectCard code of exactly 1 counts as inserted. A 0 code and every error code
        // both give false.
        if (ret == 1) {
            isCardInster = true;
        } else {
            isCardInster = false;
        }
        return isCardInster;
    }

    /**
     * Area values for the area argument of readMemory4442 and writeMemory4442, each sent as one
     * byte.
     */
    public static final int CARDAREAMM = 0x00;
    public static final int CARDAREAPM = 0x01;
    public static final int CARDAREASM = 0x02;

    /**
     * TLV tags, cast to short when passed to TLVAppend. The 4442 helpers use CARDTYPETAG,
     * CMDTYPETAG and OPERDATATAG, and the read and write paths add the area, address and length
     * tags.
     */
    private final int CARDTYPETAG = 0x10;
    private final int CMDTYPETAG = 0x11;
    private final int CARDAREATAG = 0x12;
    private final int OPERADDRESSTAG = 0x15;
    private final int OPERADDRESSLENTAG = 0x16;
    private final int OPERDATATAG = 0x17;
    /**
     * Card-type byte for the first TLV item; every helper here sends CARDTYPESLE4442.
     */
    private final int CARDTYPESLE4428 = 0x06;
    private final int CARDTYPESLE4442 = 0x07;
    /**
     * Command codes for the CMDTYPETAG item; verify, update, read, write and PAC are the ones sent
     * by this class.
     */
    private final int CMD_CLOSE = 0x00;
    private final int CMD_OPEN = 0x01;
    private final int CMD_READ = 0x02;
    private final int CMD_WRITE = 0x03;
    private final int CMD_VERIFY = 0x04;
    private final int CMD_UPDATE = 0x05;
    private final int CMD_PAC = 0x06;
    private final int CMD_AUTH = 0x07;
    private final int CMD_CONFIG = 0x08;
    private final int CMD_STATUS = 0x09;


    /**
     * Writes the same value to registers 0x3D and 0x3E with the same second argument 39.
     * removeCard passes 0xf8 and the ID-card opens pass 0.
     */
    public void setRFRegister(int rfReg) {
        security.setRFRegister(0x3D, 39, rfReg);
        security.setRFRegister(0x3E, 39, rfReg);
    }

    /**
     * Passed to the manager unchanged; this class keeps no copy.
     */
    public void setParams(PosCardManager.Parameters para) {
        cardManager.setParameters(para);
    }

    /**
     * Returns the manager's current parameters object as is.
     */
    public PosCardManager.Parameters getParams() {
        return cardManager.getParameters();
    }

    /**
     * One instance shared by every asynchronous open, so register and unregister always refer to
     * the same object. removeCard removing it cancels delivery for whichever detection was
     * pending.
     */
    private PosCardManager.EventListener cardEventListener = new PosCardManager.EventListener() {
        public void onCardDetected(PosCardManager cardManager, final int cardType) {
            LogUtil.i(getClass(), "onCardDetected =  " + cardType);
            // The qualified field is needed because the cardManager parameter shadows it.
            // Unregistering before the callback lets a new asynchronous open started inside
            // onSuccess keep its registration; doing it afterwards would remove that registration.
            CardBinder.this.cardManager.unregisterListener(cardEventListener);
            // Forwards the manager's card type unchanged. getClass() in the log above names the
            // anonymous class, not CardBinder.
            callbacklistener.onSuccess(cardType);
        }

        public void onError(PosCardManager cardManager, final int error, int subError) {
            LogUtil.i(getClass(), "onError =  " + error + " " + subError);
            // Errors also end the listener's registration, so a detection reports at most once: a
            // success or an error, never both.
            CardBinder.this.cardManager.unregisterListener(cardEventListener);
            // Error code 1 gets the text "寻卡超时" (card search timed out), and any other code gets
            // "寻卡出错" (card search error). subError is only logged.
            if (error == 1) {
                callbacklistener.onError(error, "寻卡超时");
            } else {
                callbacklistener.onError(error, "寻卡出错");
            }
        }

        // Info events are only logged and do not unregister, so the listener keeps waiting for a
        // detection or an error.
        public void onInfo(PosCardManager cardManager, int type, int subType) {
            LogUtil.i(getClass(), "onInfo =  " + type + " " + subType);
        }
    };

}
