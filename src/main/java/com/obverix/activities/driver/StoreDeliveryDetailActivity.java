/*
 * Shows the details of one delivery order, picked by the "oid" intent extra, and lets the driver
 * confirm the shipment with or without a signature. The header and commodity rows are loaded in
 * getData, which onPrepareData calls. Its success callback fills mDataSource and mList and then
 * calls onRefresh. A confirm button sets isNeedSign and calls postData, whose response fills
 * mPrintData. The flow then goes either to the signature popup (doSignDraw) or straight to the
 * action list (showItemsList). mPrintData and mBitmap are shared by the sign upload, the receive
 * action and the print action, and all of these run only after the confirm post has succeeded.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.ListItem;
import com.obverix.models.StoreDeliveryDetail;
import com.obverix.models.StoreDeliveryDetailList;
import com.obverix.models.StoreDeliveryPrint;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;
import com.obverix.widgets.PopupPicDialogCopy;
import com.obverix.widgets.PopupSign;

import java.util.ArrayList;
import java.util.Map;

public class StoreDeliveryDetailActivity extends  BaseActivity {

	private TextView mTxtOrderNumber;
	private TextView mTxtOrderDate;
	private TextView mTxtWantDate;
	private TextView mTxtCustomerName;
	private TextView mTxtCustomerAddress;
	private TextView mTxtConsignerName;
	private TextView mTxtDeliveryDate;
	private ListView mListView;
	private TextView mBtnConfirm;
	private TextView mBtnConfirmSign;

	/**
	 * Backing list for mAdapter. It is cleared and refilled in place, so the adapter keeps the
	 * same reference and only needs a notify.
	 */
	private ArrayList<StoreDeliveryDetailList> mList = new ArrayList<StoreDeliveryDetailList>();
	private StoreDeliveryAdapter mAdapter;
	private MyAsyncTask mLoadTask;
	private MyAsyncTask mPostTask;
	/**
	 * Null until the detail load succeeds. onRefresh dereferences it, so onRefresh is only called
	 * from that success callback.
	 */
	private StoreDeliveryDetail mDataSource;
	/**
	 * Filled by the confirm-post response. uploadSign and the list actions read it, and they are
	 * reachable only after that response arrives.
	 */
	private StoreDeliveryPrint mPrintData;
	private String oid;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("发货详情");
		// initView must run first, because initData attaches the adapter to the ListView that
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		mTxtOrderNumber = (TextView) findViewById(R.id.txt_order_num);
		mTxtOrderDate = (TextView) findViewById(R.id.txt_order_date);
		mTxtWantDate = (TextView) findViewById(R.id.txt_delivery_date);
		mTxtCustomerName = (TextView) findViewById(R.id.txt_customer_name);
		mTxtCustomerAddress = (TextView) findViewById(R.id.txt_customer_address);
		mTxtConsignerName = (TextView) findViewById(R.id.txt_consigner);
		mTxtDeliveryDate = (TextView) findViewById(R.id.txt_deliery_date);
		mListView = (ListView) findViewById(R.id.list_main);
		mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
		mBtnConfirmSign = (TextView) findViewById(R.id.btn_confirm_sign);

		mBtnConfirm.setOnClickListener(onClickListener);
		mBtnConfirmSign.setOnClickListener(onClickListener);
		
		// The signature button is hidden only when the setting is exactly "0". If the setting is
		// null, the code only logs and the button stays visible, and any other value also leaves
		// it visible.
		if(Config.CONFIG.getIsDeliverySignature() == null){
			ADDebugger.LogDeb("IsDeliverySignature field is null!");
		}else if(Config.CONFIG.getIsDeliverySignature().equals("0")){
			mBtnConfirmSign.setVisibility(View.GONE);
		}
	}

	private void initData() {
		oid = getIntent().getStringExtra("oid");
		mAdapter = new StoreDeliveryAdapter();
		mAdapter.setDataSource(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onPrepareData() {
		getData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the load task is cancelled here. The post and sign tasks are left running.
		cancelTask(mLoadTask);
	}

	@Override
	public void onRefresh() {
		mTxtOrderNumber.setText(mDataSource.getMallOrderNumber());
		mTxtOrderDate.setText(CommonUtil.spliteDate(mDataSource.getOrderDate()));
		mTxtWantDate
				.setText(CommonUtil.spliteDate(mDataSource.getShipDate()));
		mTxtCustomerName.setText(mDataSource.getCustomerName());
		mTxtCustomerAddress.setText(mDataSource.getAddress());
		mTxtConsignerName.setText(mDataSource.getShipMan());
		mTxtDeliveryDate
				.setText(CommonUtil.spliteDate(mDataSource.getShipOrderDate()));
	}

	private void getData() {
		// A previous load still in flight is cancelled, so a repeated call never has two responses
		// writing mList.
		cancelTask(mLoadTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/Api/Driver/GetShipOrderDetailByOid");
		// UserToken and oid are sent as plain query parameters and are not URL-encoded.
		String query = "UserToken=" + Config.USERTOKEN + "&oid=" + oid;
		mLoadTask = new MyAsyncTask(1, query, 1) {
			
			@Override
			protected void onSuccess(Map<?, ?> map) {
				// The "data" entry of the response map is turned back into a string and parsed by
				// Gson into the detail model.
				mDataSource = new Gson().fromJson(map.get("data").toString(),
						StoreDeliveryDetail.class);
				// The rows are replaced before the header is redrawn. notifyDataSetChanged makes
				// the ListView pick up the new contents of the same list object.
				mList.clear();
				mList.addAll(mDataSource.getCommodityList());
				mAdapter.notifyDataSetChanged();
				onRefresh();
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mLoadTask.execute(url);
	}

	private void postData() {
		cancelTask(mPostTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/Api/Driver/PutShipOrder");

		// On this request the token goes in the URL, while oid travels in the JSON body built
		// below.
		url = url + "?UserToken=" + Config.USERTOKEN;

		// Gson serialises this by field name, so the body is a single "oid" property.
		PostData postData = new PostData();
		postData.setOid(oid);

		mPostTask = new MyAsyncTask(3, new Gson().toJson(postData),
				1) {
			
			@Override
			protected void onSuccess(Map<?, ?> map) {
				mPrintData = new Gson().fromJson(map.get("data").toString(),
						StoreDeliveryPrint.class);

				// isNeedSign is read when the response arrives, so it holds whatever the last
				// button click set.
				if(isNeedSign){
					doSignDraw();
				}else {
					showItemsList();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mPostTask.execute(url);

	}

	class PostData {
		private String oid;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

	}

	/**
	 * Set by the click listener right before postData and read in the post's success callback.
	 */
	private boolean isNeedSign = false;
	private Bitmap mBitmap ;
	private PopupSign mPopupSign;
	private MyAsyncTask doSignTask;

	private void doSignDraw() {
		// The width is the dimension in pixels, and the height is that dimension minus 168 pixels;
		// the casts truncate. For example, a height of 500.7 px gives (int) 500, minus 168, so 332
		// rows.
		mBitmap = Bitmap.createBitmap((int)getResources().getDimension(R.dimen.dialog_sign_img_width),
				(int)getResources().getDimension(R.dimen.dialog_sign_img_height) - 84 - 84,Bitmap.Config.ARGB_8888);

		// Confirming uploads the signature, cancelling drops the bitmap, and dismissing always
		// leads on to the action list.
		mPopupSign = new PopupSign(this, mBitmap, new PopupSign.doDimss() {

			@Override
			public void dosth() {


                uploadSign();
			}

			@Override
			public void doCancel() {
				// With the bitmap cleared, a later upload sends an empty photo string and printing
				// receives null.
				mBitmap = null;
			}

			@Override
			public void doDismiss() {
				showItemsList();
			}
		});

		// The popup covers the whole screen.
		mPopupSign.setWidth(mScreenWidth);
		mPopupSign.setHeight(mScreenHeight);
		mPopupSign.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
		// The panel height subtracts 84 only once, and the pixel value is used as it is.
		mPopupSign.mPanelRoot.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dialog_sign_img_height)-84;
		mPopupSign.show(findViewById(R.id.rootview));
	}

	private void uploadSign() {
		// A previous signature upload still in flight is cancelled before a new one starts.
		cancelTask(doSignTask);
		
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/SignedReceipt?");

		// The path already ends in "?", so the token is appended directly without another
		// separator.
		url = url + "UserToken=" + Config.USERTOKEN;

		JsonObject json = new JsonObject();
		// The photo stays empty when no bitmap exists, for example after a cancel.
		String photoBase64 = "";
		if (mBitmap != null) {
			photoBase64 = CommonUtil.convertBitmapToString(mBitmap);
		}

		SignPost mPost = new SignPost();
		// The delivery number comes from the confirm-post response, which is why this upload can
		// only follow a successful postData.
		mPost.setDeliveryNumber(mPrintData.getNumber());
		mPost.setPhoto64Str(photoBase64);

		doSignTask = new MyAsyncTask(3, new Gson().toJson(mPost),
				1) {
			
			// Nothing is done on success; the action list is opened by the popup's dismiss
			// callback instead.
			@Override
			protected void onSuccess(Map<?, ?> map) {

			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		doSignTask.execute(url);
	}

	/**
	 * Gson uses the field names as JSON keys, so the body keys are "DeliveryNumber" and
	 * "photo64Str" with exactly that casing.
	 */
	class SignPost {

		private String DeliveryNumber;
		private String photo64Str;

		public String getDeliveryNumber() {
			return DeliveryNumber;
		}

		public void setDeliveryNumber(String deliveryNumber) {
			DeliveryNumber = deliveryNumber;
		}

		public String getPhoto64Str() {
			return photo64Str;
		}

		public void setPhoto64Str(String photo64Str) {
			this.photo64Str = photo64Str;
		}
	}

	private PopupPicDialogCopy mPop2;

	/**
	 * Builds the success popup. The continue item is always present, the receive item only for
	 * users with the cashier role, and the print item only while BLUESCANSERVICESTART is set.
	 */
	private void showItemsList(){

		ListItem itemDelivery = new ListItem();
		itemDelivery.setTitle("继续发货");
		itemDelivery.setShowPic(false);
		itemDelivery.setButtonColor(getResources().getColor(
				R.color.app_color_orange));
		itemDelivery.setAction(new PopupPicDialogCopy.onclickAction() {

			@Override
			public void doSth() {
				StoreDeliveryDetailActivity.this.finish();
				mPop2.closeWin();
				StoreDeliveryDetailActivity.this.finish();
			}
		});

		ListItem itemReceive = new ListItem();
		itemReceive.setTitle("去收款");
		itemReceive.setShowPic(false);
		itemReceive.setButtonColor(getResources().getColor(
				R.color.app_color_deep_green));
		itemReceive.setAction(new PopupPicDialogCopy.onclickAction() {

			@Override
			public void doSth() {
				Intent intent = new Intent(StoreDeliveryDetailActivity.this,
						DriverReceiveActivity.class);

				// The receive screen gets a date range that runs from getFirstDay() up to today's
				// date.
				String startDate = getFirstDay();
				String endDate = ADUtils.getCurrentDate();
				intent.putExtra("fromDate", startDate);
				intent.putExtra("toDate", endDate);

				intent.putExtra("CustomerName",
						mPrintData.getCustomerName());

				// The customer passed on comes from the print data of the confirm response, not
				// from the loaded detail.
				intent.putExtra("CustomerOid", mPrintData.getCustomerOid());

				StoreDeliveryDetailActivity.this.startActivity(intent);
				mPop2.closeWin();
				StoreDeliveryDetailActivity.this.finish();
			}
		});

		ListItem itemPrint = new ListItem();
		itemPrint.setTitle("打印单据");
		itemPrint.setShowPic(false);
		itemPrint.setButtonColor(getResources().getColor(R.color.app_color_gray));
		itemPrint.setAction(new PopupPicDialogCopy.onclickAction() {

			@Override
			public void doSth() {
				// One of two printer helpers is chosen. Both receive mBitmap, which is null when
				// no signature was drawn or when it was cancelled.
				if(CommonUtil.isTormeRix()){
					TormeRixPrinterHelper.getInstance().printBSInvoice(StoreDeliveryDetailActivity.this,mPrintData,mBitmap);
				}else{
					PrintHelper.doPrintInvoice(StoreDeliveryDetailActivity.this,
							mPrintData, mPrintClass,mBitmap,Config.USE_BIG_SIZE);
				}
			}
		});

		ArrayList<ListItem> listsource = new ArrayList<ListItem>();
		listsource.add(itemDelivery);

		if (CXUserRole.hasRole(CXUserRole.Cashier,Config.CONFIG.getCurrentUserRoles())) {
				listsource.add(itemReceive);
		}

		if (Config.BLUESCANSERVICESTART) {
			listsource.add(itemPrint);
		}



		// The popup is shown full screen over the root view with a centred content area.
		mPop2 = new PopupPicDialogCopy(this, "亲，您的操作已成功!");
		mPop2.setHeight(mScreenHeight);
		mPop2.setWidth(mScreenWidth);
		mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
		mPop2.getContextView().setGravity(Gravity.CENTER);
		mPop2.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmsg_bg));
		mPop2.setListSource(listsource);
		mPop2.show(findViewById(R.id.rootview));
	}
	
	/**
	 * Reads rows straight from the activity's mList by position.
	 */
	class StoreDeliveryAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// A row view is inflated once, and its two TextViews are cached in the tag so recycled
			// rows skip the lookups.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_storedeliverydetail_child, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.txt_name);
				vh.num = (TextView) convertView.findViewById(R.id.txt_num);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}

			StoreDeliveryDetailList data = mList.get(position);
			vh.name.setText(data.getName());
			// The unit name is appended right after the commodity name in the same TextView.
			vh.name.append(CommonUtil.getUnitName(data.getUnit(),
					StoreDeliveryDetailActivity.this));

			vh.num.setText(data.getQty());

			return convertView;
		}
	}

	class ViewHolder {
		TextView name;
		TextView num;
	}

	/**
	 * Both confirm buttons share this listener. It dispatches by view id and differs only in the
	 * isNeedSign value set before postData.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_confirm_sign:
				{
					isNeedSign = true;
					postData();
				}
				break;
				case R.id.btn_confirm:
					isNeedSign = false;
					postData();
					break;
			}

		}
	};
	
}
