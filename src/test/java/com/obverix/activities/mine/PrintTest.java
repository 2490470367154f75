/*
 * Checks what the app sends to a Bluetooth receipt printer for each kind of slip, and covers
 * joining the printer and the POS terminal's own printer. The @Before method logs in, opens the
 * profile tab and connects. It then keeps whatever the printer received during the join and clears
 * the captured output, so every test starts connected with an empty buffer. Slips go through
 * PrintHelper or BluePrintPlugin with BaseActivity.mPrintClass as the link, and receivedText
 * returns what reached the printer. reply pushes bytes back in through the socket. Several tests
 * disconnect on purpose to check the not-connected toast and that nothing was sent.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.models.DriverReceiveDeliveryReturnDetail;
import com.obverix.models.DriverReceiveRecoverTotal;
import com.obverix.models.DriverReceiveSumDetail;
import com.obverix.models.DriverReceiveTrade;
import com.obverix.models.RefStock;
import com.obverix.models.StoreDeliveryPrint;
import com.obverix.models.Transport;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.printer.miroad.PrintService;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.tormerix.printer.TerminalPrinter;
import com.obverix.web.plugin.BluePrintPlugin;
import com.zaltavo.utils.ADUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.Charset;
import java.util.ArrayList;

/** P1 printer connect, P2–P6 the slips through PrintHelper on the Bluetooth printer, P7 the POS terminal's printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest extends MineTestBase {

    /**
     * One delivery record as JSON with single quotes, which Gson's lenient parsing accepts. Of its
     * two planned lines, the one with ActualQty 0 must not print. The return line's WellQty 3 and
     * BadQty 2 must print as a single 5.
     */
    static final String SLIP = "{'CustomerName':'川味小馆','CustomerSysName':'cwxg','DeliveryDateTime':'2026-12-17 09:30',"
            + "'DeliveryNumber':'SH20261217001','DriverName':'王强','DriverPhone':'13812340002',"
            + "'PlanDetail':[{'ProductName':'消毒餐具','ProductUnit':'套','DeliveryType':'0','ActualQty':'120'},"
            + "{'ProductName':'茶杯','ProductUnit':'个','DeliveryType':'1','ActualQty':'0'}],"
            + "'RecoverDetail':[{'ProductName':'消毒餐具','ProductUnit':'套','RecoverQty':'100'}],"
            + "'ReturnDetail':[{'ProductName':'消毒餐具','ProductUnit':'套','PakeageType':'1','WellQty':'3','BadQty':'2'}]}";

    /**
     * The profile tab activity, used as the Context for every print call and for doXDBlueConnect.
     */
    private Profile1Activity screen;
    /**
     * What the printer received while connecting, captured before printed is reset.
     */
    private String greeting;

    /** The printer as the app joins it: 打印设置 on with a paired printer's address, set up on the driver tab. */
    @Before
    public void connectedPrinter() throws Exception {
        login("001", "wangqiang", "123456");
        screen = startInTabs(Profile1Activity.class);
        // Toasts left over from login are cleared so that connectingToastsAndGreetsThePrinter sees
        // only the connection's toasts.
        ShadowToast.reset();
        connectPrinter(screen);
        greeting = receivedText();
        // Reset here so that each test reads only the bytes it caused.
        printed.reset();
    }

    @Test
    public void connectingToastsAndGreetsThePrinter() throws Exception {
        assertEquals(3, BaseActivity.mPrintClass.getState());
        assertTrue(ShadowToast.showedToast("正在连接蓝牙设备..."));
        assertEquals("打印设备连接成功!", toast());
        assertEquals("\u001b+", greeting);
    }

    /** The printer's replies come back through its socket. */
    private void reply(String bytes) throws Exception {
        // The socket is taken from the private mSocket field by reflection, and bytes written to
        // its feeder arrive as if the printer had sent them. ISO-8859-1 turns each char into
        // exactly one byte, so control characters pass unchanged. The 200 ms sleep gives the
        // reading thread time to take the bytes before settle runs the main looper.
        BluetoothSocket socket = ReflectionHelpers.getField(BaseActivity.mPrintClass, "mSocket");
        shadowOf(socket).getInputStreamFeeder().write(bytes.getBytes(Charset.forName("ISO-8859-1")));
        shadowOf(socket).getInputStreamFeeder().flush();
        Thread.sleep(200);
        settle();
    }

    @Test
    public void printerRepliesSetThePaperWidthAndFlowControl() throws Exception {
        // Worked values: W800 sets imageWidth to 72 and W580 sets it to 48. The two one-byte
        // replies that follow first set isFUll and then clear it.
        reply("W800");
        assertEquals(72, PrintService.imageWidth);
        reply("W580");
        assertEquals(48, PrintService.imageWidth);
        reply("\u0013");
        assertTrue(PrintService.isFUll);
        reply("\u0011");
        assertFalse(PrintService.isFUll);
    }

    @Test
    public void badAddressOrPrintingOffLeavesThePrinterUnconnected() throws Exception {
        // First case: the link is dropped and the saved address is empty, so the connect attempt
        // ends with the failure toast and a state other than 3.
        BaseActivity.mPrintClass.disconnect();
        app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).edit().putString("printaddress", "").commit();
        screen.doXDBlueConnect();
        settle();
        assertEquals("打印设备连接失败!", toast());
        assertFalse(BaseActivity.mPrintClass.getState() == 3);

        // Second case: printing is switched off, so even a well-formed saved address does not
        // bring the state to 3.
        Config.BLUESCANSERVICESTART = false;
        app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).edit().putString("printaddress", "00:11:22:AA:BB:CC").commit();
        screen.doXDBlueConnect();
        assertFalse(BaseActivity.mPrintClass.getState() == 3);

        // Printing while unconnected shows a toast and sends nothing at all.
        PrintHelper.onXDRecordPrint(screen, "", new Gson().fromJson(SLIP, Transport.class), null, BaseActivity.mPrintClass, null, false);
        assertEquals("打印设备未连接！", toast());
        assertEquals("", receivedText());
    }

    @Test
    public void deliverySlipCarriesRestaurantProductsAndTotals() throws Exception {
        Transport record = ADUtils.bindData(SLIP, Transport.class);
        ArrayList<RefStock> stock = new Gson().fromJson("[{'ProductName':'消毒餐具','ProductUnit':'套','AfterStockQty':'260'}]",
                new TypeToken<ArrayList<RefStock>>() { }.getType());
        Bitmap signature = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        signature.eraseColor(Color.BLACK);
        // With isPrintStock on, the slip gains the stock section built from the RefStock list,
        // here 260 left at the restaurant.
        Config.isPrintStock = true;
        PrintHelper.onXDRecordPrint(screen, "", record, stock, BaseActivity.mPrintClass, signature, Config.USE_BIG_SIZE);

        String text = receivedText();
        assertTrue(text.contains(Config.CONFIG.getCXCompanyName() + "送货单"));
        assertTrue(text.contains("客户:川味小馆\n餐厅用户名:cwxg\n日期:2026-12-17 09:30\n单号:SH20261217001\n送货人:王强\n送货人电话:13812340002"));
        // The delivery-type text comes from getDeliveryType, so this line follows that mapping.
        // The 茶杯 line with ActualQty 0 is left off the slip.
        assertTrue(text.contains("送货:\n消毒餐具(套)   " + PrintHelper.getDeliveryType("0") + "   120\n回收:"));
        assertFalse(text.contains("茶杯"));
        assertTrue(text.contains("回收:\n消毒餐具(套)              100\n"));
        // Return quantities are added together: WellQty 3 plus BadQty 2 prints as 5, with
        // PakeageType 1 shown as 整装.
        assertTrue(text.contains("退货:\n消毒餐具(套)       整装   5\n"));
        assertTrue(text.contains("实时店留:\n消毒餐具（套）       库存数：260"));
        assertTrue(text.contains("确认签字:"));
        // the signature follows as a raster image (GS v 0), 48 bytes a line on 58 mm paper
        byte[] raster = {0x1D, 0x76, 0x30, 0, 48, 0};
        // receivedText is read again, and the raster header must appear after the signature label,
        // which shows that the bitmap is printed below it.
        assertTrue(receivedText().indexOf(new String(raster, Charset.forName("GBK"))) > text.indexOf("确认签字:"));

        // Second print: type 3 switches the title to 赠送单据, and with isPrintStock off and no
        // signature the stock section disappears.
        printed.reset();
        Config.isPrintStock = false;
        PrintHelper.onXDRecordPrint(screen, "3", record, stock, BaseActivity.mPrintClass, null, false);
        assertTrue(receivedText().contains(Config.CONFIG.getCXCompanyName() + "赠送单据"));
        assertFalse(receivedText().contains("实时店留"));
    }

    @Test
    public void collectionStatementCarriesSubtotalsAndTotals() throws Exception {
        // MapList is an inner class, so an unstarted DriverReceiveActivity is built only to own
        // it.
        DriverReceiveActivity owner = Robolectric.buildActivity(DriverReceiveActivity.class).get();
        DriverReceiveActivity.MapList day = owner.new MapList();
        day.setTransList(new Gson().fromJson("[{'TradeDate':'2026-12-16','PaymentType':'3','ProductDetail':"
                + "[{'ProductName':'消毒餐具','ProductUnit':'套','Qty':'100','Price':'0.5','Amount':'50'}]}]",
                new TypeToken<ArrayList<DriverReceiveTrade>>() { }.getType()));
        ArrayList<DriverReceiveActivity.MapList> days = new ArrayList<>();
        days.add(day);
        Gson g = new Gson();
        ArrayList<DriverReceiveSumDetail> total = g.fromJson("[{'ProductName':'消毒餐具','ProductUnit':'套','TotalQty':'100','SubAmount':'50'}]",
                new TypeToken<ArrayList<DriverReceiveSumDetail>>() { }.getType());
        ArrayList<DriverReceiveDeliveryReturnDetail> delivered = g.fromJson("[{'ProductName':'消毒餐具','ProductWorkUnit':'套','TotalZZQty':100,'SubAmount':50}]",
                new TypeToken<ArrayList<DriverReceiveDeliveryReturnDetail>>() { }.getType());
        // The strings 1 and 50 reach the closing line as 共1张单 and 金额总计：50元.
        PrintHelper.printReceiveList(screen, days, total, delivered, null, new ArrayList<DriverReceiveRecoverTotal>(),
                "1", "50", "川味小馆", BaseActivity.mPrintClass, false);

        String text = receivedText();
        assertTrue(text.contains(Config.CONFIG.getCXCompanyName() + "往来流水单据\n餐厅名称：川味小馆\n"));
        assertTrue(text.contains("2026-12-16    现场收款\n送货单：\n消毒餐具(套)   100   0.5   50\n"));
        // The delivered SubAmount, given as a JSON number, prints as 50.0, while the total's
        // string 50 prints as written.
        assertTrue(text.contains("送货合计：\n消毒餐具(套)   100         50.0\n"));
        assertTrue(text.contains("结算合计：\n消毒餐具(套)   100         50\n"));
        assertTrue(text.contains("共1张单    金额总计：50元"));
    }

    @Test
    public void receiptStartsWithAResetAndCarriesTheAmounts() throws Exception {
        PrintHelper.printReceiveDetail(screen, "川味小馆", "2026-12-17", "120.00", "100.00", BaseActivity.mPrintClass, false);
        // The receipt must begin with ESC @, the printer reset, before any text.
        assertTrue(receivedText().startsWith("\u001b@"));
        String text = receivedText();
        assertTrue(text.contains(Config.CONFIG.getCXCompanyName() + "收据\n收款日期：2026-12-17\n客户名称：川味小馆\n交易金额：120.00\n实收金额：100.00\n"));
    }

    @Test
    public void mallInvoiceListsTheShippedGoods() throws Exception {
        StoreDeliveryPrint data = new Gson().fromJson("{'CustomerName':'川味小馆','CustomerSysName':'cwxg','DeliveryDateTime':'2026-12-17',"
                + "'Number':'FH001','CxAddress':'长江路1号','List':[{'ProductName':'洗洁精','ProductUnit':'瓶','Qty':'2','Price':12.5,'ActualAmount':25}]}",
                StoreDeliveryPrint.class);
        PrintHelper.doPrintInvoice(screen, data, BaseActivity.mPrintClass, null, false);
        String text = receivedText();
        assertTrue(text.contains(Config.CONFIG.getCXCompanyName() + "发货单"));
        // The data carries no driver, so 送货人 shows the logged-in user's name and the phone line
        // prints empty.
        assertTrue(text.contains("送货单号：FH001\n送货人：王强\n送货人电话：\n企业地址：长江路1号\n"));
        // Qty 2, Price 12.5 and ActualAmount 25 print on the line under the product, the amount as
        // 25.0.
        assertTrue(text.contains("洗洁精(瓶)\n   2        12.5       25.0\n"));
    }

    @Test
    public void prizeListFromThePageIsPrintedWithThePhoto() throws Exception {
        Intent i = new Intent(app(), WebDetailActivity.class).putExtra("url", "/page/PrizeList.html").putExtra("title", "奖品配送");
        // The page activity is built but not started; the plugin only uses it as its context.
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, i).get(); // the page's screen
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        String json = "{\"Date\":\"2026-12-01\",\"CustomerName\":\"川味小馆\",\"DeliveryMan\":\"王强\",\"DeliveryDate\":\"2026-12-17\","
                + "\"PhotoUrl\":\"" + CommonUtil.convertBitmapToString(photo) + "\",\"CommodityList\":[{\"Name\":\"保温杯\",\"Qty\":\"2\"}]}";
        BluePrintPlugin plugin = new BluePrintPlugin();
        plugin.setContext(page);
        plugin.execute("printPresentDelivery", json, null);

        String text = receivedText();
        assertTrue(text.contains(Config.CONFIG.getCXCompanyName() + "奖品配送单"));
        assertTrue(text.contains("兑换时间：2026-12-01\n客户名称：川味小馆\n送货人：王强\n送货时间:2026-12-17\n兑换奖品\n"));
        assertTrue(text.contains("保温杯              2\n"));
        assertTrue(text.contains(new String(new byte[] {0x1D, 0x76, 0x30}, Charset.forName("GBK"))));

        // Once disconnected, the same plugin call shows the not-connected toast instead of
        // printing.
        BaseActivity.mPrintClass.disconnect();
        plugin.execute("printPresentDelivery", json, null);
        assertEquals("打印设备未连接！", toast());
    }

    @Test
    public void posTerminalPrintsTheSameSlipOnItsOwnPrinter() throws Exception {
        // Overriding Build.MANUFACTURER makes isTormeRix true, so the helper prints through
        // TerminalPrinter. The finally block puts the value back so later tests take the Bluetooth
        // path.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "tormerix");
        try {
            assertTrue(CommonUtil.isTormeRix());
            // The Bluetooth link is dropped and the terminal's buffer is cleared, so the text can
            // only have come from TerminalPrinter, and receivedText must stay empty.
            BaseActivity.mPrintClass.disconnect();
            TerminalPrinter.printed.reset();
            TormeRixPrinterHelper.getInstance().printBSRecordPrint(screen, "", new Gson().fromJson(SLIP, Transport.class), null, null);
            TormeRixPrinterHelper.getInstance().printBSReceiveDetail(screen, "川味小馆", "2026-12-17", "120.00", "100.00");
            String text = new String(TerminalPrinter.printed.toByteArray(), Charset.forName("GBK"));
            assertTrue(text.contains(Config.CONFIG.getCXCompanyName() + "送货单"));
            assertTrue(text.contains("客户:川味小馆"));
            assertTrue(text.contains("收据\n收款日期：2026-12-17"));
            assertEquals("", receivedText());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        }
    }
}
