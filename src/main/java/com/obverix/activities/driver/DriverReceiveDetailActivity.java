/*
 * Shows the screen where a driver records a payment collected from one customer over a date range,
 * then submits it with an optional points deduction. onCreate reads the amounts record and request
 * body from the intent extras and fills the fields through onRefresh. It then fetches exchange
 * data, which lowers the amount to pay by the mall deduction. A text watcher checks the typed
 * amount, recomputes the difference against mTxtShouldPay and rebuilds the reason list that the
 * spinner, its adapter and the selection listener all share. Confirming builds the post body in
 * getPostData, uploads it and shows a success popup with follow-up actions.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.activities.ReportSettlementActivity;
import com.obverix.activities.TransportActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseOid;
import com.obverix.models.BizData;
import com.obverix.models.DriverReceive;
import com.obverix.models.DriverReceiveDiffReason;
import com.obverix.models.DriverReceiveExchangeList;
import com.obverix.models.DriverReceivePost;
import com.obverix.models.DriverReceiveTrade;
import com.obverix.models.ListItem;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.widgets.PopupNumpadSimple;
import com.obverix.widgets.PopupPicDialogCopy;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机收款-->填写收款金额
 */
public class DriverReceiveDetailActivity extends BaseActivity {

    /**
     * Allows an optional leading minus, one or more digits, and optionally a dot with one or two
     * decimals. For example, "12.5" and "-3.25" match, but "12." and "1.234" do not. The watcher,
     * the confirm button and the checkbox all test input against this.
     */
    private String rule = "^(\\-)?\\d+(\\.\\d{1,2})?$";

    //view
    private TextView mTxtResName;
    private TextView mTxtDate;
    private TextView mTxtDeliveryMoney;    //送货金额
    private TextView mTxtBackMoney;        //退货金额
    private TextView mTxtFreeMoney;        //赠送金额
    private TextView mTxtTradeMoney;    //应收金额
    private EditText mEdtPayMoney;     //实收金额
    private TextView mTxtDiffMoney;   //差异金额
    private Spinner mSpnDiffReason;   //差异原因
    private EditText mEdtDiffExplain;  //差异明细
    private CheckBox mCBExchange;     //积分抵扣
    /**
     * The watcher and the checkbox both parse this text as a number, so every write to it must
     * stay numeric.
     */
    private TextView mTxtShouldPay;   //积分抵扣下实收金额
    private TextView mTxtMallMoeny;   //积分商城金额
    private TextView mBtnConfirm;       //确认按钮

    //网络请求
    private MyAsyncTask mUploadTask;
    /**
     * Kept so that a retry or onStop can cancel the exchange request still in flight.
     */
    private MyAsyncTask getDataTask;

    //收款成功弹窗
    private PopupPicDialogCopy mPop2;

    //页面传来的数据
    private String bDate;      //开始日期
    private String eDate;      //结束日期
    private String mDate;      //日期
    private String customerName; //顾客名称
    private String customerOid; //商家ID
    /**
     * The AmountDetail of this record supplies the displayed amounts and the full reason list. The
     * selection listener changes that list, and getPostData sends it.
     */
    private DriverReceive mDataSource;
    /**
     * Set from the upload response and used only when the receipt is printed.
     */
    private String CollectionDate;   //小单日期

    private mSpinnerAdapter mSpinnerAdapter;
    /**
     * Holds the subset of reasons offered right now. The watcher refills it, the adapter reads it
     * by position, and the selection listener marks entries in it.
     */
    private ArrayList<DriverReceiveDiffReason> mSpinnerList;
    /**
     * Serialized to JSON and sent as the body of the exchange request.
     */
    private DriverReceiveExchangeList mPrintDatePostData;
    /**
     * Stays null until an exchange response without a business code has been parsed. The checkbox
     * and getPostData both test for that.
     */
    private ExchangeData mExchangeData;

    /**
     * Holds the field text as it was before the latest edit, so that a rejected edit can be put
     * back.
     */
    private String mTxtBefore = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("收款");

        mBtnLeft.setVisibility(View.VISIBLE);
        // The numpad popup takes the full screen width and half that width as its height, so a
        // width of 1080 gives a height of 540.
        mEditPad = new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        mEditPad.setHeight(mScreenWidth / 4 * 2);

        // Must run before the listeners and onRefresh below, because they use these view fields.
        initView();

        mBtnConfirm.setOnClickListener(mOnClickListener);

