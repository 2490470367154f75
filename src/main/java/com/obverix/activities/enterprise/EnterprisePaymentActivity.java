/*
 * Shows a payment screen for one order: it fetches the order's detail, lists its items and total,
 * lets the user pick a payment option, then posts a prepay request and hands the reply to the
 * WeChat or Alipay SDK. onCreate wires the views and reads the intent extra "data"; onPrepareData
 * triggers getOrderDetail; the pay button leads to uploadPayOrder. Whether mExtraData contains
 * "Type" picks the group-buy or normal endpoints in both requests. The radio listener writes
 * orderPayWay, which getPayOrder copies into the request body. Alipay's result comes back through
 * mHandler and is forwarded to WXPayEntryActivity as a resultCode.
 */
package com.obverix.activities.enterprise;

import android.app.Activity;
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
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.EnterpriseOrderDetail;
import com.obverix.models.EnterpriseOrderDetailList;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterprisePaymentActivity extends BaseActivity {
	/**
	 * Written by the radio listener alongside orderPayWay; only orderPayWay is read when building
	 * the request.
	 */
	public static int PAYMENT_ZFB = 1;
	public static int PAYMENT_WEIXIN = 0;

	public static int TRADE_ZFB = 0;
	public static int TRADE_WEIXIN = 1;

	/**
	 * Codes sent as PaymentMethod in PayOrder; the radio listener only ever selects 1, 2 or 3.
	 */
	public static int ORDER_NULL = 0;
	public static int ORDER_WEIXIN_PAY = 1;
	public static int ORDER_ZFB_PAY = 2;
	public static int ORDER_CASH = 3;
	public static int ORDER_PUBLIC_NUMBER = 4;

	/**
	 * Defaults equal the WeChat values, matching the radio button that onCreate checks.
	 */
	private int mPayWay = 0;
	private int mTradeWay = 1;
	private int orderPayWay = ORDER_WEIXIN_PAY;

	/**
	 * Kept as fields so each request can cancel its previous run and onStop can cancel both.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask, mGetOrderTask;

	private TextView mTxtOrderNumber;
	private TextView mTxtOrderSum;
	private Button mBtnPay;
	private RadioButton mRBHdfk;
	private RadioButton mRBWeixin, mRBZfb;
	private ListView mListView;
	private EnterpriseOrderDetailAdapter mAdapter;

	private EnterpriseOrderDetail mOrderDetail;
	/**
	 * Holds either a plain order number or a JSON text containing "Type" and "Number"; the
	 * substring test for "Type" decides which.
	 */
	private String mExtraData = "";

	/**
	 * Backing list shared with mAdapter; getOrderDetail clears and refills it on success.
	 */
	private ArrayList<EnterpriseOrderDetailList> mProductList = new ArrayList<EnterpriseOrderDetailList>();
	// 微信支付api
	private IWXAPI msgApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mTxtTitleContent and mBtnLeft are header views inherited from the base class.
		mTxtTitleContent.setText("支付方式");
		mBtnLeft.setVisibility(View.VISIBLE);

		// Must run before the listeners below are attached, because it assigns the button and
		// radio fields they use.
		initView();
		mExtraData = getIntent().getStringExtra("data");
		mBtnPay.setOnClickListener(mOnClickListener);
		mRBWeixin.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBZfb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBHdfk.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// Checked after the listener is registered, so the listener runs and sets all three
		// payment fields to the WeChat values.
		mRBWeixin.setChecked(true);

		// Created without an app id; uploadPayOrder registers the AppId returned by the server
		// before sending a request.
		msgApi = WXAPIFactory.createWXAPI(this, null);

	}

	/**
	 * 支付宝事件
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created while the activity is constructed, so it runs on the main thread; the Alipay thread
	 * posts SDK_PAY_FLAG here so the toasts and activity starts happen on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Reuses the WeChat result screen with resultCode 0 and closes this screen.
					Intent mIntent = new Intent(EnterprisePaymentActivity.this,
							WXPayEntryActivity.class);

					mIntent.putExtra("resultCode", 0);
					startActivity(mIntent);
					finish();

				} else {
					// For status 8000 only a toast saying the result is being confirmed appears,
					// and the user stays on this screen.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(EnterprisePaymentActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值，代表支付失败
						if (TextUtils.equals(resultStatus, "6001")) {
							// Status 6001 maps to resultCode -2 and any other status to -1; in
							// both cases this activity is left open underneath.
							Intent mIntent = new Intent(
									EnterprisePaymentActivity.this,
									WXPayEntryActivity.class);

							mIntent.putExtra("resultCode", -2);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(
									EnterprisePaymentActivity.this,
									WXPayEntryActivity.class);

							mIntent.putExtra("resultCode", -1);
							startActivity(mIntent);
						}
					}
				}
				break;
			}
			// Only shows the message object as text in a toast.
			case SDK_CHECK_FLAG: {
				Toast.makeText(EnterprisePaymentActivity.this, "检查结果为："
						+ msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// Loads the order detail whenever the base class asks for data to be prepared.
		getOrderDetail();
	}

	@Override
	protected void onStop() {
		// Cancelling here keeps late task callbacks from updating views after the screen is no
		// longer visible.
		super.onStop();
		cancelTask(mLoadTask);
		cancelTask(mGetOrderTask);
	}

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the newly checked button is handled; uncheck events are ignored. Checking
			// rb_hdfk changes orderPayWay only, so mPayWay and mTradeWay keep their previous
			// values.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rb_zfb:
					mPayWay = PAYMENT_ZFB;
					mTradeWay = TRADE_ZFB;
					orderPayWay = ORDER_ZFB_PAY;
					break;
				case R.id.rb_weixin:
					mPayWay = PAYMENT_WEIXIN;
					mTradeWay = TRADE_WEIXIN;
					orderPayWay = ORDER_WEIXIN_PAY;
					break;
				case R.id.rb_hdfk:
					orderPayWay = ORDER_CASH;
					break;
				default:
					break;
				}
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Users who are only browsing get a login dialog instead of any payment.
			if (Config.isJustHaveLook) {
				showLoginDialog();
				return;
			}
			switch (v.getId()) {
			case R.id.btn_pay:
				// The total is parsed from the displayed text: "12.50" proceeds, while "0" or
				// "0.00" shows the amount dialog.
				if (Float.valueOf(mTxtOrderSum.getText().toString()) > 0) {
					// The cash option asks for confirmation first; only the "确定" button submits,
					// and the other button has no action attached.
					if (orderPayWay == ORDER_CASH) {
						DialogUtil.createCustomDialog(
								EnterprisePaymentActivity.this,
								getResources().getString(
										R.string.msg_offline_payment), "确定",
								new ADCustomDialog.onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										uploadPayOrder();
									}
								}, "在线支付", null);
					} else {
						uploadPayOrder();
					}
				} else {
					createDialog("支付金额不能低于0元", EnterprisePaymentActivity.this);
				}
				break;
			}
		}
	};

	private void initView() {
		mRBHdfk = (RadioButton) findViewById(R.id.rb_hdfk);
		mRBWeixin = (RadioButton) findViewById(R.id.rb_weixin);
		mRBZfb = (RadioButton) findViewById(R.id.rb_zfb);
		mBtnPay = (Button) findViewById(R.id.btn_pay);

		mListView = (ListView) findViewById(R.id.list_main);
		mAdapter = new EnterpriseOrderDetailAdapter();
		mAdapter.setDataSource(mProductList);
		mListView.setAdapter(mAdapter);

		mTxtOrderNumber = (TextView) findViewById(R.id.txt_order_number);
		mTxtOrderSum = (TextView) findViewById(R.id.txt_order_sum);
	}

	/**
	 * Only WeChat is gated: every other payment option returns true without querying the WeChat
	 * API.
	 */
	private boolean checkWXPay() {
		boolean isPaySupported = true;
		if (orderPayWay == ORDER_WEIXIN_PAY) {
			// minimum WeChat API level that supports payment
			isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
		}
		ADDebugger.LogDeb("" + isPaySupported);
		return isPaySupported;
	}

	/**
	 * For a group-buy extra such as {"Type":…,"Number":"A1"}, it hides rb_hdfk and sends
	 * "UserToken=…&number=A1" to GetGroupBuyOrderDetailByNumber. Otherwise the extra itself is the
	 * number, sent to GetOrderDetailByNumber.
	 */
	private void getOrderDetail() {
		cancelTask(mGetOrderTask);
		String paramStr = null;
		String partUrl = null;
		if (mExtraData.contains("Type")) {
			mRBHdfk.setVisibility(View.GONE);
			try {
				JSONObject jsonObj = new JSONObject(mExtraData);
				String no = jsonObj.getString("Number");
				paramStr = "UserToken=" + Config.USERTOKEN + "&" + "number="
						+ no;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			partUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/CxMall/GetGroupBuyOrderDetailByNumber");
		} else {
			mRBHdfk.setVisibility(View.VISIBLE);
			partUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/CxMall/GetOrderDetailByNumber");
			paramStr = "UserToken=" + Config.USERTOKEN + "&" + "number="
					+ mExtraData;

		}

		mGetOrderTask = new ADBaseActivity.MyAsyncTask(1, paramStr, 1) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				// A "BizCode" anywhere in the data text is treated as a business error: its
				// message is shown and confirming closes the screen.
				if (result.get("data").toString().contains("BizCode")) {
					BizData bizData = new Gson().fromJson(result.get("data")
							.toString(), BizData.class);
					createCustomDialog(bizData.getBizMsg(), "确定",
							new ADCustomDialog.onPositiveAction() {

								@Override
								public void onADDlgPositiveClick() {
									finish();

								}
							}, null, null);
				} else {
					// Cleared before refilling so a repeated load does not duplicate rows.
					mProductList.clear();

					mOrderDetail = new Gson().fromJson(result.get("data")
							.toString(), EnterpriseOrderDetail.class);
					// Switches the amount label to the deposit wording and reveals the deposit
					// note.
					if (mOrderDetail.getPaymentType().equals("1")) {// 需要预支付
						((TextView) findViewById(R.id.txt_money))
								.setText("本商品仅需先付订金，您本次应付金额：");
						findViewById(R.id.txt_despoit)
								.setVisibility(View.VISIBLE);
					}
					for (EnterpriseOrderDetailList item : mOrderDetail
							.getOrderItem()) {
						mProductList.add(item);
					}
					mTxtOrderNumber.setText(mOrderDetail.getNumber());
					// The amount shown here is the text that the pay button later parses and
					// checks.
					mTxtOrderSum.setText(mOrderDetail.getAmount());
					if (!mExtraData.contains("Type")) {
						mRBHdfk.setVisibility(View.VISIBLE);
					}
					// Called after the list is rebuilt so the ListView redraws the new rows.
					mAdapter.notifyDataSetChanged();
				}
			}

			protected void onFailure(Map<?, ?> result) {
				super.onFailure(result);
			}

			protected void onTimeoutError() {
				super.onTimeoutError();
			};
		};
		mGetOrderTask.execute(new String[] { partUrl });
	}

	/**
	 * Cancels any earlier submit, stops with a dialog if WeChat cannot pay, picks the prepay
	 * endpoint by the same "Type" test as getOrderDetail, and puts the token in the URL query. The
	 * body is PayOrder as JSON, e.g. {"Number":"A1","PaymentMethod":1,"OpenID":""}.
	 */
	private void uploadPayOrder() {
		cancelTask(mLoadTask);

		if (!checkWXPay()) {
			createCustomDialog(getResources().getString(
					R.string.undo_weixin_pay));
			return;
		}
		String partUrl = null;
		if (mExtraData.contains("Type")) {
			partUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/CxMall/GBPrePayOrder?");
		} else {
			partUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/CxMall/PrePayOrder?");
		}

		partUrl += "UserToken=" + Config.USERTOKEN;
		final PayOrder payOrder = getPayOrder();
		String info = new Gson().toJson(payOrder);

		// The reply is dispatched on the method captured in payOrder at submit time, so changing
		// the radio while the request runs does not change how the reply is handled.
		mLoadTask = new ADBaseActivity.MyAsyncTask(3, info, 1) {
			protected void onSuccess(Map<?, ?> result) {
				try {
					if (payOrder.getPaymentMethod() == ORDER_WEIXIN_PAY) {

						JSONObject json = new JSONObject(result.get("data")
								.toString());
						// A reply without "retcode" is taken as prepay fields for PayReq; one with
						// it has its "retmsg" logged and shown.
						if (null != json && !json.has("retcode")) {
							PayReq req = new PayReq();
							req.appId = json.getString("AppId");
							req.partnerId = json.getString("Mch_Id");
							req.prepayId = json.getString("Prepayid");
							req.nonceStr = json.getString("NonceStr");
							req.timeStamp = json.getString("TimeStamp");
							req.packageValue = json.getString("Package");
							req.sign = json.getString("Sign");
							req.extData = "app data"; // optional
							// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
							msgApi.registerApp(json.getString("AppId"));
							msgApi.sendReq(req);
						} else {
							Log.d("PAY_GET",
									"返回错误" + json.getString("retmsg"));
							ADToastS("返回错误" + json.getString("retmsg"));
						}
					} else if (payOrder.getPaymentMethod() == ORDER_ZFB_PAY) {
						// The data text is passed to PayTask.pay on a new thread; the returned
						// status string is posted to mHandler as SDK_PAY_FLAG.
						final String content = result.get("data").toString();
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(
										EnterprisePaymentActivity.this);
								String result = alipay.pay(content);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else if (payOrder.getPaymentMethod() == ORDER_CASH) {// 货到付款

						// Cash orders need no SDK: the positive button opens MainTabActivity, and
						// the negative one returns RESULT_OK with the orderback and isGoToMain
						// extras to the caller and closes.
						createCustomDialog("提交成功", "返回首页", new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
								startActivity(new Intent(
										EnterprisePaymentActivity.this,
										MainTabActivity.class));
							}
						}, "企业订单", new ADCustomDialog.onNegativeAction() {
							@Override
							public void onADDlgNegativeClick() {
								Intent mIntent = new Intent();
								mIntent.putExtra("orderback", "orderback");
								mIntent.putExtra("isGoToMain", true);
								setResult(Activity.RESULT_OK, mIntent);
								finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ADToastS("返回错误");
				}
			}

			protected void onTimeoutError() {
				super.onTimeoutError();
			};

			protected void onFailure(Map<?, ?> result) {
				super.onFailure(result);
			}
		};
		mLoadTask.execute(new String[] { partUrl });
	}

	/**
	 * The order number is read back from the displayed TextView, so it is the value getOrderDetail
	 * last set. OpenID is always sent empty.
	 */
	private PayOrder getPayOrder() {
		PayOrder result = new PayOrder();
		result.setNumber(mTxtOrderNumber.getText().toString());
		result.setPaymentMethod(orderPayWay);
		result.setOpenID("");
		return result;
	}

	/**
	 * Fields use capitalised names because Gson takes JSON keys from field names, and the server
	 * reads Number, PaymentMethod and OpenID.
	 */
	class PayOrder {
		private String Number;
		private int PaymentMethod;
		private String OpenID;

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

	/**
	 * Renders each entry of mProductList using a recycled row view.
	 */
	class EnterpriseOrderDetailAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and cache their child views in a ViewHolder tag; recycled
			// rows reuse it.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_enterpriseorderdetail_child, null);
				holder = new ViewHolder();

				holder.img = (ImageView) convertView
						.findViewById(R.id.img_product);
				holder.name = (TextView) convertView
						.findViewById(R.id.txt_product_name);
				holder.desc = (TextView) convertView
						.findViewById(R.id.txt_product_desc);
				holder.address = (TextView) convertView
						.findViewById(R.id.txt_product_address);
				holder.price = (TextView) convertView
						.findViewById(R.id.txt_product_price);
				holder.num = (TextView) convertView
						.findViewById(R.id.txt_product_num);
				holder.sum = (TextView) convertView
						.findViewById(R.id.txt_product_sum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final EnterpriseOrderDetailList data = mProductList.get(position);
			// Final copy so the image callback can reach this row's holder.
			final ViewHolder holder1 = holder;
			ADImageLoader mADImageLoader = new ADImageLoader(
					EnterprisePaymentActivity.this);
			// The image view is tagged with its item so a late image for a row that was since
			// reused for another item is dropped by the tag check below.
			holder.img.setTag(data);
			Drawable image = mADImageLoader.getImage(
					new ADImageLoader.ImageLoaderCallBack() {
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							if (holder1.img.getTag() != data) {
								return;
							}
							if (imageDrawable != null) {
								holder1.img.setImageDrawable(imageDrawable);
							} else {
								holder1.img.setImageResource(R.drawable.dialog_img);
							}
						}
					}, data.getImgUrl(), "");
			// A drawable returned at once is shown directly; otherwise the dialog_img placeholder
			// is set until the callback supplies one.
			if (image != null) {
				ADDebugger.LogDeb("pic is download");
				holder.img.setImageDrawable(image);
			} else {
				ADDebugger.LogDeb("pic is not download");
				holder.img.setImageResource(R.drawable.dialog_img);
			}
			ADDebugger.LogDeb("picurl=" + data.getImgUrl());
			holder.name.setText(data.getName());
			holder.address.setText(data.getProductPlace());
			holder.desc.setText(data.getSpecification());
			// Appending "" turns the quantity into a String before it is set as text.
			holder.num.setText(data.getBuyQty() + "");
			holder.price.setText(data.getPrice());
			holder.sum.setText(data.getAmount());
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getItemView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView img;
		TextView name, desc, address;
		TextView price, num, sum;
	}
}
