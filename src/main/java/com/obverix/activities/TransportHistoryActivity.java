/*
 * Shows a paged list of delivery records, with a collapsible per-product summary panel and a print
 * button on each record. getLoadingData requests pages from the delivery-record endpoint and
 * appends them to mChildSource, which TransportAdapter draws; on page 0 it also rebuilds the
 * summary through setupTotalViews. Two radio buttons switch between the current-day mode (gettype
 * "0") and the chosen-date mode (gettype "1"). Both reset pageIndex and isComplete before
 * reloading, and the scroll listener asks for the next page when the list comes to rest at its
 * last row. Printing chains two requests: getRestaurantStockAndPrint fetches stock, then getSingle
 * fetches the delivery and passes both to a printer helper, adding a signature bitmap when one
 * loads.
 */
package com.obverix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.RefStock;
import com.obverix.models.TransCalulateDetail;
import com.obverix.models.TransFreeDetail;
import com.obverix.models.TransRecycleDetail;
import com.obverix.models.TransReturnDetail;
import com.obverix.models.TransTotalDetail;
import com.obverix.models.Transport;
import com.obverix.models.TransportRecord;
import com.obverix.printer.tormerix.TormeRixPrinterHelper;
import com.obverix.printer.miroad.PrintHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists delivery records; its own item-click callback opens the detail screen for the
 * tapped record.
 */