        Bundle mBundle = getIntent().getExtras();
        mPrintDatePostData = (DriverReceiveExchangeList) mBundle.getSerializable("exchangePostData");
        bDate = mBundle.getString("bDate");
        eDate = mBundle.getString("eDate");
        // Both extras must be dash-separated, with at least three parts, for getPointDate to work.
        // The result looks like "yyyy.MM.dd-yyyy.MM.dd".
        mDate = getPointDate(bDate) + "-" + getPointDate(eDate);
        customerName = mBundle.getString("customerName");
        customerOid = mBundle.getString("customerOid");
        mDataSource = (DriverReceive) mBundle.getSerializable("source");

        // The spinner starts empty and is filled only when the watcher first sees a valid amount.
        mSpinnerList = new ArrayList<DriverReceiveDiffReason>();
        mSpinnerAdapter = new mSpinnerAdapter();
        mSpinnerAdapter.setDataSource(mSpinnerList);
        mSpnDiffReason.setAdapter(mSpinnerAdapter);
        mSpnDiffReason.setOnItemSelectedListener(mOnItemSelectedListener);

        // The watcher is attached before onRefresh, so the setText there runs it and fills the
        // reason list from the initial amount.
        mEdtPayMoney.addTextChangedListener(mTextWatcher);

        // onRefresh runs first. The exchange response that arrives later overwrites the amount to
        // pay and the paid field.
        onRefresh();

