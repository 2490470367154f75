/*
 * Builds plain-text print jobs for a receipt printer and sends them through PrinterClass. The data
 * can be a delivery slip, an account statement, a payment receipt, an invoice or a prize-delivery
 * slip. Each print method except printBitmap first checks that the printer object exists and
 * reports state 3; otherwise it shows a toast on the given activity and prints nothing. When
 * connected, it sets the font size from isBigSize and concatenates the body into one string for
 * printText, optionally followed by a bitmap and feed lines. Three methods first print a title
 * under alignment code 1, then switch to code 0 for the body. isDataEffective and getDeliveryType
 * help the delivery slip decide which sections appear and how each row's delivery type reads,
 * while shared settings come from the static Config.
 */
package com.obverix.printer.miroad;

import android.graphics.Bitmap;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.config.Config;
import com.obverix.models.DriverReceiveDeliveryReturnDetail;
import com.obverix.models.DriverReceiveProduct;
import com.obverix.models.DriverReceiveRecoverTotal;
import com.obverix.models.DriverReceiveSumDetail;
import com.obverix.models.DriverReceiveTrade;
import com.obverix.models.OrderDetail;
import com.obverix.models.PrizeExchange;
import com.obverix.models.RefStock;
import com.obverix.models.StoreDeliveryPrint;
import com.obverix.models.TransDeliveryDetail;
import com.obverix.models.TransFreeDetail;
import com.obverix.models.TransOrderList;
import com.obverix.models.TransOrderListItem;
import com.obverix.models.TransRecycleDetail;
import com.obverix.models.TransReturnDetail;
import com.obverix.models.Transport;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 打印帮助类
 */

