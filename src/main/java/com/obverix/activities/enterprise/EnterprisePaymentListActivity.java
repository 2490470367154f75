/*
 * Shows the enterprise cart items whose ids arrive as a JSON array in the "data" extra, collects
 * the receiver's details and a payment choice, and then pays for the order. onCreate turns the ids
 * into mProductNumList, and onPrepareData calls getOrderDetail, which posts that list and fills
 * mProductList and the total. The pay button runs getOrderListNum (after a confirm dialog for cash
 * on delivery), which validates the form, posts the cart with the receiver fields and stores the
 * returned order number in ZFNumber. uploadPayOrder then posts that number with orderPayWay and
 * hands off to the WeChat API, to an Alipay PayTask on a worker thread whose result comes back
 * through mHandler, or to a cash-confirmation dialog.
 */
package com.obverix.activities.enterprise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.activities.alipay.PayResult;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseOid;
import com.obverix.models.BizData;
import com.obverix.models.EnterpriseGroupOrderDetail;
import com.obverix.models.EnterpriseGroupOrderDetailList;
import com.obverix.models.EnterpriseOrderDetail;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//企业购物车生成的购物列表页面
public class EnterprisePaymentListActivity extends  BaseActivity{

    //支付方式
    public static int PAYMENT_ZFB=1;
    public static int PAYMENT_WEIXIN=0;
    //交易方式
    public static int TRADE_ZFB=0;
    public static int TRADE_WEIXIN=1;

    //0    无支付 1    微信支付 2    支付宝支付 3    货到付款 4 公众号支付
    public static int ORDER_NULL=0;
    /**
     * The radio listener only ever assigns ORDER_WEIXIN_PAY, ORDER_ZFB_PAY or ORDER_CASH to
     * orderPayWay. getPayOrder sends that value as PaymentMethod, and uploadPayOrder branches on
     * it.
     */
    public static int ORDER_WEIXIN_PAY=1;
    public static int ORDER_ZFB_PAY=2;
    public static int ORDER_CASH=3;
    public static int ORDER_PUBLIC_NUMBER=4;

    private ListView mListView;
    private TextView mTxtOrderSum;

    /**
     * The radio buttons and the four edit fields are found in the list footer inflated in
     * initView, not in the activity layout, so they scroll with the item list.
     */
    private RadioButton mRBWeixin;
    private RadioButton mRBZfb;
    private RadioButton mRBHdfk;

    private EditText mEdtConsignee;
    private EditText mEdtTel;
    private EditText mEdtAddress;
    private EditText mEdtRemark;

    private Button mBtnPay;
    //调用者获得的订单编号
    private String ZFNumber;

    /**
     * The WeChat defaults match onCreate checking mRBWeixin, which sets these same values again
     * through the listener.
     */
    private int mPayWay=PAYMENT_WEIXIN;
    private int mTradeWay=TRADE_WEIXIN;
    //默认微信支付
    private int orderPayWay=ORDER_WEIXIN_PAY;

    /**
     * Each task is cancelled before it is recreated and again in onStop, so at most one request of
     * each kind is pending. They form a chain: mGetOrderListNumTask's success starts mLoadTask.
     */
    private ADBaseActivity.MyAsyncTask mGetOrderTask;
    private ADBaseActivity.MyAsyncTask mLoadTask;
    private ADBaseActivity.MyAsyncTask mGetOrderListNumTask;

    private EnterpriseOrderDetail mOrderDetail;
    private EnterpriseOrderDetailAdapter mAdapter;

    /**
     * getOrderDetail checks this text for "Type" to choose the group-buy detail endpoint and hide
     * cash on delivery. It is also parsed there as a JSON object with a "Number" key.
     */
    private String mExtraData = "";

    /**
     * This is the adapter's data source, set once in initView. It is only ever refilled in place
     * (clear then addAll), so the adapter keeps seeing the same list.
     */
    private ArrayList<EnterpriseGroupOrderDetailList> mProductList =new ArrayList<EnterpriseGroupOrderDetailList>();
    /**
     * These are the cart ids parsed in onCreate. The same list is sent as the body's "List" both
     * when loading the detail and when submitting the order.
     */
    private ArrayList<BaseOid> mProductNumList=new ArrayList<BaseOid>();
    /**
     * Created in onCreate with no app id. uploadPayOrder registers the AppId returned by the
     * server just before sending each pay request.
     */
    IWXAPI msgApi;