        getExchangeData();
    }

    /**
     * 实例化view
     */
    private void initView() {
        mTxtResName = (TextView) findViewById(R.id.txt_restaurant_name);
        mTxtDate = (TextView) findViewById(R.id.txt_restaurant_date);
        mTxtDeliveryMoney = (TextView) findViewById(R.id.txt_delivery_money);
        mTxtBackMoney = (TextView) findViewById(R.id.txt_back_money);
        mTxtFreeMoney = (TextView) findViewById(R.id.txt_free_money);
        mTxtTradeMoney = (TextView) findViewById(R.id.txt_trade_money);
        mEdtPayMoney = (EditText) findViewById(R.id.edt_pay_money);
        mTxtDiffMoney = (TextView) findViewById(R.id.txt_diff_money);
        mSpnDiffReason = (Spinner) findViewById(R.id.spn_diff_reason);
        mEdtDiffExplain = (EditText) findViewById(R.id.Edt_diff_explain);
        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
        mCBExchange = (CheckBox) findViewById(R.id.cb_exchange);
        mCBExchange.setOnCheckedChangeListener(onCheckedChangeListener);
        mTxtShouldPay = (TextView) findViewById(R.id.txt_should_pay);
        mTxtMallMoeny = (TextView) findViewById(R.id.txt_mall_money);
    }

    @Override
    protected void onPrepareData() {

    }

    /**
     * 获得积分商城抵扣金额数据
     */
    private void getExchangeData() {
        // Cancels the previous request so only one can be in flight. The retry dialog calls this
        // method again.
        cancelTask(getDataTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetExchangeIntegrate?");
        url += "UserToken=" + Config.USERTOKEN + "&customerOid=" + customerOid;

        getDataTask = new MyAsyncTask(3, new Gson().toJson(mPrintDatePostData), 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // A response body containing BizCode is a business error. Its message is shown,
                // confirming retries the request, and mExchangeData keeps its earlier value.
                if (map.get("data").toString().contains("BizCode")) {
                    BizData bizData = new Gson().fromJson(map.get("data").toString(), BizData.class);

                    createCustomDialog(bizData.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            getExchangeData();
                        }
                    }, null, null);

                } else {
                    mExchangeData = new Gson().fromJson(map.get("data").toString(), ExchangeData.class);
                    // With zero points the deduction checkbox is hidden. Otherwise its label joins
                    // "可使用", the point count and the amount, so 200 points worth 2 read
                    // "可使用200积分抵2元".
                    if (mExchangeData.getExchangeIntegrate() == 0) {  //如果可以转换的积分等于0
                        mCBExchange.setVisibility(View.GONE);
                    } else {
                        mCBExchange.setVisibility(View.VISIBLE);
                        mCBExchange.setText("可使用");
                        mCBExchange.append(CommonUtil.appendString(mExchangeData.getExchangeIntegrate() + "", R.color.ad_color_black, DriverReceiveDetailActivity.this));
                        mCBExchange.append(CommonUtil.appendString("积分抵" + mExchangeData.getExchangeMoney() + "元", R.color.ad_color_black, DriverReceiveDetailActivity.this));
                    }

                    mTxtMallMoeny.setText(mExchangeData.getOrderExchangeMoney() + "");

                    // The amount to pay becomes the total minus the mall deduction, kept to two
                    // decimals: a total of 100 and a deduction of 12.5 give 87.50. It is written
                    // before the paid field, so the watcher that the second setText triggers
                    // compares against the new value.
                    mTxtShouldPay.setText(CommonUtil.getDecimalN(2,"" +
                            (Float.valueOf(mDataSource.getAmountDetail().getTotalAmount()) - Float.valueOf(mExchangeData.getOrderExchangeMoney()))));
                    mEdtPayMoney.setText(CommonUtil.getDecimalN(2, "" +
                            (Float.valueOf(mDataSource.getAmountDetail().getTotalAmount()) - Float.valueOf(mExchangeData.getOrderExchangeMoney()))));

                }
            }

            // Network and failure cases only delegate to the base class. mExchangeData then stays
            // null, and toggling the checkbox closes the screen.
            @Override
            protected void onNetworkError() {
                super.onNetworkError();
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }
        };

        getDataTask.execute(new String[]{url});
    }

    /**
     * 展现view
     */
    @Override
    protected void onRefresh() {
        // Every amount is shown exactly as the server string gives it. Setting the paid field runs
        // the watcher against the total, and the server's difference then overwrites the one the
        // watcher computed.
        super.onRefresh();
        mTxtResName.setText(customerName);
        mTxtDate.setText(mDate);
        mTxtDeliveryMoney.setText(mDataSource.getAmountDetail().getDeliveryAmount());
        mTxtBackMoney.setText(mDataSource.getAmountDetail().getReturnAmount());
        mTxtFreeMoney.setText(mDataSource.getAmountDetail().getFreeAmount());
        mTxtTradeMoney.setText(mDataSource.getAmountDetail().getTotalAmount());
        mTxtShouldPay.setText(mDataSource.getAmountDetail().getTotalAmount());
        mEdtPayMoney.setText(mDataSource.getAmountDetail().getActualAmount());
        // Puts the cursor after the prefilled amount so that typing extends it.
        mEdtPayMoney.setSelection(mDataSource.getAmountDetail().getActualAmount().length());
        mTxtDiffMoney.setText(mDataSource.getAmountDetail().getDiffAmount());
    }


    /**
     * 监听器
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captures the text before each change, including changes made by setText, which the
            // revert steps below rely on.
            mTxtBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();// 得到edittext数值

            // When the field was empty, the previous text counts as the current one. The length
            // checks then skip this edit, because the text did not grow.
            if (mTxtBefore.isEmpty()) {
                mTxtBefore = str;
            }


            // Only edits that lengthen the text are checked. Deletions always pass.
            if (str.length() > mTxtBefore.length()) {
                // A dot typed at the end is refused when the previous text already had one. The
                // setText runs this watcher again with shorter text, so that pass skips these
                // checks and recomputes the difference for the restored amount.
                if (str.substring(str.length() - 1).equals(".") && mTxtBefore.contains(".")) {
                    mEdtPayMoney.setText(mTxtBefore);
                    mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                    return;
                }

                if (str.contains(".")) {   //如果editText包含小数
                    // temp keeps the dot, so a length over 3 means more than two decimals: in
                    // "12.345", ".345" has length 4 and the edit is undone.
                    String temp = str.substring(str.indexOf("."));
                    String tempInt = str.substring(0, str.indexOf("."));
                    if (temp.length() > 3) {
                        mEdtPayMoney.setText(mTxtBefore);
                        mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                        return;
                    }

                    // Limits the integer part to six digits, so "1234567.5" is undone.
                    if (tempInt.length() > 6) {
                        mEdtPayMoney.setText(mTxtBefore);
                        mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                        return;
                    }
                }

                if (!str.contains(".")) {
                    // Without a dot the whole text may have at most six digits, which caps it at
                    // 999999.
                    if (str.length() > 6) {
                        mEdtPayMoney.setText(mTxtBefore);
                        mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                        return;
                    }
                }
            }

            // Empty text, or text failing the rule such as "12.", leaves the difference and the
            // reasons as they were.
            if (!str.equals("")) {
                if (CommonUtil.checkRule(rule, str)) {
                    float shouldPay = Float.valueOf(mTxtShouldPay.getText().toString());
                    float inputValue = Float.valueOf(str);
                    // The difference is the amount to pay minus the typed amount, so 87.50 − 80
                    // gives 7.5, formatted by Float2String.
                    mTxtDiffMoney.setText(CommonUtil.Float2String(shouldPay - inputValue));


                    // The offered reasons are rebuilt from the full list after each valid edit.
                    mSpinnerList.clear();
                    // The float difference is compared exactly. At zero, only the first reason
                    // containing "无差异" is offered, it is selected, and the spinner is locked.
                    if ((shouldPay - inputValue) == 0) {
                        for (DriverReceiveDiffReason item : mDataSource.getAmountDetail().getReasonDetail()) {
                            if (item.getReason().contains("无差异")) {
                                mSpinnerList.add(item);
                                break;
                            }
                        }

                        mSpinnerAdapter.notifyDataSetChanged();
                        mSpnDiffReason.setSelection(0);
                        mSpnDiffReason.setEnabled(false);

                    } else {

                        // With any difference, every reason except "无差异" is offered and the
                        // spinner is unlocked.
                        for (DriverReceiveDiffReason item : mDataSource.getAmountDetail().getReasonDetail()) {
                            if (!item.getReason().contains("无差异")) {
                                mSpinnerList.add(item);
                            }
                        }

                        mSpnDiffReason.setEnabled(true);

                        mSpinnerAdapter.notifyDataSetChanged();

                        // Preselects the first reason containing "抹零". Without one, the spinner
                        // keeps its current position.
                        for (int i = 0; i < mSpinnerList.size(); i++) {
                            if (mSpinnerList.get(i).getReason().contains("抹零")) {
                                mSpnDiffReason.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * 差异原因下拉框中选中的item
     */
    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Sets every reason in the full list to unchecked as the string "false" and marks the
            // chosen one "true". The offered items, taken from this same list, are then removed
            // and added again, which moves them to its end. The list sent by getPostData carries
            // these flags.
            ArrayList<DriverReceiveDiffReason> list = mDataSource.getAmountDetail().getReasonDetail();
            for (DriverReceiveDiffReason item : list) {
                item.setIsChecked(String.valueOf(false));
            }
            mSpinnerList.get(position).setIsChecked("true");
            list.removeAll(mSpinnerList);
            list.addAll(mSpinnerList);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 确定按钮监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the confirm button is handled. An empty amount and an amount failing the rule
            // each get a prompt. A valid amount asks for confirmation, and only the positive
            // choice calls upload.
            if (v.getId() == R.id.btn_confirm) {
                if (mEdtPayMoney.getText().toString().isEmpty()) {
                    createCustomDialog("亲，请输入实付金额后再点击确定哦~");

                } else {

                    Pattern p = Pattern.compile(rule);
                    Matcher m = p.matcher(mEdtPayMoney.getText().toString());

                    if (m.matches()) {
                        createCustomDialog("是否确定收款", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                upload();
                            }
                        }, getString(R.string.action_cancel), null);
                    } else {
                        createCustomDialog("亲，请输入正确实付金额后再点击确定哦~");
                    }
                }

            }
        }
    };

    /**
     * 判断积分抵扣是否选中
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Without exchange data, the deduction cannot be applied. The dialog's confirm closes
            // this screen.
            if (mExchangeData == null) {
                createCustomDialog("网络不畅，请重新尝试", "确定", new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        DriverReceiveDetailActivity.this.finish();
                    }
                }, null, null);
            } else {
                Pattern p = Pattern.compile(rule);
                Matcher m = p.matcher(mEdtPayMoney.getText().toString());

                if (m.matches()) {
                    // Checking subtracts ExchangeMoney from the amount to pay, and unchecking adds
                    // it back. With 100.00 to pay and 5 to deduct, this gives 95.00, then 100.00
                    // again. The base is the amount to pay, not whatever is typed at that moment.
                    if (isChecked) {
                        Float result = Float.valueOf(mTxtShouldPay.getText().toString()) - Float.valueOf(mExchangeData.getExchangeMoney());
                        mTxtShouldPay.setText(CommonUtil.getDecimalN(2, "" + result));
                        // Writing the same string into the paid field makes the watcher find a
                        // zero difference and pick the no-difference reason.
                        mEdtPayMoney.setText(CommonUtil.getDecimalN(2,""+result));
                    } else {
                        Float result = Float.valueOf(mTxtShouldPay.getText().toString()) + Float.valueOf(mExchangeData.getExchangeMoney());
                        mTxtShouldPay.setText(CommonUtil.getDecimalN(2,""+result));
                        mEdtPayMoney.setText(CommonUtil.getDecimalN(2,""+result));
                    }
                }else{
                    createCustomDialog("数据格式错误，请重新输入金额");
                }
            }
        }
    };


    /**
     * 停止时取消网络请求
     */
    @Override
    protected void onStop() {

        super.onStop();
        // Cancels both requests, because their callbacks write to this screen's views and dialogs.
        cancelTask(mUploadTask);
        cancelTask(getDataTask);
    }

    /**
     * 列表Adapter
     */
    class mSpinnerAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView. Rows are read
            // from mSpinnerList by position, which is the list given to setDataSource in onCreate.
            View view = mLayoutInflater.inflate(R.layout.linear_common_spinner_child, null);
            TextView name = (TextView) view.findViewById(R.id.txt_item);
            name.setText(mSpinnerList.get(position).getReason());

            return view;
        }
    }

    /**
     * 获得日期格式
     */
    public String getPointDate(String date) {
        // Joins the first three dash-separated parts with dots, so "yyyy-MM-dd" becomes
        // "yyyy.MM.dd". A string with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] dates = date.split("-");
        String result = dates[0] + "." + dates[1] + "." + dates[2];
        return result;
    }

    /**
     * 点击发送获得的数据
     */
    private DriverReceivePost getPostData() {
        DriverReceivePost result = new DriverReceivePost();
        // If the field cannot be parsed, the paid amount falls back to 0.0. String.valueOf on a
        // Double gives text like "80.0" for "80".
        Double pay = 0.00;

        try {
            pay = Double.valueOf(mEdtPayMoney.getText().toString());
        } catch (Exception e) {
        }

        result.setReceivablesSummary(bDate + "~" + eDate);
        result.setTotalAmount(mDataSource.getAmountDetail().getTotalAmount());
        result.setActualAmount(String.valueOf(pay));
        // The difference is sent as it is displayed, which is the watcher's last result or the
        // server's value from onRefresh.
        result.setDiffAmount(mTxtDiffMoney.getText().toString());
        result.setReasonDetail(mDataSource.getAmountDetail().getReasonDetail());
        result.setNote(mEdtDiffExplain.getText().toString());

        ArrayList<BaseOid> DeliveryOidList = new ArrayList<BaseOid>();
        ArrayList<BaseOid> ReturnOidList = new ArrayList<BaseOid>();
        ArrayList<BaseOid> FreeOidList = new ArrayList<BaseOid>();
        // Trade type 0 goes to the delivery list and 1 to the returns list, while 2 and 3 both go
        // to the free list. Other numbers are skipped, and a non-numeric type throws
        // NumberFormatException.
        for (DriverReceiveTrade item : mDataSource.getTradeDetail()) {
            switch (Integer.valueOf(item.getTradeType())) {
                case 0:
                    BaseOid DItem = new BaseOid();
                    DItem.setOId(item.getTradeOid());
                    DeliveryOidList.add(DItem);
                    break;
                case 1:
                    BaseOid RItem = new BaseOid();
                    RItem.setOId(item.getTradeOid());
                    ReturnOidList.add(RItem);
                    break;
                case 2:
                    BaseOid FItem = new BaseOid();
                    FItem.setOId(item.getTradeOid());
                    FreeOidList.add(FItem);
                    break;
                case 3:
                    BaseOid FBItem = new BaseOid();
                    FBItem.setOId(item.getTradeOid());
                    FreeOidList.add(FBItem);
                    break;
            }
        }

        result.setDeliveryOidDetail(DeliveryOidList);
        result.setReturnOidDetail(ReturnOidList);
        result.setFreeOidDetail(FreeOidList);

        // The deduction flag is sent as 1 when the checkbox is ticked, otherwise 0.
        if (mCBExchange.isChecked()) {
            result.setIsExchange(1);
        } else {
            result.setIsExchange(0);
        }

        // mExchangeData is set only by a successful exchange response, so the points are sent
        // only when it is present.
        if (mExchangeData != null) {
            result.setExchangeIntegrate(mExchangeData.getExchangeIntegrate());
            result.setExchangeMoney(mExchangeData.getExchangeMoney());
        }
        return result;
    }

    /**
     * 上传收款
     */
    private void upload() {
        // Cancels any earlier upload before starting this one.
        cancelTask(mUploadTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutCollectionWithIntegrate?");
        url += "UserToken=" + Config.USERTOKEN + "&customerOid=" + customerOid;

        // The body is built when the dialog is confirmed, so it reflects the fields at that
        // moment.
        DriverReceivePost postData = getPostData();
        String data = new Gson().toJson(postData);

        mUploadTask = new MyAsyncTask(3, data, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                String result = map.get("data").toString();
                // A business error shows its message and leaves the screen open, so the driver can
                // try again.
                if (result.contains("BizCode")) {
                    BizData bizData = new Gson().fromJson(result, BizData.class);
                    createCustomDialog(bizData.getBizMsg());
                } else {
                    try {
                        // If parsing fails, CollectionDate keeps its earlier value, which is null
                        // on a first upload. The success popup is still shown.
                        JSONObject data = new JSONObject(map.get("data").toString());
                        CollectionDate = CommonUtil.spliteDate(data.getString("CollectionDate"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // pop2初始化
                    ListItem item1 = new ListItem();
                    // Closes the popup and this screen, going back to the previous screen to
                    // collect again.
                    item1.setTitle("继续收款");
                    item1.setShowPic(false);
                    item1.setButtonColor(getResources().getColor(R.color.app_color_deep_green));
                    item1.setAction(new PopupPicDialogCopy.onclickAction() {

                        @Override
                        public void doSth() {
                            mPop2.closeWin();
                            finish();
                        }
                    });

                    ListItem item2 = new ListItem();
                    item2.setTitle("打印小票");
                    item2.setShowPic(false);
                    item2.setButtonColor(getResources().getColor(R.color.app_color_orange));
                    item2.setAction(new PopupPicDialogCopy.onclickAction() {

                        @Override
                        public void doSth() {
                            //如果是百旺 则使用百旺的打印
                            if (CommonUtil.isTormeRix()){
                                TormeRixPrinterHelper.getInstance().printBSReceiveDetail(DriverReceiveDetailActivity.this, customerName, CollectionDate
                                        , mDataSource.getAmountDetail().getTotalAmount(), mEdtPayMoney.getText().toString());
                            }else{
                                PrintHelper.printReceiveDetail(DriverReceiveDetailActivity.this, customerName, CollectionDate
                                        , mDataSource.getAmountDetail().getTotalAmount(), mEdtPayMoney.getText().toString(), mPrintClass, Config.USE_BIG_SIZE);
                            }
                        }
                    });

                    ListItem item3 = new ListItem();
                    item3.setTitle("继续送货");
                    item3.setShowPic(false);
                    item3.setButtonColor(getResources().getColor(R.color.app_color_main_lightpurple));
                    item3.setAction(new PopupPicDialogCopy.onclickAction() {

                        @Override
                        public void doSth() {
                            // Sets the static flag before starting TransportActivity.
                            TransportActivity.needRefresh = true;
                            Intent intent = new Intent(DriverReceiveDetailActivity.this, TransportActivity.class);
                            startActivity(intent);
                            mPop2.closeWin();
                            finish();
                        }
                    });

                    ListItem item4 = new ListItem();
                    item4.setTitle("前往结算查询");
                    item4.setShowPic(false);
                    item4.setButtonColor(getResources().getColor(R.color.app_color_light_blue));
                    item4.setAction(new PopupPicDialogCopy.onclickAction() {

                        @Override
                        public void doSth() {
                            Intent intent = new Intent(DriverReceiveDetailActivity.this, ReportSettlementActivity.class);
                            startActivity(intent);
                            mPop2.closeWin();
                            finish();
                        }
                    });

                    ArrayList<ListItem> listsource = new ArrayList<ListItem>();
                    listsource.add(item1);
                    // "继续收款" and "前往结算查询" are always offered. Printing appears only when
                    // Config.BLUESCANSERVICESTART is set, and "继续送货" only for users holding the
                    // FieldDriver role.
                    if (Config.BLUESCANSERVICESTART){
                        listsource.add(item2);
                    }

                    if (CXUserRole.hasRole(CXUserRole.FieldDriver, Config.CONFIG.getCurrentUserRoles())){
                        listsource.add(item3);
                    }
                    listsource.add(item4);

                    // The success popup fills the screen and is anchored to the root view.
                    mPop2 = new PopupPicDialogCopy(DriverReceiveDetailActivity.this, "恭喜您收款成功！");
                    mPop2.setHeight(mScreenHeight);
                    mPop2.setWidth(mScreenWidth);
                    mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
                    mPop2.getContextView().setGravity(Gravity.CENTER);
                    mPop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
                    mPop2.setListSource(listsource);
                    mPop2.show(findViewById(R.id.root_view));
                }

            }


            // Failure and timeout only delegate to the base class, so the screen stays open with
            // the input unchanged.
            @Override
            protected void onFailure(Map<?, ?> map) {

                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {

                super.onTimeoutError();
            }
        };

        mUploadTask.execute(new String[]{url});

    }

    /**
     * Gson fills this from the exchange response, matching each field name to a JSON key.
     * getMoneyAmount and setMoneyAmount use _MoneyAmount, which starts as "0.00", not the
     * MoneyAmount field. ExchangeMoney and OrderExchangeMoney are strings that the callers parse
     * with Float.valueOf.
     */
    class ExchangeData {
        private float DeliveryDeductible; //送货订单积分抵扣比例（金额）
        private int EnableStatus; //是否启用（0：关闭，1：启用）
        private int ExchangeIntegrate; //能兑换的积分
        private String ExchangeMoney; //能抵扣的金额
        private int Integration; //积分
        private int IsDeliveryForPay; //送货订单是否支持积分抵扣（是：0，否：1）
        private int IsDrivePutPaymentwithIntegrate; //是否载货时可抵扣（0：否，1：是）
        private int IsOrderForPay; //商城订单是否支持积分抵扣（是：0，否：1）
        private String MoneyAmount;
        private String _MoneyAmount = "0.00"; //订单总金额
        private float OrderDeductible; //商城订单积分抵扣比例（金额）
        private int TotalScore; //总积分
        private String OrderExchangeMoney; //积分商城订单能抵扣的金额

        public float getDeliveryDeductible() {
            return DeliveryDeductible;
        }

        public void setDeliveryDeductible(float deliveryDeductible) {
            DeliveryDeductible = deliveryDeductible;
        }

        public int getEnableStatus() {
            return EnableStatus;
        }

        public void setEnableStatus(int enableStatus) {
            EnableStatus = enableStatus;
        }

        public int getExchangeIntegrate() {
            return ExchangeIntegrate;
        }

        public void setExchangeIntegrate(int exchangeIntegrate) {
            ExchangeIntegrate = exchangeIntegrate;
        }

        public String getExchangeMoney() {
            return ExchangeMoney;
        }

        public void setExchangeMoney(String exchangeMoney) {
            ExchangeMoney = exchangeMoney;
        }

        public int getIntegration() {
            return Integration;
        }

        public void setIntegration(int integration) {
            Integration = integration;
        }

        public int getIsDeliveryForPay() {
            return IsDeliveryForPay;
        }

        public void setIsDeliveryForPay(int isDeliveryForPay) {
            IsDeliveryForPay = isDeliveryForPay;
        }

        public int getIsDrivePutPaymentwithIntegrate() {
            return IsDrivePutPaymentwithIntegrate;
        }

        public void setIsDrivePutPaymentwithIntegrate(int isDrivePutPaymentwithIntegrate) {
            IsDrivePutPaymentwithIntegrate = isDrivePutPaymentwithIntegrate;
        }

        public int getIsOrderForPay() {
            return IsOrderForPay;
        }

        public void setIsOrderForPay(int isOrderForPay) {
            IsOrderForPay = isOrderForPay;
        }

        public String getMoneyAmount() {
            return _MoneyAmount;
        }

        public void setMoneyAmount(String moneyAmount) {
            _MoneyAmount = moneyAmount;
        }

        public float getOrderDeductible() {
            return OrderDeductible;
        }

        public void setOrderDeductible(float orderDeductible) {
            OrderDeductible = orderDeductible;
        }

        public int getTotalScore() {
            return TotalScore;
        }

        public void setTotalScore(int totalScore) {
            TotalScore = totalScore;
        }

        public String getOrderExchangeMoney() {
            return OrderExchangeMoney;
        }

        public void setOrderExchangeMoney(String orderExchangeMoney) {
            OrderExchangeMoney = orderExchangeMoney;
        }
    }


}