public class PrintHelper {
    /**
     * 小票打印
     */
    public static void onXDRecordPrint(ADBaseActivity activity, String flag, Transport record, ArrayList<RefStock> stockList, PrinterClass mPrintClass, Bitmap bit,boolean isBigSize) {


        // 状态 3 表示打印机已连接
        if (mPrintClass != null && mPrintClass.getState() == 3) {
            // The font size is set from isBigSize before any text is sent for this slip.
            if(isBigSize){
                mPrintClass.enLargeFont((byte) 1);
            }
            else{
                mPrintClass.enLargeFont((byte) 0);
            }
            // The title is printed alone under alignment code 1, and alignment code 0 is set again
            // before the body.
            mPrintClass.setTextAlign((byte) 1);
            String cxName = "";
            // flag must be non-null. The value "3" selects the gift-document title, and every
            // other value selects the delivery title. With no configured company name, the title
            // is the bare document word rather than a prefixed one.
            if (!flag.equals("3")) {
                cxName = Config.CONFIG.getCXCompanyName() == null?"送货单":Config.CONFIG.getCXCompanyName() + "送货单";
            } else {
                cxName = Config.CONFIG.getCXCompanyName() == null?"赠送单据":Config.CONFIG.getCXCompanyName() + "赠送单据";
            }
            mPrintClass.printText(cxName);
            mPrintClass.enterLines((byte) 1);
            mPrintClass.setTextAlign((byte) 0);
            String typeDelivery = "送货";
            String typeRecycle = "回收";
            String typeReturn = "退货";
            String typeFree = "赠送";
            String typeOrder = "商城订单";
            String company = "客户:" + record.getCustomerName();
            String appName = "餐厅用户名:" + record.getCustomerSysName();
            String date = "日期:" + record.getDeliveryDateTime();
            String recordCode = "";
            // The delivery-number line is dropped when the value is null or the literal text
            // "null" in any case. It carries its own newline, so dropping it leaves no blank line.
            if(record.getDeliveryNumber()!=null&&!record.getDeliveryNumber().equalsIgnoreCase("null")){
                recordCode = "单号:" + record.getDeliveryNumber() + "\n";
            }
            String deliver = "送货人:" + record.getDriverName();
            // phone stays empty when missing or empty, but the join below still adds its newline
            // after it, which leaves a blank line.
            String phone = "";
            if (record.getDriverPhone() != null && !record.getDriverPhone().isEmpty()) {
                phone = "送货人电话:" + record.getDriverPhone();
            }
            String address = "";
            // The enterprise address appears only for slips carrying order details, the same
            // condition that later adds the priced order section.
            if(record.getOrderDetail() != null && record.getOrderDetail().size() > 0){
                address = "企业地址："+record.getCxAddress()+"\n";
            }
            // The header lines are joined first. Each section below appends its heading and rows
            // to this one string, which goes out in a single printText call.
            String content = company + "\n" + appName + "\n" + date + "\n" + recordCode + deliver + "\n" + phone + "\n"+address;
            // A section appears only when at least one row's quantity text is not "0"; see
            // isDataEffective.
            if (isDataEffective(record.getPlanDetail(), "ActualQty")) {
                content += typeDelivery + ":\n";
                String detailcontent = "";
                for (TransDeliveryDetail goods : record.getPlanDetail()) {
                    // Rows whose quantity text is exactly "0" are left out, so only goods with a
                    // quantity are listed.
                    if (!goods.getActualQty().equals("0")) {
                        // The row layout is name(unit), then the label from getDeliveryType, then
                        // the actual quantity, separated by runs of spaces.
                        String strgoods = goods.getProductName() + "(" + goods.getProductUnit() + ")" + "   "
                                + getDeliveryType(goods.getDeliveryType()).toString() + "   " + goods.getActualQty() + "\n";
                        detailcontent += strgoods;
                    }
                }
                content += detailcontent;
            }
            // Recovery rows follow the same rule using RecoverQty and carry no delivery type.
            if (isDataEffective(record.getRecoverDetail(), "RecoverQty")) {
                content += typeRecycle + ":\n";
                String recyclecontent = "";
                for (TransRecycleDetail goods : record.getRecoverDetail()) {
                    if (!goods.getRecoverQty().equals("0")) {
                        String strgoods = goods.getProductName() + "(" + goods.getProductUnit() + ")" + "              " + goods.getRecoverQty() + "\n";
                        recyclecontent += strgoods;
                    }
                }
                content += recyclecontent;
            }
            // The return section is shown when any row has a good or bad quantity other than "0".
            if (isDataEffective(record.getReturnDetail(), "WellQty") || isDataEffective(record.getReturnDetail(), "BadQty")) {
                if (!record.getReturnDetail().isEmpty()) {
                    content += typeReturn + ":\n";
                }
                String returncontent = "";
                for (TransReturnDetail goods : record.getReturnDetail()) {
                    // A row passes when either quantity text differs from "0". Both texts must
                    // then parse as decimals, or the BigDecimal constructor throws
                    // NumberFormatException.
                    if (!goods.getWellQty().equals("0") || !goods.getBadQty().equals("0")) {
                        String type = "";
                        // Package type "0" prints the bulk label, and any other value prints the
                        // whole-package label.
                        if (goods.getPakeageType().equals("0")) {
                            type = "散装";
                        } else {
                            type = "整装";
                        }
                        String wellstr = goods.getWellQty();
                        String badstr = goods.getBadQty();
                        // Both quantities are read as decimal text, so weighed values such as
                        // "1.5" are summed too. Example: well "3" and bad "2" print a total of 5.
                        BigDecimal total = new BigDecimal(wellstr).add(new BigDecimal(badstr));
                        // A row can pass the text test yet sum to zero. For example, well "0.0"
                        // and bad "0" give 0.0, whose signum is 0, so the row is skipped.
                        if(total.signum() == 0)
                        {
                            continue;
                        }
                        String strgoods = goods.getProductName() + "(" + goods.getProductUnit() + ")" + "       " + type + "   " + total + "\n";
                        returncontent += strgoods;
                    }
                }
                content += returncontent;
            }
            // Gift rows are filtered on Qty and print the item's name and price unit in place of
            // product name and unit.
            if (record.getFreeList() != null && record.getFreeList().size() > 0 && isDataEffective(record.getFreeList(), "Qty")) {
                if (!record.getFreeList().isEmpty()) {
                    content += typeFree + ":\n";
                }
                String freecontent = "";
                for (TransFreeDetail goods : record.getFreeList()) {
                    if (!goods.getQty().equals("0")) {
                        String strgoods = goods.getName() + "(" + goods.getPriceUnit() + ")" + "              " + goods.getQty() + "\n";
                        freecontent += strgoods;
                    }
                }
                content += freecontent;
            }
            // Mall orders are grouped by order number. Each TransOrderList prints its number line,
            // then one line per item, with no quantity filter.
            if (record.getOrderLists() != null && record.getOrderLists().size() > 0) {
                if (!record.getOrderLists().isEmpty()) {
                    content += "\n\n" + typeOrder + ":\n";
                }
                String ordercontent = "";
                for (TransOrderList list : record.getOrderLists()) {
                    String str = "单号:" + list.getNumber() + "\n";
                    for (TransOrderListItem item : list.getList()) {
                        str += item.getProductName() + "(" + item.getProductUnit() + ")" + "            " + item.getQty() + "\n";
                    }
                    ordercontent += str;
                }
                content += ordercontent;

            }

            // Order details print one column header, then two lines per item: name(unit), then
            // quantity, unit price and paid amount.
            if (record.getOrderDetail() != null && record.getOrderDetail().size() > 0) {
                if (!record.getOrderDetail().isEmpty()) {
                    content += "\n\n" + typeOrder + ":\n";
                }
                String ordercontent = "";
                ordercontent += "  数量      单价      实付金额\n";
                for (OrderDetail item : record.getOrderDetail()) {
                    // The delivery status is only written to the log. It neither prints nor
                    // filters the item.
                    ADDebugger.LogInfo("delivery status --"+item.getDeliveryStatus());

                        ordercontent += item.getProductName() + "(" + item.getProductUnit() + ")\n";
                        ordercontent += "   " + item.getQty() + "        " + item.getPrice() + "       " + item.getActualAmount() + "\n";
                }
                content += ordercontent;
            }

            // The live-stock section is added only when Config.isPrintStock is on and a stock list
            // was passed. Each product shows its after-stock quantity, and a note ties the figures
            // to the printing time.
            if(Config.isPrintStock && stockList != null){
               content += "\n实时店留:";
               for(RefStock item:stockList){
                   content+="\n"+item.getProductName()+"（"+item.getProductUnit()+"）"+"       库存数："+item.getAfterStockQty();
               }
                content+="\n\n备注：该库存为餐厅实时库存，以打印时间为准\n";
            }

            // A closing remark and the signature prompt end the text. Its trailing blank lines
            // come before the optional image.
            content += "\n备注：送货有疑问请与送货人当天联系！\n确认签字:\n\n\n";
            mPrintClass.printText(content);
            // The bitmap, when given, prints after all text and before the final four feed lines.
            if (bit != null) {
                mPrintClass.printImage(bit);
            }
            mPrintClass.printText("\n\n\n\n");
        } else {
            // With no printer object, or a state other than 3, only a short toast is shown.
            activity.ADToastS("打印设备未连接！");
        }
    }

