/*
 * Shows a driver's shipment records for a chosen date range and lets the driver print or delete
 * single records. getData posts the two dates to the server, parses the reply into a
 * StoreDelivery, and copies its order list and commodity list into the two lists the adapters were
 * given in initData, then redraws both lists and the to-ship count. Row buttons call doPrint or
 * doDelete with the row's delivery id. doPrint fetches the shipment detail and prints it, with a
 * signature image when one can be loaded. After a successful delete, confirming the dialog reloads
 * the list through getData.
 */
package com.obverix.activities.driver;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.StoreDelivery;
import com.obverix.models.StoreDeliveryCountList;
import com.obverix.models.StoreDeliveryList;
import com.obverix.models.Transport;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;

import java.util.ArrayList;
import java.util.Map;

public class StoreDeliveryRecordActivity extends BaseActivity {
	private StoreDelivery mDataSource;
	private StoreDeliveryRecordAdapter mAdapter;
	private StoreDeliveryTotalRecordAdapter mCountAdapter;
	private ListView mListView;
	private ListView mListViewTotal;
	private Button mBtnSearch;
	private TextView mTxtCount;
	/**
	 * Owned by the activity and handed to mAdapter in initData; the adapter reads rows from here
	 * by position, so the list object must stay the same and only its contents change.
	 */
	private ArrayList<StoreDeliveryList> mListData = new ArrayList<StoreDeliveryList>();
	/**
	 * Commodity totals shown by mCountAdapter, kept under the same rule as mListData.
	 */
	private ArrayList<StoreDeliveryCountList> mCountListData = new ArrayList<StoreDeliveryCountList>();
	/**
	 * Each request kind keeps its task so that starting a new one first cancels the previous one
	 * of that kind.
	 */
	private ADBaseActivity.MyAsyncTask mLoadTask;
	private ADBaseActivity.MyAsyncTask mPrintTask;
	private ADBaseActivity.MyAsyncTask mDeleteTask;
	private View mPanelTitle;
	private View mPanelBottom;
	private ImageView mImgPoint;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("发货记录");
		initView();
		initData();
	}

	private void initView()
	{
		mBtnSearch=(Button) findViewById(R.id.btn_search);
		mTxtCount=(TextView) findViewById(R.id.txt_count);
		mListView=(ListView) findViewById(R.id.list_main);
		mTxtDateFrom=(TextView) findViewById(R.id.txt_start_date);
		mTxtDateTo=(TextView) findViewById(R.id.txt_end_date);
		mTxtDateFrom.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		mTxtDateTo.setOnClickListener(mDateTimeClickCompareMonthNoDialogListener);
		// Both ends of the range start at the current date, so the first load covers only today
		// until the user picks other dates.
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		mListViewTotal=(ListView) findViewById(R.id.total_list);
		mPanelTitle=findViewById(R.id.panel_title);
		mPanelBottom=findViewById(R.id.panel_bottom);
		mImgPoint=(ImageView) findViewById(R.id.img_point);
	}

	private void initData()
	{
		mAdapter=new StoreDeliveryRecordAdapter();
		mCountAdapter=new StoreDeliveryTotalRecordAdapter();
		mAdapter.setDataSource(mListData);
		mCountAdapter.setDataSource(mCountListData);
		mListView.setAdapter(mAdapter);
		mListViewTotal.setAdapter(mCountAdapter);
		mBtnSearch.setOnClickListener(onClickListener);
		mPanelBottom.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener=new OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.btn_search:
					getData();
					break;
				case R.id.panel_bottom:
					// The bottom panel toggles the title panel and the totals list together, and
					// swaps the arrow image so it matches the new state.
					if(mPanelTitle.getVisibility()==View.GONE)
					{
						mPanelTitle.setVisibility(View.VISIBLE);
						mImgPoint.setImageDrawable(getResources().getDrawable(R.drawable.btn_status_open));
						mListViewTotal.setVisibility(View.VISIBLE);
					}
					else
					{
						mPanelTitle.setVisibility(View.GONE);
						mImgPoint.setImageDrawable(getResources().getDrawable(R.drawable.btn_status_close));
						mListViewTotal.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onPrepareData()
	{
		getData();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Pending load and print requests are cancelled when the screen stops, so their callbacks
		// do not update this screen once it is no longer visible.
		cancelTask(mLoadTask);
		cancelTask(mPrintTask);
	}

	@Override
	public void onRefresh()
	{
		// The count is joined with an empty string to turn the number into text for the view.
		mTxtCount.setText(mDataSource.getToShipCount()+"");
	}

	private void getData()
	{
		// If checkIsCanLoad returns false, nothing is sent and the previous task is left running.
		if (!checkIsCanLoad()) {
			return;
		}
		cancelTask(mLoadTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetShipRecord");
		// The dates are sent exactly as the text views show them, for example bDate=2024-01-01 if
		// that is the displayed text.
		String param="UserToken="+Config.USERTOKEN+"&bDate="+mTxtDateFrom.getText().toString()+"&eDate="+mTxtDateTo.getText().toString();
		mLoadTask = new ADBaseActivity.MyAsyncTask(1,param,1) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(final Map<?, ?> map)
			{
				if (map != null)
				{
					// The reply's "data" entry is turned back into a string and parsed as a
					// StoreDelivery, which also becomes the source for onRefresh.
					mDataSource=new Gson().fromJson(map.get("data").toString(),StoreDelivery.class);
					// The lists are cleared and refilled instead of replaced, because the adapters
					// hold these same list objects from initData.
					mListData.clear();
					mCountListData.clear();
					mListData.addAll(mDataSource.getOrderList());
					mCountListData.addAll(mDataSource.getCommodityList());
					mAdapter.notifyDataSetChanged();
					mCountAdapter.notifyDataSetChanged();
					onRefresh();
				}
			}

			@Override
			protected void onTimeoutError()
			{
				super.onTimeoutError();
			}

			@Override
			protected void onFailure(Map<?, ?> map)
			{
				super.onFailure(map);
			}

		};
		mLoadTask.execute(url);
	}
	private void doPrint(String oid)
	{
		cancelTask(mPrintTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetShipDetailByOid");
		String param="UserToken="+Config.USERTOKEN+"&Oid="+oid;
		mPrintTask = new ADBaseActivity.MyAsyncTask(1,param,1) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(final Map<?, ?> map) {
				final Transport data= new Gson().fromJson(map.get("data").toString(),Transport.class);
				// The URL is trimmed first, so a value made only of spaces also counts as no
				// signature and the record prints without an image.
				if(data.getSignatureUrl().trim().equals(""))
				{
					// Both branches pass the same record; the printer helper is chosen by
					// CommonUtil.isTormeRix(), and the non-TormeRix path also takes mPrintClass and
					// the big-size flag.
					if(CommonUtil.isTormeRix())
					{
						TormeRixPrinterHelper.getInstance().printBSRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, null);
					}
					else
					{
						PrintHelper.onXDRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, mPrintClass, null,Config.USE_BIG_SIZE);
					}
				}
				else
				{
					// getImage can give back a drawable at once and can also report through the
					// callback. The callback path prints with or without the image, and the
					// return-value path prints only when a drawable came back.
					ADImageLoader loader=new ADImageLoader(StoreDeliveryRecordActivity.this);
					Drawable d=loader.getImage(new ADImageLoader.ImageLoaderCallBack() {

						@Override
						public void imageLoaded(Drawable drawable)
						{
							if(drawable!=null)
							{
								Bitmap bit=ADUtils.drawableToBitmap(drawable);
								if(CommonUtil.isTormeRix())
								{
									TormeRixPrinterHelper.getInstance().printBSRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, bit);
								}
								else
								{
									PrintHelper.onXDRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, mPrintClass, bit,Config.USE_BIG_SIZE);
								}
							}
							else
							{
								if(CommonUtil.isTormeRix())
								{
									TormeRixPrinterHelper.getInstance().printBSRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, null);
								}
								else
								{
									PrintHelper.onXDRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, mPrintClass, null,Config.USE_BIG_SIZE);
								}
							}
						}
					}, data.getSignatureUrl());

					// A null return prints nothing here; printing for that case is left to the
					// callback.
					if(d!=null)
					{
						Bitmap bitmap=ADUtils.drawableToBitmap(d);
						if(CommonUtil.isTormeRix())
						{
							TormeRixPrinterHelper.getInstance().printBSRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, bitmap);
						}
						else
						{
							PrintHelper.onXDRecordPrint(StoreDeliveryRecordActivity.this, "", data, null, mPrintClass, bitmap,Config.USE_BIG_SIZE);
						}
					}
				}
			}

			@Override
			protected void onTimeoutError()
			{
				super.onTimeoutError();
			}

			@Override
			protected void onFailure(Map<?, ?> map)
			{
				super.onFailure(map);
			}

		};
		mPrintTask.execute(url);
	}
	private void doDelete(String oid)
	{
		cancelTask(mDeleteTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/DeleteShipOrder");
		// Here the token goes in the URL query string, for example
		// .../DeleteShipOrder?UserToken=abc, and the record id is sent separately as the JSON
		// body.
		String param="?UserToken="+Config.USERTOKEN;
		url+=param;
		DeletePostData postData=new DeletePostData();
		postData.setOid(oid);
		mDeleteTask = new ADBaseActivity.MyAsyncTask(3,new Gson().toJson(postData),1) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(final Map<?, ?> map)
			{
				if(map!=null)
				{
					String temp=map.get("data").toString();
					// The reply counts as a success only when its "data" text does not contain
					// "BizCode". Confirming the success dialog reloads the records so the deleted
					// one disappears.
					if(!temp.contains("BizCode"))
					{
						createCustomDialog("删除成功", "确定", new ADCustomDialog.onPositiveAction() {

							@Override
							public void onADDlgPositiveClick()
							{
								getData();
							}
						}, null, null);

					}
					else
					{
						// For a business error the message comes from BizData, and confirming the
						// dialog closes this screen instead of reloading.
						BizData data=new Gson().fromJson(map.get("data").toString(), BizData.class);
						createCustomDialog(data.getBizMsg(), "确定", new ADCustomDialog.onPositiveAction() {

							@Override
							public void onADDlgPositiveClick()
							{
								StoreDeliveryRecordActivity.this.finish();
							}
						}, null, null);
					}
				}
			}

			@Override
			protected void onTimeoutError()
			{
				super.onTimeoutError();
			}

			@Override
			protected void onFailure(Map<?, ?> map)
			{
				super.onFailure(map);
			}

		};
		mDeleteTask.execute(url);
	}

	/**
	 * Body of the delete request. Gson names the JSON key after the field, so the capitalised
	 * field gives {"Oid":"..."}.
	 */
	class DeletePostData
	{
		private String Oid;

		public String getOid()
		{
			return Oid;
		}

		public void setOid(String oid)
		{
			Oid = oid;
		}
	}

	/**
	 * Builds one row per entry in mListData, reusing recycled row views through the ViewHolder
	 * kept in the view's tag.
	 */
	class StoreDeliveryRecordAdapter extends BaseCommonAdapter
	{

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			if (convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.list_storedeliveryrecord_child, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.txt_rest_name);
				vh.btnPrint = (TextView) convertView.findViewById(R.id.btn_print);
				vh.btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
				vh.detail = (LinearLayout) convertView.findViewById(R.id.panel_list);

				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners below capture this row's record and send its
			// delivery id.
			final StoreDeliveryList data=mListData.get(position);
			vh.name.setText(data.getCustomerName());
			// Print is offered only while Config.BLUESCANSERVICESTART is true. INVISIBLE hides the
			// button but keeps its space, so the row layout does not shift.
			if(Config.BLUESCANSERVICESTART)
			{
				vh.btnPrint.setVisibility(View.VISIBLE);
				vh.btnPrint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						doPrint(data.getDeliveryOId());
					}
				});
			}
			else
			{
				vh.btnPrint.setVisibility(View.INVISIBLE);
			}
			// Delete appears only when getIsCanUpdate() is 1. The width is set in both branches
			// because a recycled view may still carry the zero width from an earlier row.
			if(data.getIsCanUpdate()==1)
			{
				vh.btnDelete.setVisibility(View.VISIBLE);
				vh.btnDelete.getLayoutParams().width=(int) getResources().getDimension(R.dimen.activity_app_size5x);
				vh.btnDelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						doDelete(data.getDeliveryOId());
					}
				});
			}
			else
			{
				vh.btnDelete.setVisibility(View.INVISIBLE);
				// Setting the width to zero lets the hidden button stop taking space in the row.
				vh.btnDelete.getLayoutParams().width=0;
			}
			// Recycled rows still hold the detail layout of their last row, so it is removed
			// before a freshly inflated one is added. Each bind therefore shows exactly one detail
			// block.
			vh.detail.removeAllViews();
			LinearLayout ll=(LinearLayout) mLayoutInflater.inflate(R.layout.list_storedeliveryrecord_child_item, null);
			TextView name = (TextView) ll.findViewById(R.id.txt_name);
			TextView num = (TextView) ll.findViewById(R.id.txt_num);
			TextView deliverydate = (TextView) ll.findViewById(R.id.txt_delivery_date);
			TextView status = (TextView) ll.findViewById(R.id.txt_status);
			TextView payment = (TextView) ll.findViewById(R.id.txt_payment);
			name.setText(data.getName());
			// The unit name is appended to the product name, so the name view shows both together.
			name.append(CommonUtil.getUnitName(data.getUnit(), StoreDeliveryRecordActivity.this));
			num.setText(data.getQty() + "");
			deliverydate.setText(data.getOrderDate());
			// The confirm type is parsed as an integer: 0 shows orange, and 1 to 3 show green with
			// their own labels. Any other number leaves the status view as inflated, since the
			// detail layout is new on every bind.
			switch (Integer.valueOf(data.getConfirmType()))
			{
				case 0:
					status.setText("未确认");
					status.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case 1:
					status.setText("餐厅确认");
					status.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 2:
					status.setText("系统自动确认");
					status.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 3:
					status.setText("收款确认");
					status.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
			}

			// Payment type follows the same scheme as the confirm type: 0 is orange, 1 to 3 are
			// green, and other values leave the inflated default.
			switch (Integer.valueOf(data.getPaymentType()))
			{
				case 0:
					payment.setText("未支付");
					payment.setTextColor(getResources().getColor(R.color.app_color_orange));
					break;
				case 1:
					payment.setText("线上支付");
					payment.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 2:
					payment.setText("线下支付");
					payment.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
				case 3:
					payment.setText("现场收款");
					payment.setTextColor(getResources().getColor(R.color.app_color_green));
					break;
			}

			vh.detail.addView(ll);
			return convertView;
		}
		class ViewHolder
		{
			TextView name;
			TextView btnPrint;
			TextView btnDelete;
			LinearLayout detail;
		}
	}

	/**
	 * Builds the totals rows from mCountListData, each showing a product name with its unit name
	 * and quantity. Rows are recycled the same way as in the record adapter.
	 */
	class StoreDeliveryTotalRecordAdapter extends BaseCommonAdapter
	{

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			if (convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.list_storedeliveryrecord_child_total, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.txt_name);
				vh.num = (TextView) convertView.findViewById(R.id.txt_num);

				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			final StoreDeliveryCountList data=mCountListData.get(position);
			vh.name.setText(data.getName());
			vh.name.append(CommonUtil.getUnitName(data.getUnit(), StoreDeliveryRecordActivity.this));
			// The quantity is joined with an empty string to turn it into text; setText with an
			// int would be taken as a resource id instead.
			vh.num.setText(data.getQty() + "");
			return convertView;
		}

		class ViewHolder
		{
			TextView name;
			TextView num;
		}
	}
}
