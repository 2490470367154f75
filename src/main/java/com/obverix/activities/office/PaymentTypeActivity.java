/*
 * Lets the user pay an amount through WeChat Pay or Alipay, starting from either a serialized
 * DriverReceiveRecord in the "datasource" extra or a JSON string in the "data" extra. onCreate
 * picks the entry from the intent and fills the amount label. The two radio buttons keep mPayWay
 * and mTradeWay in step. Tapping pay checks the amount and calls loadData or loadWebData, chosen
 * by whether mType is empty. Each posts a JSON body and hands the reply to the WeChat SDK, or to
 * an Alipay PayTask on a worker thread whose outcome returns through mHandler. Static flags on
 * WXPayEntryActivity are set first, because that screen also shows the Alipay outcomes started
 * here.
 */
package com.obverix.activities.office;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.activities.alipay.PayResult;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaseOid;
import com.obverix.models.DriverReceiveRecord;
import com.obverix.models.DriverReceiveRecordDetail;
import com.obverix.models.PaymentSuccess;
import com.obverix.models.PaymentWeb;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypeActivity extends BaseActivity
{
    private Button mBtnPay;
    private TextView mTxtMoney;
    private RadioButton mRBWeixin;
    private RadioButton mRBZfb;
    // 默认支付方式为0
    private int mPayWay = 0;
    // 默认交易方式为1
    private int mTradeWay = 1;
    private String mTitleContent;
    /**
     * When this record has a non-empty actual amount, the screen runs the settlement entry, and
     * getDTO later reads its amount and payment details.
     */
    private DriverReceiveRecord mData;
    /**
     * Created only in analysisJson, just before mType is assigned. Since loadWebData is reached
     * only with a non-empty mType, it always finds this object set.
     */
    private PaymentWeb mWebResult;
    // 微信支付宝付款字段
    public static int PAYMENT_WEIXIN = 0;
    /**
     * Pay way and trade way are paired inversely: WeChat is pay way 0 with trade way 1, and Alipay
     * is pay way 1 with trade way 0. The initial values of mPayWay and mTradeWay match the WeChat
     * pair.
     */
    public static int PAYMENT_ZFB = 1;
    public static int TRADE_WEIXIN = 1;
    public static int TRADE_ZFB = 0;
    /**
     * Each new request cancels the previous one first, and onStop cancels it too. A reply that has
     * not arrived when the screen is hidden never reaches onSuccess.
     */
    private ADBaseActivity.MyAsyncTask mLoadTask;
    /**
     * Empty means the settlement entry. analysisJson sets it to the JSON "type" value, which
     * routes the pay button to loadWebData.
     */
    private String mType = "";
    /**
     * Created at the end of onCreate. checkWXPay and both WeChat success branches depend on it.
     */
    private IWXAPI msgApi;

    /**
     * initView must run before either branch, because both write mTxtMoney. The else branch also
     * sets the title, the button text and mType from the intent JSON. Checking the WeChat button
     * after the listeners are attached makes the listener apply the WeChat pair, so the fields and
     * the visible selection agree from the start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置标题
        mTxtTitleContent.setText("缴款");
        mBtnLeft.setVisibility(View.VISIBLE);

        mData = (DriverReceiveRecord) getIntent().getSerializableExtra("datasource");

        initView();

        if (mData != null && !mData.getActualAmount().isEmpty())
        {
            mTxtMoney.setText(mData.getActualAmount());
        }
        else
        {
            // 代表从上一个界面中跳转过来
            // 此时，需要解析intent.data中的json数据
            analysisJson(getIntent());
        }

        mBtnPay.setOnClickListener(mOnClickListener);
        mRBWeixin.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBZfb.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // 默认设置微信支付
        mRBWeixin.setChecked(true);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(this, null);

    }

    @Override
    protected void onPrepareData()
    {
        super.onPrepareData();

    }

    @Override
    protected void onStop()
    {
        // Also cancels a request the user already triggered; after returning to the screen they
        // must tap pay again.
        super.onStop();
        // 取消网络访问
        cancelTask(mLoadTask);
    }

    private void initView()
    {
        mTxtMoney = (TextView) findViewById(R.id.txt_total_pay);
        mRBWeixin = (RadioButton) findViewById(R.id.rb_weixin);
        mRBZfb = (RadioButton) findViewById(R.id.rb_zfb);
        mBtnPay = (Button) findViewById(R.id.btn_go_pay);
    }

    /**
     * Unchecking also fires this listener with isChecked false, and that event is ignored. The
     * fields therefore follow whichever button was most recently checked.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                switch (buttonView.getId())
                {
                    case R.id.rb_zfb:
                        mPayWay = PAYMENT_ZFB;
                        mTradeWay = TRADE_ZFB;
                        break;
                    case R.id.rb_weixin:
                        mPayWay = PAYMENT_WEIXIN;
                        mTradeWay = TRADE_WEIXIN;
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Returns false only when the WeChat pair is selected and the installed WeChat reports a
     * supported API level below the constant 0x22000001. Any Alipay selection passes. Example:
     * WeChat selected with a lower reported level makes the caller show undo_weixin_pay and send
     * nothing.
     */
    private boolean checkWXPay()
    {
        boolean isPaySupported = true;

        if (mPayWay == PAYMENT_WEIXIN)
        {
            if (mTradeWay == TRADE_WEIXIN)
            {
                int wxSupportedVersion = msgApi.getWXAppSupportAPI();
                if (wxSupportedVersion >= 0x22000001)
                {
                    isPaySupported = true;
                }
                else
                {
                    isPaySupported = false;
                }
            }
        }

        ADDebugger.LogDeb(isPaySupported + "");

        return isPaySupported;
    }

    /**
     * A look-only session (Config.isJustHaveLook) goes to the login dialog before any other check.
     * For the pay button, the label text is parsed as a float and must be strictly above zero; a
     * label of "0" shows the dialog instead of paying.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (Config.isJustHaveLook)
            {
                showLoginDialog();

                return;
            }

            if (v.getId() == R.id.btn_go_pay)
            {
                if (Config.isJustHaveLook)
                {
                    createCustomDialog("您尚未正式登录，是否返回登录界面？", "登录",
                            new ADCustomDialog.onPositiveAction()
                            {

                                @Override
                                public void onADDlgPositiveClick()
                                {
                                    startActivity(new Intent(PaymentTypeActivity.this, LoginActivity.class));
                                    finish();

                                }
                            }, "取消", null);
                }
                else
                {
                    // 金额大于0时发起支付
                    if (Float.valueOf(mTxtMoney.getText().toString()) > 0)
                    {
                        if (mType.isEmpty())
                        {
                            // 缴款入口
                            loadData();
                        }
                        else
                        {
                            // 充值入口
                            loadWebData();
                        }
                    }
                    else
                    {
                        createDialog("支付金额不能低于0元", PaymentTypeActivity.this);
                    }
                }
            }
        }
    };

    /**
     * Settlement request. The WeChat support check runs before any network work, so an unsupported
     * WeChat never reaches the server.
     */
    private void loadData()
    {
        // 取消上一次未完成的网络访问
        cancelTask(mLoadTask);

        // 先检查微信是否支持支付
        if (!checkWXPay())
        {
            createCustomDialog(getResources()
                    .getString(R.string.undo_weixin_pay));
            return;
        }

        final String url = ReqUtil.makeRequestUrl(
                Config.IP_ADDRESS,
                "/api/Driver/PutToBePayment")
                + "?UserToken="
                + Config.USERTOKEN;

        // Set before sending so the value is already in place when WeChat later delivers its
        // result to WXPayEntryActivity; loadWebData sets XF instead.
        WXPayEntryActivity.TYPE = WXPayEntryActivity.JK;

        Gson gson = new Gson();

        // 封装成Json数据
        String content = gson.toJson(getDTO());

        mLoadTask = new ADBaseActivity.MyAsyncTask(3, content, 1)
        {

            @Override
            protected void onSuccess(Map<?, ?> map)
            {
                try
                {
                    if (mPayWay == PAYMENT_WEIXIN)
                    {
                        if (mTradeWay == TRADE_WEIXIN)
                        {
                            JSONObject json = new JSONObject(map.get("data")
                                    .toString());
                            if (null != json && !json.has("retcode"))
                            {
                                PayReq req = new PayReq();
                                req.appId = json.getString("AppId");
                                req.partnerId = json.getString("Mch_Id");
                                req.prepayId = json.getString("Prepayid");
                                req.nonceStr = json.getString("NonceStr");
                                req.timeStamp = json.getString("TimeStamp");
                                req.packageValue = json.getString("Package");
                                req.sign = json.getString("Sign");
                                req.extData = "app data"; // 可选
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                msgApi.registerApp(json.getString("AppId"));
                                msgApi.sendReq(req);
                            }
                            else
                            {
                                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                ADToastS("返回错误" + json.getString("retmsg"));
                            }
                        }
                    }
                    else if (mPayWay == PAYMENT_ZFB)
                    {
                        if (mTradeWay == TRADE_ZFB)
                        {
                            // data直接是完整的请求串
                            final String content = map.get("data").toString();
                            // PayTask.pay blocks until Alipay returns, so it runs on a new thread.
                            // The raw result string is posted to mHandler as what 1, and the UI
                            // work happens there rather than on this thread.
                            Runnable payRunnable = new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    PayTask alipay = new PayTask(
                                            PaymentTypeActivity.this);

                                    String result = alipay.pay(content);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;

                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        }
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError()
            {
                super.onTimeoutError();
            }
        };

        mLoadTask.execute(url);

    }

    /**
     * Same flow as loadData, but it posts mWebResult to a different endpoint and sets TYPE to XF.
     * Pay way and trade way are written again here because analysisJson copied them during
     * onCreate, before the user could switch buttons.
     */
    private void loadWebData()
    {
        // 取消上一次未完成的网络访问
        cancelTask(mLoadTask);

        if (!checkWXPay())
        {
            createCustomDialog(getResources()
                    .getString(R.string.undo_weixin_pay));
            return;
        }

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/PutToBePrePaymentRecords");
        url = url + "?UserToken=" + Config.USERTOKEN;

        // 先封装成WEB请求体
        mWebResult.setPaymentWay(mPayWay);
        mWebResult.setTradeWay(mTradeWay);
        // 设置标志量，判断是充值还是续费
        WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;

        Gson gson = new Gson();

        // 封装成Json数据
        String content = gson.toJson(mWebResult);

        mLoadTask = new ADBaseActivity.MyAsyncTask(3, content, 1)
        {
            @Override
            protected void onSuccess(Map<?, ?> map)
            {
                try
                {
                    if (mPayWay == PAYMENT_WEIXIN)
                    {
                        if (mTradeWay == TRADE_WEIXIN)
                        {
                            JSONObject json = new JSONObject(map.get("data")
                                    .toString());
                            if (null != json && !json.has("retcode"))
                            {
                                PayReq req = new PayReq();
                                req.appId = json.getString("AppId");
                                req.partnerId = json.getString("Mch_Id");
                                req.prepayId = json.getString("Prepayid");
                                req.nonceStr = json.getString("NonceStr");
                                req.timeStamp = json.getString("TimeStamp");
                                req.packageValue = json.getString("Package");
                                req.sign = json.getString("Sign");
                                req.extData = "app data"; // 可选
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                msgApi.registerApp(json.getString("AppId"));
                                msgApi.sendReq(req);
                            }
                            else
                            {
                                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                ADToastS("返回错误" + json.getString("retmsg"));
                            }
                        }
                    }
                    else if (mPayWay == PAYMENT_ZFB)
                    {
                        if (mTradeWay == TRADE_ZFB)
                        {
                            // data直接是完整的请求串
                            final String content = map.get("data").toString();
                            Runnable payRunnable = new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    PayTask alipay = new PayTask(
                                            PaymentTypeActivity.this);

                                    String result = alipay.pay(content);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;

                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        }
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError()
            {
                super.onTimeoutError();
            }
        };

        mLoadTask.execute(url);

    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, which is the
     * main thread for this activity field. That lets the Alipay worker trigger toasts and activity
     * starts safely through it.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                {
                    // PayResult is built from the raw string PayTask returned. Only the status
                    // string decides the branch; the value from getResult is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签名验签支付结果
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000"))
                    {

                        // The Alipay outcome is forwarded to the WeChat result screen as
                        // "resultCode": 0 here, -2 on cancel and -1 on any other failure. Only
                        // this success case finishes the current activity.
                        Intent mIntent = new Intent(PaymentTypeActivity.this, WXPayEntryActivity.class);
                        mIntent.putExtra("resultCode", 0);
                        startActivity(mIntent);
                        finish();
                    }
                    else
                    {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000"))
                        {
                            // Status 8000 opens no result screen and leaves the user on this page
                            // with the pay button still available.
                            Toast.makeText(PaymentTypeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        }
                        else
                        {
                            // “6001”代表用户取消支付
                            if (TextUtils.equals(resultStatus, "6001"))
                            {
                                Intent mIntent = new Intent(PaymentTypeActivity.this, WXPayEntryActivity.class);
                                mIntent.putExtra("resultCode", -2);
                                startActivity(mIntent);

                            }
                            else
                            {
                                // 其他值判断为支付失败
                                Intent mIntent = new Intent(PaymentTypeActivity.this, WXPayEntryActivity.class);
                                mIntent.putExtra("resultCode", -1);
                                startActivity(mIntent);
                            }
                        }
                    }
                    break;
                }
                case 2:
                {
                    // Shows msg.obj directly in the toast text, whatever object was posted with
                    // what 2.
                    Toast.makeText(PaymentTypeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the settlement body from mData: the pay amount is the record's actual amount string,
     * and the trade way is sent as text (trade way 1 becomes "1"). Trade number and OpenID are
     * empty, the trade type is fixed at "APP", and the business id is a fixed literal. It also
     * rewrites the amount label and clears WXPayEntryActivity.isNeedCheckAddCar, so calling it
     * changes more than the returned object.
     */
    private PaymentSuccess getDTO()
    {
        PaymentSuccess result = new PaymentSuccess();

        result.setTradeNumber("");
        result.setPayAmount(mData.getActualAmount());
        result.setPaymentWay(mPayWay);

        result.setTradeWay(String.valueOf(mTradeWay));
        ArrayList<BaseOid> list = new ArrayList<BaseOid>();
        // Each detail's PaymentOid is wrapped in its own BaseOid, in list order. An empty detail
        // list yields an empty id list.
        for (DriverReceiveRecordDetail item : mData.getPaymentDetail())
        {
            BaseOid oid = new BaseOid();
            oid.setOId(item.getPaymentOid());
            list.add(oid);
        }
        result.setPaymentOidDetail(list);
        result.setOpenID("");
        result.setTradeType("APP");
        result.setBusinessID("111222444");
        // 向mTxtMoney中更新金额
        mTxtMoney.setText(mData.getActualAmount());

        WXPayEntryActivity.isNeedCheckAddCar = false;

        return result;
    }

    /**
     * Parses the "data" extra for the recharge entry. Type "0" sets the 加车 title, operation type 1
     * and turns the add-car check off. Any other type sets 续费, operation type 0 and turns the
     * check on. Days are read only for type "1", so any other non-"0" type gets the 续费 title with
     * no days. A missing key throws JSONException, which is only printed, and fields set before it
     * keep their values.
     */
    private void analysisJson(Intent mIntent)
    {
        try
        {
            mBtnPay.setText("立即支付");

            // 转换成JSONOBJECT
            JSONObject para;

            para = new JSONObject(mIntent.getStringExtra("data"));
            // 缴款类型 0为加车缴款，1为续费

            mWebResult = new PaymentWeb();
            // If "type" is missing, mType stays empty, and the pay button then takes the
            // settlement path.
            mType = para.getString("type");

            String passtype = "";

            // 0 加车 1 续费缴款
            if (mType.equals("0"))
            {
                mTxtTitleContent.setText("加车");
                // passtype is the reverse of mType: type "0" sends operation type 1, and any other
                // type sends 0.
                passtype = "1";

                WXPayEntryActivity.isNeedCheckAddCar = false;
            }
            else
            {
                mTxtTitleContent.setText("续费");
                passtype = "0";

                WXPayEntryActivity.isNeedCheckAddCar = true;
            }

            // Amounts and counts arrive as strings and are converted here. Example: totalmoney
            // "120.5", maxqty "3" and numofdays "30" with type "1" give pay amount 120.5, car
            // count 3, order days 30 and operation type 0. A non-numeric string throws
            // NumberFormatException, which the JSONException catch does not handle.
            mWebResult.setPayAmount(Double.valueOf(para.getString("totalmoney")));
            mWebResult.setCarCount(Integer.valueOf(para.getString("maxqty")));
            if (mType.equals("1"))
            {
                mWebResult.setOrderDays(Integer.valueOf(para.getString("numofdays")));
            }

            mWebResult.setPaymentWay(mPayWay);
            mWebResult.setTradeWay(mTradeWay);
            mWebResult.setOpenID("");
            mWebResult.setOperationType(Integer.valueOf(passtype));

            // The label shows the original "totalmoney" string, not the parsed double, so "120.50"
            // stays "120.50". The pay button later re-parses this label to check the amount is
            // above zero.
            mTxtMoney.setText(para.getString("totalmoney"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