    /**
     * 以图片方式打印
     */
    public static void printBitmap(Bitmap bit, PrinterClass mPrintClass) {
        // This sends the image without the connection check the other methods make, so mPrintClass
        // must be non-null.
        mPrintClass.printImage(bit);
    }

    /**
     * 打印小票
     * @param datasouce 打印的数据源
     * @param totallist 合计数据源
     * @param RestName 餐厅名字
     * @param count 订单总数
     * @param money 总金额
     */

    public static void printReceiveList(ADBaseActivity activity, ArrayList<DriverReceiveActivity.MapList> datasouce, ArrayList<DriverReceiveSumDetail> totallist, ArrayList<DriverReceiveDeliveryReturnDetail> deliverylist, ArrayList<DriverReceiveDeliveryReturnDetail> backlist, ArrayList<DriverReceiveRecoverTotal> returnlist, String count, String money, String RestName, PrinterClass mPrintClass, boolean isBigSize) {
        // The statement is built in one StringBuffer and sent with a single printText call at the
        // end. The two blank strings pad the columns.
        String bigBlank = "    ";
        String smallBlank = "   ";
        String nextLine = "\n";
        StringBuffer sb = new StringBuffer();
        if (mPrintClass != null && mPrintClass.getState() == 3) {
            if(isBigSize){
                mPrintClass.enLargeFont((byte) 1);
            }
            else{
                mPrintClass.enLargeFont((byte) 0);
            }
            // The heading, restaurant name and column titles (product, quantity, unit price,
            // amount) come first.
            String lable = bigBlank + bigBlank + Config.CONFIG.getCXCompanyName() + "往来流水单据" + nextLine;
            String CompanyName = "餐厅名称：" + RestName + nextLine;
            String title = "产品" + bigBlank + bigBlank + "数量  单价  金额" + nextLine;
            sb.append(lable);
            sb.append(CompanyName);
            sb.append(title);
            // Each MapList yields one block: a date and payment line, then its delivery, return,
            // gift and recovery sections, then a blank line.
            for (DriverReceiveActivity.MapList item : datasouce) {
                String date = "";
                String paymentType = "";
                // The date and payment label come from the first trade of each non-empty list,
                // checked in the order delivery, return, gift, and a later list overwrites an
                // earlier one. For example, a block with both delivery and gift trades shows the
                // gift trade's date and payment type.
                if (item.getTransList() != null && item.getTransList().size() > 0) {
                    // PaymentType must be numeric text. Codes 0 to 3 map to the unpaid, online,
                    // offline and on-site labels, and any other code leaves the label as it was.
                    switch (Integer.valueOf(item.getTransList().get(0).getPaymentType())) {
                        case 0:
                            paymentType = "未支付";
                            break;
                        case 1:
                            paymentType = "线上支付";
                            break;
                        case 2:
                            paymentType = "线下支付";
                            break;
                        case 3:
                            paymentType = "现场收款";
                            break;
                    }
                    date = item.getTransList().get(0).getTradeDate();
                }
                if (item.getBackList() != null && item.getBackList().size() > 0) {
                    switch (Integer.valueOf(item.getBackList().get(0).getPaymentType())) {
                        case 0:
                            paymentType = "未支付";
                            break;
                        case 1:
                            paymentType = "线上支付";
                            break;
                        case 2:
                            paymentType = "线下支付";
                            break;
                        case 3:
                            paymentType = "现场收款";
                            break;
                    }
                    date = item.getBackList().get(0).getTradeDate();
                }
                if (item.getPresentedList() != null && item.getPresentedList().size() > 0) {
                    switch (Integer.valueOf(item.getPresentedList().get(0).getPaymentType())) {
                        case 0:
                            paymentType = "未支付";
                            break;
                        case 1:
                            paymentType = "线上支付";
                            break;
                        case 2:
                            paymentType = "线下支付";
                            break;
                        case 3:
                            paymentType = "现场收款";
                            break;
                    }
                    date = item.getPresentedList().get(0).getTradeDate();
                }
                // The date line is added even when all three lists are empty, in which case it
                // holds only the padding.
                String dateLine = date + bigBlank + paymentType + nextLine;
                sb.append(dateLine);

                if (item.getTransList() != null && item.getTransList().size() > 0) {
                    sb.append("送货单：" + nextLine);
                    for (DriverReceiveTrade list : item.getTransList()) {
                        for (DriverReceiveProduct products : list.getProductDetail()) {
                            String contentLine = products.getProductName() + "(" + products.getProductUnit() + ")" + smallBlank + products.getQty() + smallBlank + products.getPrice() + smallBlank;
                            // When Config.HAS_RETURN is set, the trade amount is used, with the
                            // plain amount as the fallback when it is null. Otherwise the plain
                            // amount is used. The return and gift sections repeat this rule.
                            if(Config.HAS_RETURN){
                                if(products.getTradeAmount() == null)
                                {
                                    contentLine = contentLine + products.getAmount() + nextLine;
                                }
                                else
                                {
                                    contentLine = contentLine + products.getTradeAmount() + nextLine;
                                }
                            }
                            else{
                                contentLine = contentLine + products.getAmount() + nextLine;
                            }
                            sb.append(contentLine);
                        }
                    }
                }
                if (item.getBackList() != null && item.getBackList().size() > 0) {
                    sb.append("退货单：" + nextLine);
                    for (DriverReceiveTrade list : item.getBackList()) {
                        for (DriverReceiveProduct products : list.getProductDetail()) {
                            String contentLine = products.getProductName() + "(" + products.getProductUnit() + ")" + smallBlank + products.getQty() + smallBlank + products.getPrice() + smallBlank;
                            if(Config.HAS_RETURN){
                                if(products.getTradeAmount() == null)
                                {
                                    contentLine = contentLine + products.getAmount() + nextLine;
                                }
                                else
                                {
                                    contentLine = contentLine + products.getTradeAmount() + nextLine;
                                }
                            }
                            else{
                                contentLine = contentLine + products.getAmount() + nextLine;
                            }
                            sb.append(contentLine);
                        }
                        switch (Integer.valueOf(list.getPaymentType())) {

                            default:
                                String date1 = list.getTradeDate();
                                break;
                        }
                    }
                }
                if (item.getPresentedList() != null && item.getPresentedList().size() > 0) {
                    sb.append("赠送单：" + nextLine);
                    for (DriverReceiveTrade list : item.getPresentedList()) {
                        for (DriverReceiveProduct products : list.getProductDetail()) {
                            String contentLine = products.getProductName() + "(" + products.getProductUnit() + ")" + smallBlank + products.getQty() + smallBlank + products.getPrice() + smallBlank;
                            if(Config.HAS_RETURN){
                                if(products.getTradeAmount() == null)
                                {
                                    contentLine = contentLine + products.getAmount() + nextLine;
                                }
                                else
                                {
                                    contentLine = contentLine + products.getTradeAmount() + nextLine;
                                }
                            }
                            else{
                                contentLine = contentLine + products.getAmount() + nextLine;
                            }
                            sb.append(contentLine);
                        }
                        switch (Integer.valueOf(list.getPaymentType())) {

                            default:
                                String date1 = list.getTradeDate();
                                break;
                        }
                    }
                }
                if (item.getReturnList() != null && item.getReturnList().size() > 0) {
                    sb.append("回收单：" + nextLine);
                    for (DriverReceiveTrade list : item.getReturnList()) {
                        for (DriverReceiveProduct products : list.getProductDetail()) {
                            // Recovery rows print "--" in the amount column; no amount field is
                            // read for them.
                            String contentLine = products.getProductName() + "(" + products.getProductUnit() + ")" + smallBlank + products.getQty() + smallBlank + products.getPrice() + smallBlank + "--" + nextLine;
                            sb.append(contentLine);
                        }
                        switch (Integer.valueOf(list.getPaymentType())) {

                            default:
                                String date1 = list.getTradeDate();
                                break;
                        }
                    }
                }
                sb.append("\n");
            }
            // Each summary section is added only for a non-null, non-empty list. Its rows show
            // name(unit), total quantity and subtotal.
            if (deliverylist != null && deliverylist.size() != 0) {
                sb.append("送货合计：");
                sb.append(nextLine);
                for (DriverReceiveDeliveryReturnDetail list : deliverylist) {
                    String line = list.getProductName() + "(" + list.getProductWorkUnit() + ")" + smallBlank + list.getTotalZZQty() + smallBlank + smallBlank + smallBlank + list.getSubAmount() + nextLine;
                    sb.append(line);
                }
                sb.append(nextLine);
            }
            if (backlist != null && backlist.size() != 0) {
                sb.append("退货合计：");
                sb.append(nextLine);
                for (DriverReceiveDeliveryReturnDetail list : backlist) {
                    String line = list.getProductName() + "(" + list.getProductWorkUnit() + ")" + smallBlank + list.getTotalZZQty() + smallBlank + smallBlank + smallBlank + list.getSubAmount() + nextLine;
                    sb.append(line);
                }
                sb.append(nextLine);
            }
            if (returnlist != null && returnlist.size() != 0) {
                sb.append("回收合计：");
                sb.append(nextLine);
                for (DriverReceiveRecoverTotal list : returnlist) {
                    // Recovery totals again print "--" where the other summaries print a subtotal.
                    String line = list.getProductName() + "(" + list.getProductUnit() + ")" + smallBlank + list.getTotalQty() + smallBlank + smallBlank + smallBlank + "--" + nextLine;
                    sb.append(line);
                }
                sb.append(nextLine);
            }

            sb.append("结算合计：");
            sb.append(nextLine);
            // totallist has no null check, so it must be non-null. The settlement heading is
            // printed even when the list is empty.
            for (DriverReceiveSumDetail list : totallist) {
                String line = list.getProductName() + "(" + list.getProductUnit() + ")" + smallBlank + list.getTotalQty() + smallBlank + smallBlank + smallBlank + list.getSubAmount() + nextLine;
                sb.append(line);
            }
            sb.append(nextLine);
            // count and money are printed exactly as passed in and are not recomputed from the
            // rows above.
            sb.append("共" + count + "张单    金额总计：" + money + "元");
            sb.append(nextLine);
            sb.append("确认人签字：" + nextLine);
            sb.append("\n\n\n\n\n");
            mPrintClass.printText(sb.toString());
        } else {
            activity.ADToastS("打印设备未连接！");
        }


    }