public class TransportHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Holds the records parsed from the latest response only, because every successful load clears
	 * it first. Only the record at index 0 feeds the visible list.
	 */
	private ArrayList<TransportRecord> mTransportSource = new ArrayList<TransportRecord>();
	/**
	 * Backing list of TransportAdapter. It grows one page at a time and is cleared when page 0 is
	 * reloaded or the mode radio changes.
	 */
	private ArrayList<Transport> mChildSource = new ArrayList<Transport>();

	private ListView mListMain;
	private LinearLayout mBtnShow, mPanelInfo;
	private TextView mTxtTotal;

	private TransportAdapter mAdapter;

	/**
	 * itemParams sizes the product rows inside each list item's send and recycle panels;
	 * countParams sizes each row of the summary stock panel.
	 */
	private LinearLayout.LayoutParams itemParams;
	private AbsListView.LayoutParams countParams;

	private MyAsyncTask mLoadingTask;

	/**
	 * pageIndex is the next page to request and advances only after a full page arrives; pageNum
	 * is the page size. Once isComplete is set, getLoadingData sends no request until something
	 * clears the flag.
	 */
	private int pageIndex = 0, pageNum = 10;
	private boolean isComplete = false;
    private RadioButton mRBCar;
    private RadioButton mRBDate;
    /**
     * Sent as the gettype query value: "0" in current-day mode and "1" in chosen-date mode, set by
     * the radio listener.
     */
    private String gettype="0";
    /**
     * Read from the launch intent under KEY_ROUTE_OID; getStringExtra gives null when the extra is
     * absent. It is passed on to the detail screen as "routeid".
     */
    private String mRouteOid;
    private static final String KEY_ROUTE_OID="routeOid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("送货记录");
        mListMain = (ListView) findViewById(R.id.list_main);
        mAdapter = new TransportAdapter();
        mAdapter.setDataSource(mChildSource);
        mListMain.setAdapter(mAdapter);
        mListMain.setOnScrollListener(mOnScrollListener);
        mListMain.setOnItemClickListener(this);
        mRouteOid = getIntent().getStringExtra(KEY_ROUTE_OID);
        countParams=new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.activity_app_size36));
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.activity_app_size2x));
        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
		// The date text view starts at today's date, and every load reads it back as the date
		// query value.
		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mBtnShow = (LinearLayout) findViewById(R.id.btn_showpanel);
		mBtnShow.setOnClickListener(mClickListener);
		mPanelInfo = (LinearLayout) findViewById(R.id.panel_info);
		mTxtTotal = (TextView) findViewById(R.id.txt_total);
        mRBCar = (RadioButton) findViewById(R.id.rb_car);
        mRBCar.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRBDate = (RadioButton) findViewById(R.id.rb_date);
        mRBDate.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The date panel stays hidden until the date radio button is checked.
        findViewById(R.id.panel_date).setVisibility(View.GONE);
	}
    /**
     * Restarts paging from page 0 for the date shown. isComplete must be cleared first, or
     * getLoadingData would do nothing.
     */
    @Override
	public void onPrepareData() {
		String date = mTxtDateFrom.getText().toString();
		isComplete = false;
		pageIndex = 0;
		getLoadingData(date, pageIndex, pageNum);
	}

	@Override
	public void onRefresh() {
		// The base refresh runs first, then the adapter redraws from mChildSource.
		super.onRefresh();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels all three requests so none of their callbacks update views after the activity
		// stops.
		cancelTask(mLoadingTask);
        cancelTask(mSingleTask);
        cancelTask(getStockTask);
	}

	/**
	 * In the query, pagenum carries the page index and pagesize carries the page size: pageindex 2
	 * with pagenum 10 sends pagenum=2&pagesize=10. When isComplete is already set it sends no
	 * request, and it shows a toast only for pages after 0.
	 */
	private void getLoadingData(String date, final int pageindex,
								final int pagenum) {
		if (!isComplete) {
			// Cancels any earlier load so an older page's response cannot arrive after a newer
			// one.
			cancelTask(mLoadingTask);
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/Driver/GetDeliveryRecord");
			String queryString = "UserToken=" + Config.USERTOKEN + "&date="
					+ date + "&pagenum=" + pageindex + "&pagesize=" + pagenum
					+ "&gettype=" + gettype;
			mLoadingTask = new MyAsyncTask(1,
					queryString, 1) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					try {
						mTransportSource.clear();
						mTransportSource.addAll((ArrayList<TransportRecord>) new Gson()
								.fromJson(map.get("data").toString(),
										new TypeToken<ArrayList<TransportRecord>>() {
										}.getType()));
						// The same data is parsed a second time as raw JSON so setupTotalViews can
						// read the total and summary keys from the first record.
						JSONArray array = new JSONArray(map.get("data").toString());
						ArrayList<Transport> datasource;
                        if (array.length() > 0) {
                            JSONObject json = array.getJSONObject(0);
                            // Only page 0 clears the list and rebuilds the summary; later pages
                            // append to what is already shown.
                            if (pageindex == 0) {
                                mChildSource.clear();
                                setupTotalViews(json);
                            }

                            if (!mTransportSource.isEmpty()){
								// Only the first record's customer details are appended; any
								// further records in the response are not displayed.
								datasource = mTransportSource.get(0).getCustDetail();

								mTxtTotal.setText(mTransportSource.get(0).getDaliyTotalQty());

								if (!datasource.isEmpty()) {
									// With pageNum 10, a page of 10 rows moves pageIndex to 1, so
									// the next scroll asks for page 1. A later page of 4 rows sets
									// isComplete and ends paging.
									if (datasource.size() < pageNum) {
										isComplete = true;
									} else {
										pageIndex++;
									}

									mChildSource.addAll(datasource);
								} else {
									isComplete = true;
								}
							}
							
                        } else {
                            // An empty data array ends paging and sets the total to "0". On page 0
                            // it also clears the list and shows the no-message toast.
                            isComplete = true;
                            if (pageindex == 0) {
                                mChildSource.clear();
                                ADToastS(getString(R.string.no_msg));
                            }
							mTxtTotal.setText("0");
                        }

						onRefresh();
					} catch (Exception e) {
						e.printStackTrace();
						AlertUtil.TostJsonErr(TransportHistoryActivity.this);
					}
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}

				@Override
				protected void onTimeoutError() {
					AlertUtil.TostTimeOut(TransportHistoryActivity.this);
				}
			};
			mLoadingTask.execute(url);
		} else {
			if (pageindex > 0)
				ADToastS("没有更多数据!");
		}
	}

	/**
	 * Ignores starttime and endtime, and reloads from page 0 using the date in the text view.
	 */
	@Override
	public void onDateSwitchChanger(String starttime, String endtime) {
		isComplete = false;
		pageIndex = 0;
		String date = mTxtDateFrom.getText().toString();
		getLoadingData(date, pageIndex, pageNum);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the tapped delivery's oid, the route id and the current list size. Android treats a
     * negative request code like startActivity, so no result comes back here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TransportHistoryDetailActivity.class);
        intent.putExtra("deliveryOid",mChildSource.get(position).getOId());
        intent.putExtra("routeid",mRouteOid);
        int crtSize = mChildSource.size();
        intent.putExtra("crtsize", crtSize);
        startActivityForResult(intent, -1);
    }

    /**
     * Merges four per-product lists into one row per product oid, filling "0" where a list lacks
     * that product. For example, delivered A=5 together with recovered A=2 and B=1 gives rows
     * A(5,2,0,0) and B(0,1,0,0), in the order the products were first seen.
     */
    public void setupTotalViews(JSONObject json) throws JSONException {
        mTotalList = new ArrayList<TotalList>();
        DeliveryDetail = (ArrayList<TransTotalDetail>) ADUtils.bindDataList(json.get("DeliveryTotal"), TransTotalDetail.class);
        // Each summary getString throws JSONException when its key is absent, so a missing summary
        // stops the method before any view is changed.
        json.getString("DeliverySummary");

        RecoverDetail = (ArrayList<TransTotalDetail>) ADUtils.bindDataList(json.get("RecoverTotal"), TransTotalDetail.class);
        json.getString("RecoverSummary");

        ReturnDetail = (ArrayList<TransTotalDetail>) ADUtils.bindDataList(json.get("SZReturnTotal"), TransTotalDetail.class);
        json.getString("SZReturnSummary");

        ReturnPkgDetail = (ArrayList<TransTotalDetail>) ADUtils.bindDataList(json.get("ZZReturnTotal"), TransTotalDetail.class);
        json.getString("ZZReturnSummary");
        LinearLayout mPanelStock = (LinearLayout) findViewById(R.id.panel_stock);

        // Removes the previous rows so that reloading page 0 does not duplicate them.
        mPanelStock.removeAllViews();
        // Delivered products seed the list, with zero in the other three columns.
        for (TransTotalDetail item : DeliveryDetail) {
            TotalList tempList = new TotalList();
            tempList.setKeyOid(item.getProductOid());
            tempList.setName(item.getProductName());
            tempList.setUnit(item.getProductUnit());
            tempList.setDeliveryNum(item.getQty());
            tempList.setRecoverNum("0");
            tempList.setBulkNum("0");
            tempList.setWholeNum("0");
            mTotalList.add(tempList);
        }

        // Linear search by product oid: a match fills the recover column, and no match adds a new
        // row with zeros elsewhere. The bulk and whole passes below repeat this pattern.
        for (TransTotalDetail itemRecover : RecoverDetail) {
            boolean isHas = false;
            for (TotalList itemTotal : mTotalList) {
                if (itemTotal.getKeyOid().equals(itemRecover.getProductOid())) {
                    itemTotal.setRecoverNum(itemRecover.getQty());
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                TotalList newTotal = new TotalList();
                newTotal.setKeyOid(itemRecover.getProductOid());
                newTotal.setName(itemRecover.getProductName());
                newTotal.setUnit(itemRecover.getProductUnit());
                newTotal.setDeliveryNum("0");
                newTotal.setRecoverNum(itemRecover.getQty());
                newTotal.setBulkNum("0");
                newTotal.setWholeNum("0");
                mTotalList.add(newTotal);
            }
        }

        for (TransTotalDetail itemBulk : ReturnDetail) {
            boolean isHas = false;
            for (TotalList itemTotal : mTotalList) {
                if (itemTotal.getKeyOid().equals(itemBulk.getProductOid())) {
                    itemTotal.setBulkNum(itemBulk.getQty());
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                TotalList newTotal = new TotalList();
                newTotal.setKeyOid(itemBulk.getProductOid());
                newTotal.setName(itemBulk.getProductName());
                newTotal.setUnit(itemBulk.getProductUnit());
                newTotal.setDeliveryNum("0");
                newTotal.setRecoverNum("0");
                newTotal.setBulkNum(itemBulk.getQty());
                newTotal.setWholeNum("0");
                mTotalList.add(newTotal);
            }
        }

        for (TransTotalDetail itemWhole : ReturnPkgDetail) {
            boolean isHas = false;
            for (TotalList itemTotal : mTotalList) {
                if (itemTotal.getKeyOid().equals(itemWhole.getProductOid())) {
                    itemTotal.setWholeNum(itemWhole.getQty());
					// The whole-package pass also replaces a matched row's unit with the unit from
					// this list.
					itemTotal.setUnit(itemWhole.getProductUnit());
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                TotalList newTotal = new TotalList();
                newTotal.setKeyOid(itemWhole.getProductOid());
                newTotal.setName(itemWhole.getProductName());
                newTotal.setUnit(itemWhole.getProductUnit());
                newTotal.setDeliveryNum("0");
                newTotal.setRecoverNum("0");
                newTotal.setBulkNum("0");
                newTotal.setWholeNum(itemWhole.getQty());
                mTotalList.add(newTotal);
            }
        }


        for (TotalList item : mTotalList) {
            LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.linear_transhistory_stock, null);
            TextView name = (TextView) ll.findViewById(R.id.txt_name);
            TextView delivery = (TextView) ll.findViewById(R.id.txt_delivery_num);
            TextView recover = (TextView) ll.findViewById(R.id.txt_recover_num);
            TextView bulk = (TextView) ll.findViewById(R.id.txt_bulk_num);
            TextView whole = (TextView) ll.findViewById(R.id.txt_whole_num);
            name.setText(item.getName());
            delivery.setText(item.getDeliveryNum());
            recover.setText(item.getRecoverNum());
            bulk.setText(item.getBulkNum());
            whole.setText(item.getWholeNum());
	        // The unit name is appended after the product name in the same label.
	        name.append(CommonUtil.getUnitName(item.getUnit(), this));
            mPanelStock.addView(ll, countParams);

        }
        TextView mTxtDeliverySum = (TextView) findViewById(R.id.txt_delivery_num_sum);
        TextView mTxtRecoverSum = (TextView) findViewById(R.id.txt_recover_num_sum);
        TextView mTxtWholeSum = (TextView) findViewById(R.id.txt_whole_num_sum);
        TextView mTxtBulkSum = (TextView) findViewById(R.id.txt_bulk_num_sum);

        // Column totals come straight from the summary keys, not from adding up the rows. getInt
        // throws JSONException if a value is missing or not numeric.
        int deliverySum=json.getInt("DeliverySummary");
        int recoverSum=json.getInt("RecoverSummary");
        int wholeSum=json.getInt("ZZReturnSummary");
        int bulkSum=json.getInt("SZReturnSummary");

        mTxtDeliverySum.setText(deliverySum+"");
        mTxtRecoverSum.setText(recoverSum+"");
        mTxtWholeSum.setText(wholeSum+"");
        mTxtBulkSum.setText(bulkSum+"");

    }

    /**
     * First of two chained requests: it fetches the customer's stock for this delivery, then calls
     * getSingle. A parse error only prints a stack trace, so nothing is printed.
     */
    private void getRestaurantStockAndPrint(final Transport item){

        cancelTask(getStockTask);
        // A new list is made on every call, so the list passed to an earlier getSingle is not
        // cleared by this one.
        stockSource = new ArrayList<RefStock>();
        String url= ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetStocksByCust");
        String queryString="UserToken="+Config.USERTOKEN+"&customerOid="+item.getCustomerOid()+"&deliveryOid="+item.getOId();
        getStockTask=new MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                try {
                    stockSource.clear();
                    stockSource.addAll((ArrayList<RefStock>) new Gson().fromJson(
                            map.get("data").toString(), new TypeToken<List<RefStock>>() {
                            }.getType()));
                    getSingle(stockSource,item.getOId());
                } catch (Exception e) {
                    e.printStackTrace();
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


        getStockTask.execute(url);
    }

    /**
     * Fetches the full delivery by oid and prints it together with the stock list, choosing the
     * printer helper through CommonUtil.
     */
    private void getSingle(final ArrayList<RefStock> stockList, String oid){
        cancelTask(mSingleTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetGoodDeliveryDetail");
        String queryString = "UserToken=" + Config.USERTOKEN+"&Oid="+oid;
        mSingleTask = new MyAsyncTask(1, queryString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // The data field here holds a single delivery object, not a list.
                Transport data = new Gson().fromJson(map.get("data").toString(), Transport.class);
                ADDebugger.LogDeb("pic data-->" + data.getSignatureUrl());

                // A null or blank signature URL prints without an image. The printer helper is
                // chosen by CommonUtil.isTormeRix() here and in every branch below.
                if (data.getSignatureUrl() == null || data.getSignatureUrl().trim().equals("")) {
                    if (CommonUtil.isTormeRix()) {
                        TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryActivity.this, "", data, stockList, null);
                    } else {
                        PrintHelper.onXDRecordPrint(TransportHistoryActivity.this, "", data, stockList, mPrintClass, null, Config.USE_BIG_SIZE);
                    }


                } else {
                    // The callback prints with the bitmap when a drawable arrives, and without an
                    // image when the drawable is null.
                    Drawable d = new ADImageLoader(TransportHistoryActivity.this)
                            .getImage(
                                    new ADImageLoader.ImageLoaderCallBack() {
                                        @Override
                                        public void imageLoaded(Drawable drawable) {
                                            if (drawable != null) {
                                                Bitmap bit = ADUtils.drawableToBitmap(drawable);
                                                if (CommonUtil.isTormeRix()) {
                                                    TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryActivity.this, "", data, stockList, bit);
                                                } else {
                                                    PrintHelper.onXDRecordPrint(TransportHistoryActivity.this, "", data, stockList, mPrintClass, bit, Config.USE_BIG_SIZE);
                                                }

                                            }else{
                                                if (CommonUtil.isTormeRix()) {
                                                    TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryActivity.this, "", data, stockList, null);
                                                } else {
                                                    PrintHelper.onXDRecordPrint(TransportHistoryActivity.this, "", data, stockList, mPrintClass, null, Config.USE_BIG_SIZE);
                                                }
                                            }

                                        }
                                    }, data.getSignatureUrl());
                    // A non-null drawable returned directly by getImage is printed at once,
                    // separately from the callback path.
                    if (d != null) {
                        Bitmap bitmap = ADUtils.drawableToBitmap(d);
                        if (CommonUtil.isTormeRix()) {
                            TormeRixPrinterHelper.getInstance().printBSRecordPrint(TransportHistoryActivity.this, "", data, stockList, bitmap);
                        } else {
                            PrintHelper.onXDRecordPrint(TransportHistoryActivity.this, "", data, stockList, mPrintClass, bitmap, Config.USE_BIG_SIZE);
                        }
                    }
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
        mSingleTask.execute(url);
    }

    /**
     * Shows or hides the info panel and the stock title together, and swaps the status icon to
     * match.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btn_showpanel :
					if (mPanelInfo.getVisibility() == View.VISIBLE) {
						mPanelInfo.setVisibility(View.GONE);
						findViewById(R.id.panel_stock_title).setVisibility(View.GONE);
                        ImageView img = (ImageView) findViewById(R.id.btn_status);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.btn_status_close));
					} else {
						mPanelInfo.setVisibility(View.VISIBLE);
						findViewById(R.id.panel_stock_title).setVisibility(View.VISIBLE);
                        ImageView img = (ImageView) findViewById(R.id.btn_status);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.btn_status_open));
					}
					break;
			}
		}
	};

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button acts, because the uncheck event has isChecked false.
            // Both modes clear the lists and reset paging before loading.
            if (isChecked) {
                switch (buttonView.getId()) {

                    case R.id.rb_car:
                        gettype="0";
                		isComplete = false;
                        mTxtDateFrom.setText(ADUtils.getCurrentDate());
                        // Removing the click listener stops the date from being changed while in
                        // current-day mode.
                        mTxtDateFrom.setOnClickListener(null);
                        mTransportSource.clear();
                        mChildSource.clear();
                        mAdapter.notifyDataSetChanged();
                        pageIndex = 0;
                        findViewById(R.id.panel_date).setVisibility(View.GONE);
                        getLoadingData(ADUtils.getCurrentDate(), pageIndex, pageNum);
                        break;
                    case R.id.rb_date:
                        gettype="1";
                        isComplete = false;
                        // Chosen-date mode makes the date text clickable, so a new date can be
                        // picked and then loaded through onDateSwitchChanger.
                        mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
                        mTransportSource.clear();
                        mChildSource.clear();
                        mAdapter.notifyDataSetChanged();
                        pageIndex = 0;
                        findViewById(R.id.panel_date).setVisibility(View.VISIBLE);
                        String date = mTxtDateFrom.getText().toString();
                        getLoadingData(date, pageIndex, pageNum);
                        break;
                }
            }
        }
    };

    // Loads the next page once the list stops scrolling at its last item.
    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops with the last row visible. The isComplete check
            // inside getLoadingData stops extra requests.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                String date = mTxtDateFrom.getText().toString();
                getLoadingData(date, pageIndex, pageNum);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

	/**
	 * Caches each row's views. The ll_send and ll_recycle containers are not cached and are looked
	 * up on every bind.
	 */
	private class ViewHolder {
		ImageView ivFree, ivSign, ivBack;
		TextView txtIsConfirm, txtIsPaid, txtInvoiceDate, txtRestName;
		LinearLayout mSendPanel,mRecyclePanel;
        Button mBtnPrint;
	}

	private class TitleViewHolder {
		TextView mTxtTitle;
		ImageView mImgIndicator;
	}

	/**
	 * Each row is drawn from mChildSource at its position, and recycled views are reused through
	 * ViewHolder tags.
	 */
	private class TransportAdapter extends BaseCommonAdapter {
		 @Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_transporthistory_child, null);
				mViewHolder = new ViewHolder();
				mViewHolder.ivFree = (ImageView) convertView
						.findViewById(R.id.iv_free);
				mViewHolder.ivBack = (ImageView) convertView
						.findViewById(R.id.iv_back);
				mViewHolder.ivSign = (ImageView) convertView
						.findViewById(R.id.iv_sign);
				mViewHolder.txtIsConfirm = (TextView) convertView
						.findViewById(R.id.txt_status);
				mViewHolder.txtIsPaid = (TextView) convertView
						.findViewById(R.id.txt_status_pay);
				mViewHolder.txtInvoiceDate = (TextView) convertView
						.findViewById(R.id.list_invoice_date);
				mViewHolder.txtRestName = (TextView) convertView
						.findViewById(R.id.txt_customer_name);
				mViewHolder.mBtnPrint = (Button) convertView
						.findViewById(R.id.btn_print);
				mViewHolder.mSendPanel = (LinearLayout) convertView
						.findViewById(R.id.panel_send);
                mViewHolder.mRecyclePanel = (LinearLayout) convertView
                        .findViewById(R.id.panel_recycle);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final Transport item = mChildSource.get(position);
			// Confirm status codes "0" to "3" each set their own label text and color; any other
			// value leaves the label as it was.
			if (item.getConfirmStatus().equals("0")) {
				mViewHolder.txtIsConfirm.setTextColor(getResources().getColor(
						R.color.app_color_orange));
				mViewHolder.txtIsConfirm.setText("未确认");
			} else if(item.getConfirmStatus().equals("1")){
				mViewHolder.txtIsConfirm.setTextColor(getResources().getColor(
						R.color.app_color_main_darkgreen));
				mViewHolder.txtIsConfirm.setText("餐厅确认");
			} else if(item.getConfirmStatus().equals("2")){
				mViewHolder.txtIsConfirm.setTextColor(getResources().getColor(
						R.color.app_color_main_darkpurple));
				mViewHolder.txtIsConfirm.setText("系统自动确认");
			} else if(item.getConfirmStatus().equals("3")){
				mViewHolder.txtIsConfirm.setTextColor(getResources().getColor(
						R.color.app_color_main_darkblue));
				mViewHolder.txtIsConfirm.setText("收款确认");
			}

			if (item.isIsPaid()) {
				mViewHolder.txtIsPaid.setTextColor(getResources().getColor(
						R.color.app_color_green));
				mViewHolder.txtIsPaid.setText("已收款");
			} else {
				mViewHolder.txtIsPaid.setTextColor(getResources().getColor(
						R.color.app_color_orange));
				mViewHolder.txtIsPaid.setText("未收款");
			}

			mViewHolder.txtInvoiceDate.setText(item.getDeliveryDateTime());
			mViewHolder.txtRestName.setText(item.getCustomerName());
			// The print button is visible only when Config.BLUESCANSERVICESTART is true.
			if (Config.BLUESCANSERVICESTART) {
				mViewHolder.mBtnPrint.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mBtnPrint.setVisibility(View.GONE);
			}
			// The signature icon shows only for a non-null, non-empty signature URL.
			if (item.getSignatureUrl() != null && !item.getSignatureUrl().equals("")) {
				mViewHolder.ivSign.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.ivSign.setVisibility(View.GONE);
			}
			// The listener is set again on every bind, so a recycled row prints the item it now
			// shows.
			mViewHolder.mBtnPrint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getRestaurantStockAndPrint(item);
				}
			});

			ArrayList<TransCalulateDetail> sendList = item.getCustPrdTotal();
			// The panel is emptied before rows are added, so a recycled view does not pile up rows
			// from earlier items.
			mViewHolder.mSendPanel.removeAllViews();
			if (sendList != null && sendList.size() > 0) {
				RelativeLayout itempanel;
				TextView txtname;
				TextView txtquanity;
				convertView.findViewById(R.id.ll_send).setVisibility(View.VISIBLE);
				for (TransCalulateDetail list : sendList) {
					itempanel = (RelativeLayout) mLayoutInflater.inflate(
							R.layout.linear_translatehis_item, null);
					txtname = (TextView) itempanel
							.findViewById(R.id.txt_itemtype);
					txtquanity = (TextView) itempanel
							.findViewById(R.id.txt_itemnum);
					txtname.setText(list.getProductName());
	                txtname.append(CommonUtil.getUnitName(list.getProductUnit(), TransportHistoryActivity.this));
					txtquanity.setText(list.getDeliveryQty());
					mViewHolder.mSendPanel.addView(itempanel, itemParams);
				}
			}else{
				convertView.findViewById(R.id.ll_send).setVisibility(View.GONE);
			}

            // Recovered products use the same row layout as sent products, showing the recover
            // quantity instead of the delivery quantity.
            ArrayList<TransRecycleDetail> recycleList = item.getRecoverDetail();
            mViewHolder.mRecyclePanel.removeAllViews();
            if(recycleList!=null&&recycleList.size()>0){
                RelativeLayout itempanel;
                TextView txtname;
                TextView txtquanity;
                convertView.findViewById(R.id.ll_recycle).setVisibility(View.VISIBLE);
                for(TransRecycleDetail list:recycleList){
                    itempanel=(RelativeLayout) mLayoutInflater.inflate(R.layout.linear_translatehis_item, null);
                    txtname=(TextView)itempanel.findViewById(R.id.txt_itemtype);
                    txtquanity=(TextView)itempanel.findViewById(R.id.txt_itemnum);
                    txtname.setText(list.getProductName());
                    txtname.append(CommonUtil.getUnitName(list.getProductUnit(), TransportHistoryActivity.this));
                    txtquanity.setText(list.getRecoverQty());
                    mViewHolder.mRecyclePanel.addView(itempanel,itemParams);
                }
            }else{
                convertView.findViewById(R.id.ll_recycle).setVisibility(View.GONE);
            }

			// The return and free lists only switch their icons on or off; their contents are not
			// listed here.
			ArrayList<TransReturnDetail> backList = item.getReturnDetail();
			if (backList != null && backList.size() > 0) {
				mViewHolder.ivBack.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.ivBack.setVisibility(View.GONE);
			}

			ArrayList<TransFreeDetail> freelist = item.getFreeList();
			if (freelist != null && freelist.size() > 0) {
				mViewHolder.ivFree.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.ivFree.setVisibility(View.GONE);
			}

			return convertView;
		}

	};

    /**
     * One summary row per product oid. Quantities stay as the server's strings and are shown
     * unchanged; "0" is filled in for lists that lack the product.
     */
    class TotalList {
        private String keyOid;
        private String name;
        private String deliveryNum;
        private String bulkNum;
        private String wholeNum;
	    private String unit;
        private String recoverNum;

        public String getKeyOid() {
            return keyOid;
        }

        public void setKeyOid(String keyOid) {
            this.keyOid = keyOid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeliveryNum() {
            return deliveryNum;
        }

        public void setDeliveryNum(String deliveryNum) {
            this.deliveryNum = deliveryNum;
        }

        public String getBulkNum() {
            return bulkNum;
        }

        public void setBulkNum(String bulkNum) {
            this.bulkNum = bulkNum;
        }

        public String getWholeNum() {
            return wholeNum;
        }

        public void setWholeNum(String wholeNum) {
            this.wholeNum = wholeNum;
        }

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

        public String getRecoverNum() {
            return recoverNum;
        }

        public void setRecoverNum(String recoverNum) {
            this.recoverNum = recoverNum;
        }
    }

    /**
     * Rebuilt by setupTotalViews on every page-0 load, together with the four detail lists parsed
     * from the first record.
     */
    private ArrayList<TotalList> mTotalList;
    private ArrayList<TransTotalDetail> DeliveryDetail;
    private ArrayList<TransTotalDetail> RecoverDetail;
    private ArrayList<TransTotalDetail> ReturnDetail;
    private ArrayList<TransTotalDetail> ReturnPkgDetail;
    /**
     * Stock fetched for the delivery being printed; it is replaced on each print request.
     */
    private ArrayList<RefStock> stockSource;

    /**
     * Tasks of the print chain. Each is cancelled before it restarts and again in onStop.
     */
    private MyAsyncTask mSingleTask,getStockTask;
}