    /**
     * The field is initialised while the activity is built on the main thread, so this Handler is
     * bound to the main looper. That lets the Alipay worker thread hand its result back here to
     * start activities and show toasts.
     */
    Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case  SDK_PAY_FLAG:
                {
                    // msg.obj is the raw string returned by PayTask.pay. PayResult splits it so
                    // resultStatus can be compared with the status codes below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                       //支付成功后跳往交易页面
                        Intent mIntent=new Intent(EnterprisePaymentListActivity.this, WXPayEntryActivity.class);
                        // WXPayEntryActivity shows the outcome for both payment channels, read
                        // from resultCode: 0 here, -2 for cancel, -1 for other failures. Only
                        // success finishes this activity; after a cancel or failure it stays on
                        // the back stack so the user can return and pay again.
                        mIntent.putExtra("resultCode",0);
                        startActivity(mIntent);
                        finish();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Pending confirmation only shows a toast. No result screen is opened
                            // and the user stays on this page.
                            Toast.makeText(EnterprisePaymentListActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                // 用户中途取消
                                Intent mIntent=new Intent(EnterprisePaymentListActivity.this, WXPayEntryActivity.class);
                                mIntent.putExtra("resultCode",-2);
                                startActivity(mIntent);
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Intent mIntent=new Intent(EnterprisePaymentListActivity.this, WXPayEntryActivity.class);
                                mIntent.putExtra("resultCode",-1);
                                startActivity(mIntent);
                            }
                        }
                    }
                    break;
                }
                case  SDK_CHECK_FLAG:
                {
                    Toast.makeText(EnterprisePaymentListActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * These are used as Message.what values between the pay thread and mHandler, so the two must
     * stay distinct for the switch to tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;


    //选择支付方式
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the button that became checked updates the state; the call made for a button
            // becoming unchecked is ignored.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rb_weixin:
                        mPayWay=PAYMENT_WEIXIN;
                        mTradeWay=TRADE_WEIXIN;
                        orderPayWay=ORDER_WEIXIN_PAY;
                        break;
                    case R.id.rb_zfb:
                        mPayWay=PAYMENT_ZFB;
                        mTradeWay=TRADE_ZFB;
                        orderPayWay=ORDER_ZFB_PAY;
                        break;
                    // Cash on delivery changes only orderPayWay. mPayWay and mTradeWay keep
                    // whichever online channel was chosen last.
                    case R.id.rb_hdfk:
                        orderPayWay=ORDER_CASH;
                        break;
                }

            }
        }
    };
    /**
     * orderPayWay is read at click time, so the last radio choice decides the path.
     */
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //如果为货到付款，将会进行判断
            if(orderPayWay==ORDER_CASH)
            {
                // Only the first ("确定") button carries an action. The "在线支付" button is passed
                // null, so choosing it does not start the order request.
                DialogUtil.createCustomDialog(EnterprisePaymentListActivity.this, getResources().getString(R.string.msg_offline_payment), "确定", new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        getOrderListNum();
                    }
                },"在线支付",null);
            }
            //在线支付进行订单生成
            else {
                // Online payment skips the dialog. checkWXPay inside getOrderListNum still blocks
                // WeChat when the installed app is too old.
                getOrderListNum();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("支付方式");
        mBtnLeft.setVisibility(View.VISIBLE);
        if(getIntent()!=null)
        {
            // The extra is expected to be a JSON array of id strings. For example, ["a1","b2"]
            // becomes two BaseOid entries whose OId values are "a1" and "b2".
            String content=getIntent().getStringExtra("data");
            try {
                JSONArray arr=new JSONArray(content);
                if(arr!=null)
                {
                    ADDebugger.LogInfo("content count-->"+arr.length());
                }
                for(int i=0;i<arr.length();i++)
                {
                    BaseOid item=new BaseOid();
                    item.setOId(arr.getString(i));
                    mProductNumList.add(item);
                }
            } catch (JSONException e) {
                // A parse error is only printed. mProductNumList keeps whatever was added before
                // the error, and the detail and order requests still run with that list.
                e.printStackTrace();
            }
        }
        // initView assigns mBtnPay and the radio buttons, so it must run before the listeners
        // below are attached.
        initView();
        ADDebugger.LogDeb(mExtraData);

        mBtnPay.setOnClickListener(mOnClickListener);
        mRBWeixin.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBZfb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBHdfk.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // This comes after the listeners are attached, so checking it fires
        // mOnCheckedChangeListener and sets the three payment fields to the WeChat values.
        mRBWeixin.setChecked(true);

        msgApi= WXAPIFactory.createWXAPI(this,null);

        //支付获得的类型为集采支付
        WXPayEntryActivity.TYPE=WXPayEntryActivity.COLLECTION;
    }
    @Override
    protected void  onPrepareData(){
        // The cart detail is loaded from here rather than in onCreate, so it runs when the base
        // activity prepares its data.
        super.onPrepareData();
        getOrderDetail();
    }

    @Override
    protected void onStop() {
        // Any of the three requests still pending when the activity stops is cancelled through
        // cancelTask. This can interrupt the chain between submitting the order and requesting
        // payment.
        super.onStop();
        cancelTask(mLoadTask);
        cancelTask(mGetOrderTask);
        cancelTask(mGetOrderListNumTask);
    }
    private void initView(){
        mListView=(ListView)findViewById(R.id.list_main);
        mAdapter=new EnterpriseOrderDetailAdapter();
        mAdapter.setDataSource(mProductList);
        mListView.setAdapter(mAdapter);
        mTxtOrderSum=(TextView)findViewById(R.id.txt_sum);

        // The footer holds the receiver form and the payment radio buttons. It is added as a list
        // footer, so it appears after the last cart row.
        View mFootView=mLayoutInflater.inflate(R.layout.enterprisepaymentlistfoot,null);
        mListView.addFooterView(mFootView);
        mRBHdfk=(RadioButton)mFootView.findViewById(R.id.rb_hdfk);
        mRBWeixin=(RadioButton)mFootView.findViewById(R.id.rb_weixin);
        mRBZfb=(RadioButton)mFootView.findViewById(R.id.rb_zfb);

        mEdtConsignee=(EditText)mFootView.findViewById(R.id.edit_consignee);
        mEdtTel=(EditText)mFootView.findViewById(R.id.edit_contect_phone);
        mEdtAddress=(EditText)mFootView.findViewById(R.id.edit_address);
        mEdtRemark=(EditText)mFootView.findViewById(R.id.edit_remark);

        // The pay button comes from the activity layout itself, not from the footer.
        mBtnPay=(Button)findViewById(R.id.btn_pay);
    }

    //判断是否可以使用微信支付
    private boolean checkWXPay(){

        //如果是微信支付
        boolean tempOrderPayWay=true;
        // Only WeChat is gated by this check. Alipay and cash always pass it.
        if(orderPayWay==ORDER_WEIXIN_PAY)
        {
            //本机微信的api版本不低于570425345时才支持微信支付
            tempOrderPayWay=msgApi.getWXAppSupportAPI()>=0x22000001;
        }
        ADDebugger.LogDeb(tempOrderPayWay+"");
        return  tempOrderPayWay;
    }

    //首次加载的时候，获取订单的信息，一些输入框的信息和真实的商品信息
    private void getOrderDetail()
    {
        cancelTask(mGetOrderTask);
        String url;
        // The group-buy branch hides cash on delivery and uses the by-number detail endpoint. The
        // other branch shows cash on delivery and loads the cart detail for the given ids.
        if(mExtraData.contains("Type"))
        {
            mRBHdfk.setVisibility(View.GONE);
            try {
                JSONObject extraObj=new JSONObject(mExtraData);
                String number= extraObj.getString("Number");
                String params="UserToken="+Config.USERTOKEN+"&number="+number;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CxMall/GetGroupBuyOrderDetailByNumber");
            url+="UserToken="+Config.USERTOKEN;
         }
        else {

            mRBHdfk.setVisibility(View.VISIBLE);
            //添加集采相关内容
            url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CxMall/GetShippingCarByCommodityOid");
            //userToken一定要加上
            url+="?UserToken="+Config.USERTOKEN;
        }
        // Both branches post the same body, the id list wrapped as {"List":[...]}, to whichever
        // URL was chosen.
        SubmitShippingCarDTO mPostData=new SubmitShippingCarDTO();
        mPostData.setList(mProductNumList);
        mGetOrderTask=new ADBaseActivity.MyAsyncTask(3,new Gson().toJson(mPostData),1)
        {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // A business error comes back inside "data" as an object carrying BizCode, and is
                // detected by a text search of the serialized data. Its BizMsg is shown, and
                // confirming the dialog closes the page because nothing can be paid.
                if(map.get("data").toString().contains("BizCode"))
                {
                    BizData bizData=new Gson().fromJson(map.get("data").toString(),BizData.class);
                   createCustomDialog(bizData.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction() {
                       @Override
                       public void onADDlgPositiveClick() {
                           finish();
                       }
                   }, null, null);
                }
                else {
                    EnterpriseGroupOrderDetail data=new Gson().fromJson(map.get("data").toString(),EnterpriseGroupOrderDetail.class);
                    mProductList.clear();
                    // data.getList() replaces the list contents in place, which keeps the
                    // adapter's reference valid before notifyDataSetChanged.
                    mProductList.addAll(data.getList());
                    // The total comes from the server's TotalAmount formatted to two decimals. It
                    // is not summed from the rows on the client.
                    mTxtOrderSum.setText(CommonUtil.getDecimalN(2, data.getTotalAmount()));
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            protected void onFailure(Map<?,?> map) {
                super.onFailure(map);
            }
            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }

        };
        mGetOrderTask.execute(url);
    }
    private void getOrderListNum()
    {
        // Form validation and the WeChat version check both happen before any network call, so a
        // rejected attempt sends nothing.
        if(!checkInfo()){
            return;
        }

        //判断是否可以支持微信支付
        if(!checkWXPay())
        {
            createCustomDialog(getResources().getString(R.string.undo_weixin_pay));
            return;
        }
        cancelTask(mGetOrderListNumTask);

        //获得用户获取商品
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CxMall/ToPayShippingCar?");
        url += "UserToken=" + Config.USERTOKEN;
        // The same DTO is used both ways. Number is left unset in the request, and in the response
        // it carries the order number that the server created.
        ShippingCarSubmitOrderDTO postdata=new ShippingCarSubmitOrderDTO();
        postdata.setList(mProductNumList);
        postdata.setReceiver(mEdtConsignee.getText().toString().trim());
        postdata.setReceiptAddress(mEdtAddress.getText().toString().trim());
        postdata.setReceiverPhone(mEdtTel.getText().toString().trim());
        postdata.setRemark(mEdtRemark.getText().toString().trim());

        mGetOrderListNumTask=new ADBaseActivity.MyAsyncTask(3,new Gson().toJson(postdata),1)
        {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                ShippingCarSubmitOrderDTO getdata=
                        new Gson().fromJson(map.get("data").toString(),ShippingCarSubmitOrderDTO.class);
                // ZFNumber must be set before uploadPayOrder runs, because getPayOrder reads it to
                // build the payment request.
                ZFNumber=getdata.getNumber();
                uploadPayOrder();
            }
            @Override
            protected void onFailure(Map<?,?> map) {
                super.onFailure(map);
            }
            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };
        mGetOrderListNumTask.execute(url);
    }
    private boolean checkInfo()
    {
        // The checks run in order and stop at the first failure with its own toast. This way an
        // empty phone field is reported as missing rather than as badly formatted.
        if(mEdtConsignee.getText().toString().trim().isEmpty())
        {
            ADToastL("收货人未填写完整");
            return false;
        }
        if(mEdtTel.getText().toString().trim().isEmpty())
        {
            ADToastL("联系电话未填写完整");
            return false;
        }
        if(mEdtAddress.getText().toString().trim().isEmpty())
        {
            ADToastL("收货地址未填写完整");
            return false;
        }
        // A phone number is rejected only when it matches neither PHONE_REG nor TEL_REG, so either
        // a mobile or a landline format is accepted.
        if(!CommonUtil.checkRule(Config.PHONE_REG, mEdtTel.getText().toString().trim())&&!CommonUtil.checkRule(Config.TEL_REG,mEdtTel.getText().toString().trim()) )
        {
            ADToastL("联系电话格式填写错误");
            return false;
        }
        return  true;
    }
    //向调用服务器上传信息，完成最终的支付
    private void uploadPayOrder(){
        cancelTask(mLoadTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CxMall/PrePayShippingCarOrder?");
        url += "UserToken=" + Config.USERTOKEN;
        // ZFNumber and orderPayWay are read into payOrder once, before the request. The success
        // callback uses this object, so a radio change made while the request runs does not affect
        // the payment branch.
        final PayOrder payOrder=getPayOrder();

        String content=new Gson().toJson(payOrder);
        mLoadTask = new ADBaseActivity.MyAsyncTask(3,content,1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {

                    try {
                        // The branch follows the payment method that was sent in this request.
                        if(payOrder.getPaymentMethod()==ORDER_WEIXIN_PAY)
                        {
                            JSONObject json = new JSONObject(map.get("data").toString());
                            // A "retcode" key in the returned object marks a WeChat prepay error,
                            // whose "retmsg" is logged and shown instead of sending a request.
                            if(null != json && !json.has("retcode") ){
                                // Each PayReq field is copied from the server's JSON under a fixed
                                // key. A missing key throws JSONException, which is caught below
                                // and shown as "返回错误".
                                PayReq req = new PayReq();
                                req.appId = json.getString("AppId");
                                req.partnerId = json.getString("Mch_Id");
                                req.prepayId = json.getString("Prepayid");
                                req.nonceStr = json.getString("NonceStr");
                                req.timeStamp = json.getString("TimeStamp");
                                req.packageValue = json.getString("Package");
                                req.sign = json.getString("Sign");
                                req.extData = "app data"; // optional


                                // The app is registered with the AppId returned by the server just
                                // before sendReq, so the request goes out under that id.
                                msgApi.registerApp(json.getString("AppId"));
                                msgApi.sendReq(req);
                            }else{
                                Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                                ADToastS("返回错误" + json.getString("retmsg"));
                            }
                        }
                        else if(payOrder.getPaymentMethod()==ORDER_ZFB_PAY)
                        {
                            // For Alipay the whole "data" string is the signed order text, passed
                            // unchanged to PayTask.pay.
                            final String content=map.get("data").toString();
                            Runnable payRunnable=new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(EnterprisePaymentListActivity.this);
                                    String result = alipay.pay(content);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own
                            // thread. Its result string reaches the UI only through mHandler with
                            // SDK_PAY_FLAG.
                            Thread payThread=new Thread(payRunnable);
                            payThread.start();
                        }
                        else if(payOrder.getPaymentMethod()==ORDER_CASH)
                        {
                            // The cash order is already placed at this point. "返回首页" opens the
                            // main tabs and leaves this page on the back stack, while "企业订单" opens
                            // the enterprise order list web page and finishes this one.
                            createCustomDialog("提交成功","返回首页", new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    startActivity(new Intent(EnterprisePaymentListActivity.this, MainTabActivity.class));
                                }
                            },"企业订单", new ADCustomDialog.onNegativeAction() {
                                @Override
                                public void onADDlgNegativeClick() {
                                    Intent mIntent=new Intent(EnterprisePaymentListActivity.this,WebDetailActivity.class);
                                    mIntent.putExtra("url",Config.MALL_ADDRESS+"/Mall/myorder.html");
                                    mIntent.putExtra("UserToken", Config.USERTOKEN);
                                    mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
                                    //0为个人订单，1为集采订单
                                    mIntent.putExtra("type","1");
                                    mIntent.putExtra("title","企业订单");
                                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                                    // WebDetailActivity in the task instead of stacking another
                                    // copy on top of them.
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mIntent);
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Only the WeChat branch parses JSON, so this path covers a malformed
                        // prepay reply or a missing key.
                        e.printStackTrace();
                        ADToastS("返回错误");
                    }
            }
            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
            @Override
            protected void onFailure(Map<?,?> map) {
                super.onFailure(map);
            }

        };
        mLoadTask.execute(url);
    }
    //对订单进行支付
    private PayOrder getPayOrder()
    {
        // The number comes from the order created in getOrderListNum, and the method is the radio
        // choice current when this is called.
        PayOrder result=new PayOrder();
        result.setNumber(ZFNumber);
        result.setPaymentMethod(orderPayWay);
        result.setOpenID("");
        return result;
    }

    class EnterpriseOrderDetailAdapter extends BaseCommonAdapter
    {
        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new row inflates the layout and caches its views in a
            // ViewHolder tag, and a reused row reads them back from the tag.
            if(convertView==null)
            {
                convertView=mLayoutInflater.inflate(R.layout.list_enterpriseorderdetail_child1, null);
                vh=new ViewHolder();

                vh.img=(ImageView)convertView.findViewById(R.id.img_product);
                vh.name=(TextView)convertView.findViewById(R.id.txt_product_name);
                vh.price=(TextView)convertView.findViewById(R.id.txt_product_price);
                vh.num=(TextView)convertView.findViewById(R.id.txt_product_num);
                vh.sum=(TextView)convertView.findViewById(R.id.txt_product_sum);

                convertView.setTag(vh);
            }
            else
            {
                vh=(ViewHolder)convertView.getTag();
            }
            // position indexes mProductList directly. This assumes BaseCommonAdapter's count
            // follows the list given to setDataSource, and the list footer is outside the
            // adapter's positions.
            final EnterpriseGroupOrderDetailList data=mProductList.get(position);
            // 图片加载

            final ViewHolder holder=vh;
            // The holder records which item it is showing now. A late image callback for a row
            // that has since been recycled for another item then sees a mismatch and returns
            // without touching the new image.
            holder.item=data;
            Drawable icon= new ADImageLoader(EnterprisePaymentListActivity.this).getImage(
                    new ADImageLoader.ImageLoaderCallBack()
                    {
                        @Override
                        public void imageLoaded(Drawable drawable) {
                            if (holder.item != data)
                            {
                                return;
                            }
                            if (drawable != null)
                            {
                                holder.img.setImageDrawable(drawable);
                            }
                            else
                            {
                                holder.img.setImageResource(R.drawable.dialog_img);
                            }
                        }
                    },data.getImgUrl(), "");

            // A drawable returned at once is shown immediately. Otherwise the placeholder stays
            // until the callback sets the loaded image, or the placeholder again if loading gave
            // null.
            if (icon != null) {
                ADDebugger.LogDeb("pic is download");
                vh.img.setImageDrawable(icon);
            } else {
                ADDebugger.LogDeb("pic is not download");
                vh.img.setImageResource(R.drawable.dialog_img);
            }
            ADDebugger.LogDeb("picurl="+data.getImgUrl());

            vh.name.setText(data.getName());
            vh.num.setText(data.getQty()+"");
            vh.price.setText(CommonUtil.getDecimalN(2, data.getPrice() + ""));
            vh.sum.setText(CommonUtil.getDecimalN(2,data.getAmount()+""));
            return convertView;
        }
    }
    /**
     * Holds the cached child views of one row, plus the item it currently shows, which the image
     * callback uses as a staleness check.
     */
    class ViewHolder
    {
        Object item;
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
        TextView sum;
    }
    //订单成功提交后，第一次进行订单
    class ShippingCarSubmitOrderDTO{
        /**
         * Gson uses field names as JSON keys by default, so these capitalised names are the
         * request and response keys of the ToPayShippingCar call. Renaming a field changes what
         * the server receives and what is read from its reply.
         */
        private ArrayList<BaseOid> List;
        private String ReceiptAddress;
        private String Receiver;
        private String ReceiverPhone;
        private String Remark;
        private  String Number;

        public ArrayList<BaseOid> getList() {
            return List;
        }

        public void setList(ArrayList<BaseOid> list) {
            List = list;
        }

        public String getReceiptAddress() {
            return ReceiptAddress;
        }

        public void setReceiptAddress(String receiptAddress) {
            ReceiptAddress = receiptAddress;
        }

        public String getReceiver() {
            return Receiver;
        }

        public void setReceiver(String receiver) {
            Receiver = receiver;
        }

        public String getReceiverPhone() {
            return ReceiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            ReceiverPhone = receiverPhone;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String number) {
            Number = number;
        }
    }

    //第二次提交得到外面的值的时候
    class PayOrder
    {
        /**
         * Serialized by Gson under these exact field names as the PrePayShippingCarOrder body.
         * PaymentMethod carries one of the ORDER_* codes.
         */
        private String Number;
        private int PaymentMethod;
        private  String OpenID;

        public String getNumber() {
            return Number;
        }

        public void setNumber(String number) {
            Number = number;
        }

        public int getPaymentMethod() {
            return PaymentMethod;
        }

        public void setPaymentMethod(int paymentMethod) {
            PaymentMethod = paymentMethod;
        }

        public String getOpenID() {
            return OpenID;
        }

        public void setOpenID(String openID) {
            OpenID = openID;
        }
    }

    class SubmitShippingCarDTO
    {
        /**
         * The body for the cart-detail request, sent as {"List":[...]} with one element per id
         * parsed in onCreate.
         */
        private ArrayList<BaseOid>List;

        public ArrayList<BaseOid> getList() {
            return List;
        }

        public void setList(ArrayList<BaseOid> list) {
            List = list;
        }
    }
}