    /**
     * Prints a short payment receipt with title, date, customer, trade amount, amount received and
     * a signature line. Unlike the other print methods, it resets the printer before setting the
     * font, and its failure toast uses ADToastL.
     */
    public static void printReceiveDetail(ADBaseActivity activity, String customername, String receivedate, String totalamount, String activeamount, PrinterClass mPrintClass, boolean isBigSize) {
        if (mPrintClass != null && mPrintClass.getState() == 3) {
            mPrintClass.reSetPrinter();//重置打印机
            if(isBigSize){
                mPrintClass.enLargeFont((byte) 1);
            }
            else{
                mPrintClass.enLargeFont((byte) 0);
            }
            StringBuffer sb = new StringBuffer();
            String cxname;
            // With no company name, the title is the receipt word alone, padded by the leading
            // spaces.
            if(Config.CONFIG.getCXCompanyName()==null)
            {
                cxname = "";
            }
            else{
                cxname = Config.CONFIG.getCXCompanyName();
            }
            String title = "          " + cxname + "收据" + "\n";
            String date = "收款日期：" + receivedate + "\n";
            String name = "客户名称：" + customername + "\n";
            String tradeMoney = "交易金额：" + totalamount + "\n";
            String actualMoney = "实收金额：" + activeamount + "\n";
            String sign = "收款人签名：" + "\n";
            String end = "\n\n\n\n\n";
            sb.append(title);
            sb.append(date);
            sb.append(name);
            sb.append(tradeMoney);
            sb.append(actualMoney);
            sb.append(sign);
            sb.append(end);
            mPrintClass.printText(sb.toString());
        } else {
            activity.ADToastL("打印设备未连接！");
        }

    }

    /**
     * 判断某项数据是否有效
     */
    public static <T> boolean isDataEffective(ArrayList<T> source, String fieldname) {

        // Null and empty lists count as not effective, so onXDRecordPrint skips those sections.
        if (source == null) {
            return false;
        }
        if (source.isEmpty()) {
            return false;
        }

        try {
            // The getter name is built from fieldname by ADUtils.ModelReflector. The getter is
            // looked up once with getDeclaredMethod on the first element's class, so it must be
            // declared on that class itself and is reused for every element.
            Method method = source.get(0).getClass().getDeclaredMethod(ADUtils.ModelReflector.getGetterName(fieldname));
            for (T obj : source) {
                // Returns true at the first value whose string form is not exactly "0". For
                // example, values "0", "0", "2" return true at the third, while "0", "0" reach the
                // end and return false. Text such as "0.00" also counts as effective.
                if (!method.invoke(obj).toString().equals("0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing getter, a value of another class, or a null value's
            // toString, is logged and treated as not effective.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 获取送货类型
     */
    public static String getDeliveryType(String typecode) {
        // typecode must be non-null. Codes "0", "1" and "2" map to three delivery labels, and
        // every other code gets the fallback label.
        if (typecode.equals("0")) {
            return "日常送货";
        } else if (typecode.equals("1")) {
            return "加单送货";
        } else if (typecode.equals("2")) {
            return "换货送货";
        } else {
            return "为定义";
        }
    }

    /**
     * 打印发货单
     */
    public static void doPrintInvoice(ADBaseActivity activity, StoreDeliveryPrint data, PrinterClass mPrintClass, Bitmap bit,boolean isBigSize) {

        if (mPrintClass != null && mPrintClass.getState() == 3) {
            if(isBigSize){
                mPrintClass.enLargeFont((byte) 1);
            }
            else{
                mPrintClass.enLargeFont((byte) 0);
            }
            mPrintClass.setTextAlign((byte) 1);
            // The company name is concatenated directly into the invoice title.
            String cxName = Config.CONFIG.getCXCompanyName() + "发货单";
            mPrintClass.printText(cxName);
            mPrintClass.enterLines((byte) 1);
            mPrintClass.setTextAlign((byte) 0);
            String CustomerName = "客户：" + data.getCustomerName();
            String RestAppName = "餐厅用户名：" + data.getCustomerSysName();
            String Date = "日期：" + data.getDeliveryDateTime();
            String DeliveryNum = "送货单号：" + data.getNumber();
            // The deliverer shown is the current employee name from Config rather than a field of
            // data. The phone falls back to empty when null, while the address prints as given.
            String DeliveryMan = "送货人：" + Config.CONFIG.getCurrentEmployeeName();
            String DeliveryTel = "送货人电话：" + (data.getDeliveryManPhone() == null ? "" : data.getDeliveryManPhone());
            String Address = "企业地址：" + data.getCxAddress();
            String Content = CustomerName + "\n" + RestAppName + "\n" + Date + "\n" + DeliveryNum + "\n" + DeliveryMan + "\n" + DeliveryTel + "\n" + Address + "\n";
            Content += "发货商品：" + "\n";
            Content += "  数量      单价      实付金额\n";
            // Each item prints two lines under the column header, name(unit), then quantity, unit
            // price and paid amount, the same layout as the order details in onXDRecordPrint.
            for (StoreDeliveryPrint.listdetail item : data.getList()) {
                Content += item.getProductName() + "(" + item.getProductUnit() + ")" + "\n";
                Content += "   " + item.getQty() + "        " + item.getPrice() + "       " + item.getActualAmount() + "\n";
            }
            // The remark is split over two printed lines inside the string itself and ends with
            // the signature prompt on its own line.
            Content += "\n" + "备注：送货有疑问请与送货人当天联" + "\n" + "系！" + "\n" + "确认签字：";
            mPrintClass.printText(Content);
            // Three feed lines separate the text from the image only when an image is given, and
            // four more always follow.
            if (bit != null) {
                mPrintClass.printText("\n\n\n");
                mPrintClass.printImage(bit);
            }
            mPrintClass.printText("\n\n\n\n");
        } else {
            activity.ADToastS("打印设备未连接！");
        }

    }

    /**
     * 奖品配送单子
     */
    public static void printPrizeDistributionList(ADBaseActivity activity, PrizeExchange data, PrinterClass mPrintClass, Bitmap bit,boolean isBigSize) {
        if (mPrintClass != null && mPrintClass.getState() == 3) {
            if(isBigSize){
                mPrintClass.enLargeFont((byte) 1);
            }
            else{
                mPrintClass.enLargeFont((byte) 0);
            }
            mPrintClass.setTextAlign((byte) 1);
            String cxName = Config.CONFIG.getCXCompanyName() + "奖品配送单";
            mPrintClass.printText(cxName);
            mPrintClass.enterLines((byte) 1);
            mPrintClass.setTextAlign((byte) 0);
            String Content = "";
            // The header lists exchange time, customer, deliverer and delivery time, each taken
            // from data as given. A heading and a column line for prize name and quantity follow.
            String ExchangeTime = "兑换时间：" + data.getDate();
            String CustomerName = "客户名称：" + data.getCustomerName();
            String DeliveryMan = "送货人：" + data.getDeliveryMan();
            String DeliveryTime = "送货时间:" + data.getDeliveryDate();
            Content += ExchangeTime + "\n" + CustomerName + "\n" + DeliveryMan + "\n" + DeliveryTime + "\n";
            Content += "兑换奖品" + "\n";
            Content += "奖品名称             兑换数量" + "\n";
            // One line per prize shows its name and exchanged quantity. getCommodityList must
            // return a non-null list for this loop.
            for (PrizeExchange.PrizeDetail item : data.getCommodityList()) {
                Content += item.getName() + "              " + item.getQty() + "\n";
            }
            Content += "确认签字：" + "\n" + "\n"+"\n";
            mPrintClass.printText(Content);
            // The image follows the text and signature prompt, and two feed lines always end the
            // job.
            if (bit != null) {
                mPrintClass.printImage(bit);
            }
            mPrintClass.printText("\n\n");
        }
        else {
            // When the printer object is missing or not in state 3, only the short toast is shown.
            activity.ADToastS("打印设备未连接！");
        }
    }
}
