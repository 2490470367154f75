/*
 * Shows one driver's goods loading for a chosen day and sends the edited quantities back.
 * getLoadingData fetches a Loading object and fills two lists. Product totals become stepper rows
 * in the list header, and restaurants with their planned products become the adapter rows. Stepper
 * edits change each LoadingDetail in place and refresh the footer totals. uploadData posts the
 * whole Loading, carrying the codes the user has confirmed in errorData. Server business codes
 * either show a notice panel, ask for confirmation or open another screen. onStop cancels both
 * tasks, and onRestart fetches again if the last fetch never reached a callback.
 */
package com.obverix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.activities.driver.CarClean1Activity;
import com.obverix.activities.driver.CleanRecordActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.Loading;
import com.obverix.models.LoadingDetail;
import com.obverix.models.RestLoading;
import com.obverix.models.RestLoadingProduct;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

/**
 * 产品装车
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One numpad popup shared by every product stepper in the header; it is sized in onCreate and
     * dismissed in onPause.
     */
    public PopupNumpadSimple mEditPadNegative;
    /**
     * Product totals from the last fetch; steppers change these items in place, calculateTotal
     * reads them, and uploadData writes them back into mLoading before sending.
     */
    private ArrayList<LoadingDetail> mDetailSource = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter in onCreate, so new data must be loaded with
     * clear and addAll rather than by assigning a new list.
     */
    private ArrayList<RestLoading> mRestSource = new ArrayList<>();

    private MyAsyncTask mUploadTask;
    private MyAsyncTask mLoadingTask;
    /**
     * True from execute until any fetch callback runs; onRestart uses it to refetch a load that
     * onStop cancelled.
     */
    private boolean mLoadingPending;
    private LoadingDetailAdapter detailAdapter;

    private ListView detaiListView;
    private TextView mTxtCarName;
    private LinearLayout mLoadingHeader;
    /**
     * Set from the last non-business fetch response; uploadData mutates and serializes this
     * object, so an upload needs a prior successful fetch.
     */
    private Loading mLoading;
    private LinearLayout mHeaderItems;
    private TextView mTxtTotalPlan;
    private TextView mTxtTotalBack;
    private TextView mTxtTotalLoad;
    private TextView mTxtTotalSum;
    private Button mBtnConfirm;
    /**
     * Business codes the user has accepted; "10010" is appended on each confirmation and the list
     * is cleared only by a successful upload.
     */
    private ArrayList<String> errorData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("装车 ");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("装车记录");
        mBtnRight.setOnClickListener(this);

        // mScreenHeight is used by the numpad touch handler to decide whether there is room below
        // the tapped stepper.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        // The date starts at today; onDateSwitchChanger rejects any earlier date.
        mTxtDateFrom.setText(ADUtils.getCurrentDate());
        mTxtDateFrom.setOnClickListener(mDateTimeClickListener);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        // Inflated without a parent and added as a ListView header, so the product steppers scroll
        // together with the restaurant rows.
        mLoadingHeader = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_header, null);
        detaiListView = (ListView) findViewById(R.id.list_main);
        detaiListView.setHeaderDividersEnabled(false);
        detaiListView.addHeaderView(mLoadingHeader);
        detaiListView.setOnScrollListener(mScrollListener);
        detailAdapter = new LoadingDetailAdapter();
        // The adapter is bound to the still-empty restaurant list; the first successful fetch
        // fills it and onRefresh notifies it.
        detailAdapter.setDataSource(mRestSource);
        detaiListView.setAdapter(detailAdapter);

        mEditPadNegative = new PopupNumpadSimple(this, 2);
        mEditPadNegative.setOutsideTouchable(true);
        mEditPadNegative
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPadNegative.setWidth(mScreenWidth);
        // Integer division happens first, so for a screen width of 1080 the height is 1080/4*2 =
        // 270*2 = 540.
        mEditPadNegative.setHeight(mScreenWidth / 4 * 2);

        mTxtCarName = (TextView) findViewById(R.id.txt_car_name);
        mTxtCarName.setText(Config.CONFIG.getDriverData().getCarName());
        mTxtTotalPlan = (TextView) findViewById(R.id.tottal_plan);
        mTxtTotalBack = (TextView) findViewById(R.id.total_back);
        mTxtTotalLoad = (TextView) findViewById(R.id.total_load);
        mTxtTotalSum = (TextView) findViewById(R.id.total_sum);

        // The initial fetch uses the date text just set, which is today.
        final String date = mTxtDateFrom.getText().toString();
        getLoadingData(date);

    }

    /**
     * 绑定具体数据到具象视图上
     **/
    private void setUpHeaderView() {
        mHeaderItems = (LinearLayout) mLoadingHeader.findViewById(R.id.panle_loading_header);
        // Every call rebuilds all product rows, so clearing first keeps rows from doubling when
        // onRefresh runs again after a new fetch.
        mHeaderItems.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, getADDimen(R.dimen.app_list_height_7x));
        params.topMargin = 2;
        params.bottomMargin = 2;
        for (int i = 0; i < mDetailSource.size(); i++) {
            final LoadingDetail item = mDetailSource.get(i);

            LinearLayout itemview = (LinearLayout) mLayoutInflater.inflate(R.layout
                    .linear_loading_detail_child_item, null);
            TextView proName = (TextView) itemview.findViewById(R.id.txt_itemtype);
            TextView plantotal = (TextView) itemview.findViewById(R.id.txt_loading_detail_type);
            TextView stockqty = (TextView) itemview.findViewById(R.id.txt_itemnum);

            final TextView totalnum = (TextView) itemview.findViewById(R.id.item_quantity);
            final ADStepper stepperquantity = (ADStepper) itemview.findViewById(R.id
                    .stepper_loadvalue);
            stepperquantity.setEditable(false);
            stepperquantity.setCanBeNegative(true);
            // The listener gets the LoadingDetail from the stepper tag set below and recomputes
            // sum = stock + to-load; for stock 5 and a stepper value of -2 the sum becomes 3.
            // Footer totals are refreshed only for items that calculateTotal also counts.
            stepperquantity.setValueChangeListener(new ADStepper.onStatusChangeListener() {

                @Override
                public void onValueChange(Object tag, int value) {
                    final LoadingDetail item = (LoadingDetail) tag;
                    item.setToLoadingQty(String.valueOf(value));
                    // Stock and load quantities must be integer strings here; unlike
                    // calculateTotal, this path has no empty-string guard.
                    int stkQty = Integer.parseInt(item.getStockQty());
                    int loadQty = Integer.parseInt(item.getToLoadingQty());
                    String total = String.valueOf(stkQty + loadQty);
                    item.setSumQty(total);
                    totalnum.setText(item.getSumQty());
                    if (!item.isIsDoesParticipate()) {
                        calculateTotal(mDetailSource);
                    }
                }
            });

            // Touching the stepper label opens the shared numpad, because the stepper itself is
            // set non-editable; returning false lets the touch go on to the label's other
            // handlers.
            stepperquantity.getLabel().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];

                        int stpperheight = stepperquantity.getHeight();
                        // widgety is the space left below the stepper. With screen height 1920,
                        // stepper height 100, y 600 and numpad height 540, widgety is 1220, which
                        // is more than 540, so y becomes 600+540+100 = 1240.
                        int widgety = mScreenHeight - stpperheight - y;
                        if (widgety > mEditPadNegative.getHeight()) {
                            y = y + mEditPadNegative.getHeight() + stpperheight;
                        }
                        mEditPadNegative.show(stepperquantity, v, x, y, new
                                PopupNumpadSimple.onValueInputListener() {
                                    @Override
                                    public void onValueInput(StringBuffer value) {
                                        // Empty input or a lone minus sign sets the value to 0;
                                        // any other input is parsed as an int.
                                        if (value.length() > 0) {
                                            if (!value.toString().equals("-")) {
                                                stepperquantity.setValue(Integer.parseInt(value
                                                        .toString()));
                                            } else {
                                                stepperquantity.setValue(0);
                                            }
                                        } else {
                                            stepperquantity.setValue(0);
                                        }
                                    }
                                });
                    }
                    return false;
                }
            });
            // The tag is set before the initial setValue so that the listener's cast finds the
            // item if setValue notifies it.
            stepperquantity.setTag(item);
            stepperquantity.setValue(Integer.parseInt(item.getToLoadingQty()));
            proName.setText(item.getProductName());
            proName.append(CommonUtil.getUnitName(item.getProductUnit(),this));
            plantotal.setText(item.getPlanQty());
            stockqty.setText(item.getStockQty());

            // The sum is computed here as well as in the listener, so each row shows stock +
            // to-load even before any edit.
            int stkQty = Integer.parseInt(item.getStockQty());
            int loadQty = Integer.parseInt(item.getToLoadingQty());
            String total = String.valueOf(stkQty + loadQty);
            item.setSumQty(total);
            totalnum.setText(item.getSumQty());
            mHeaderItems.addView(itemview, params);
        }
        // Totals are computed once after all rows exist.
        calculateTotal(mDetailSource);
    }

    @Override
    public void onPrepareData() {

    }

    @Override
    public void onRefresh() {
        // Called after a successful fetch: header rows are rebuilt from mDetailSource and the
        // adapter redraws from mRestSource.
        setUpHeaderView();
        detailAdapter.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup so it does not stay attached to a window that is no longer in front.
        if (mEditPadNegative != null && mEditPadNegative.isShowing())
            mEditPadNegative.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both network tasks stop while the screen is hidden; an interrupted fetch leaves
        // mLoadingPending true for onRestart.
        cancelTask(mLoadingTask);
        cancelTask(mUploadTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLoadingPending) {
            getLoadingData(mTxtDateFrom.getText().toString());
        }
    }

    @Override
    public void onDateSwitchChanger(String starttime, String endtime) {
        // Dates are compared as timestamps; a start date before today is refused, the text is
        // reset to today, and the stored picker fields are reset to match.
        long from = ADUtils.convertDateToStamp(starttime);
        long now = ADUtils.convertDateToStamp(ADUtils.getCurrentDate());
        if (from < now) {
            ADToastL(getADString(R.string.msg_loading_date_switch_error));
            mTxtDateFrom.setText(ADUtils.getCurrentDate());

            String[] array = ADUtils.getCurrentDate().split("-");
            mYear = Integer.parseInt(array[0]);
            // The month is stored zero-based, so a month part of 03 becomes 2.
            mMonth = Integer.parseInt(array[1]) - 1;
            mDay = Integer.parseInt(array[2]);
        } else {
            // Uses the text shown in mTxtDateFrom rather than the starttime argument.
            String date = mTxtDateFrom.getText().toString();
            getLoadingData(date);
        }
    }

    /**
     * 获取装车的数据明细
     *
     * @param date 装车日期
     **/

    private void getLoadingData(String date) {
        // Cancels any fetch still running so that a response for an older date cannot overwrite
        // the newer one.
        cancelTask(mLoadingTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetGoodsLoading");

        String queryString = "UserToken=" + Config.USERTOKEN + "&date=" + date;
        mLoadingTask = new MyAsyncTask(1, queryString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                mLoadingPending = false;
                String data = map.get("data").toString();
                // A body holding "BizCode" is a business notice rather than loading data; only
                // codes 10004, 10014 and 10013 switch to the notice panel, and other codes leave
                // the screen unchanged.
                if (data.contains("BizCode")) {
                    BizData biz = ADUtils.bindData(data, BizData.class);
                    if (biz.getBizCode().equals("10004")) {
                        showBizDataNotice(biz);
                    } else if (biz.getBizCode().equals("10014")) {
                        showBizDataNotice(biz);
                    } else if (biz.getBizCode().equals("10013")) {
                        showBizDataNotice(biz);
                    }
                } else {
                    Gson gson = new Gson();
                    mLoading = gson.fromJson(map.get("data").toString(),
                            Loading.class);

                    // Lists are replaced only when the car stock is initialized; otherwise the
                    // user can either open stock initialization with request code 1 or leave the
                    // screen.
                    if (mLoading.isIsStockInit()) {
                        mDetailSource.clear();
                        mDetailSource.addAll(mLoading.getProdTotals());
                        mRestSource.clear();
                        mRestSource.addAll(mLoading.getRestaurants());
                        detaiListView.setVisibility(View.VISIBLE);
                        mBtnConfirm.setVisibility(View.VISIBLE);
                        // Shows the list, confirm button and totals again, reversing what
                        // showBizDataNotice hid.
                        findViewById(R.id.panel_total).setVisibility(View.VISIBLE);
                        findViewById(R.id.lb_notice).setVisibility(View.GONE);
                        onRefresh();
                    } else {
                        createCustomDialog(getString(R.string.please_init_car_stock), getString(R
                                        .string.init_car_stock),
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        // onActivityResult refetches on RESULT_OK without checking
                                        // the request code.
                                        startActivityForResult(new Intent(LoadingActivity.this,
                                                CarClean1Activity.class), 1);
                                    }
                                }, getString(R.string.back_main), new ADCustomDialog
                                        .onNegativeAction() {
                                    @Override
                                    public void onADDlgNegativeClick() {
                                        finish();
                                    }
                                });
                    }
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                mLoadingPending = false;
                String data = map.get("data").toString();
                // A failure body holding "Biz" is parsed as BizData; only code -1 shows a dialog,
                // and that dialog closes the screen. Other bodies fall back to the default failure
                // handling.
                if (data.contains("Biz")) {
                    Gson gson = new Gson();
                    BizData bizData = gson.fromJson(map.get("data").toString(),
                            BizData.class);
                    if (bizData.getBizCode().equals("-1")) {
                        createCustomDialog(bizData.getBizMsg(),
                                "确定",
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        finish();
                                    }
                                }, null, null);
                    }
                } else {
                    super.onFailure(map);
                }
            }

            @Override
            protected void onTimeoutError() {
                mLoadingPending = false;
                AlertUtil.TostTimeOut(LoadingActivity.this);
            }
        };
        // The flag is set before execute so that a cancel in onStop before any callback leaves it
        // true.
        mLoadingPending = true;
        mLoadingTask.execute(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getLoadingData(mTxtDateFrom.getText().toString());
        }
    }

    /**
     * 上传装车数据
     *
     * @param date 装车日期
     **/
    private void uploadData(String date, ArrayList<String> codes) {
        // Cancels any upload still running before a new one starts, for example when the 10010
        // confirmation resubmits.
        cancelTask(mUploadTask);
        // Puts the list the steppers edited back into mLoading, so the serialized body carries the
        // current quantities.
        mLoading.setProdTotals(mDetailSource);

        String errors = "";
        // Codes are joined with ';' and the trailing separator is cut; ["10010"] gives "10010;"
        // and then "10010", and an empty list gives "".
        for (String content : codes) {
            errors += (content + ";");
        }
        if (errors.length() > 2) {
            errors = errors.substring(0, errors.length() - 1);
        }

        mLoading.setConfirmedBizErrCodes(errors);
        // An empty product list stops the upload and shows a dialog instead.
        if (mLoading.getProdTotals().size() == 0) {
            createCustomDialog("没有产品，不能提交，请联系运营人员！");
            return;
        }

        // The whole Loading object, with its products, restaurants and confirmed codes, is the
        // request body; the token goes in the URL, whose path already ends with '?'.
        String uploadContent = new Gson().toJson(mLoading);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutGoodsLoading?");
        url += "UserToken=" + Config.USERTOKEN;
        mUploadTask = new MyAsyncTask(3, uploadContent, 1, 15000) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                String data = map.get("data").toString();
                if (data.contains("BizCode")) {
                    BizData biz = ADUtils.bindData(data, BizData.class);
                    // Code 10010 needs explicit confirmation: on OK the code is added to errorData
                    // and the upload runs again, so the next body lists it in
                    // ConfirmedBizErrCodes.
                    if (biz.getBizCode().equals("10010")) {
                        createCustomDialog(biz.getBizMsg(), getString(R.string
                                        .msg_ok), new ADCustomDialog
                                        .onPositiveAction() {

                            @Override
                            public void onADDlgPositiveClick() {
                                final String date = mTxtDateFrom.getText().toString();
                                errorData.add("10010");
                                uploadData(date, errorData);
                            }

                        }, getString(R.string.action_cancel), null);


                    } else if (biz.getBizCode().equals("10009")) {
                        // Code 10009 only shows the message, and 10014 offers to open the loading
                        // history and close this screen.
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), null, "",
                                null);
                    } else if (biz.getBizCode().equals("10014")) {
                        createCustomDialog(biz.getBizMsg(), "装车记录", new ADCustomDialog
                                .onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                startActivity(new Intent(LoadingActivity.this,
                                        LoadingHistoryActivity.class));
                                finish();
                            }
                        }, getString(R.string.msg_back), null);
                    }
                } else {
                    // A body without BizCode counts as success, so the confirmed codes are cleared
                    // before the result dialog appears.
                    errorData.clear();
                    createCustomDialog(getADString(R.string.msg_operate_success), "查看结果", new
                                    ADCustomDialog.onPositiveAction() {

                                        @Override
                                        public void onADDlgPositiveClick() {
                                            startActivity(new Intent(LoadingActivity.this,
                                                    LoadingHistoryActivity.class));
                                            finish();
                                        }
                                    }, "完成", new ADCustomDialog
                                    .onNegativeAction() {
                                        @Override
                                        public void onADDlgNegativeClick() {
                                            finish();
                                        }
                                    }
                    );
                }
            }

            /*提交失败、给出提醒*/
            @Override
            protected void onFailure(Map<?, ?> map) {
                // Upload failures show only the "msg" field of the result map.
                String msg = map.get("msg").toString();
                createCustomDialog(msg);
            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(LoadingActivity.this);
            }
        };
        mUploadTask.execute(url);
    }

    /**
     * 显示获取的业务提醒信息
     *
     * @param bizData 业务提醒数据
     **/
    private void showBizDataNotice(final BizData bizData) {
        // Hides the list, confirm button and totals and shows the server message, so no loading
        // can be submitted while a notice is active.
        detaiListView.setVisibility(View.GONE);
        mBtnConfirm.setVisibility(View.GONE);
        findViewById(R.id.panel_total).setVisibility(View.GONE);
        findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
        TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
        mTxtHint.setText(bizData.getBizMsg());

        Button mBtnNotice = (Button) findViewById(R.id.btn_notice);
        // The button label and its target follow the code: 10004 opens stock initialization, 10013
        // the record screen and 10014 the loading history; each target closes this screen.
        if (bizData.getBizCode().equals("10004")) {
            mBtnNotice.setText("去回厂点数");
        } else if (bizData.getBizCode().equals("10013")) {
            mBtnNotice.setText("去点数记录");
        } else if (bizData.getBizCode().equals("10014")) {
            mBtnNotice.setText("去装车记录");
        }

        mBtnNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is only called with codes 10004, 10013 or 10014, so the parse and the
                // switch cover every case that reaches it.
                switch (Integer.valueOf(bizData.getBizCode())) {
                    case 10004:
                        startActivity(new Intent(LoadingActivity.this, CarClean1Activity.class));
                        finish();
                        break;
                    case 10013:
                        startActivity(new Intent(LoadingActivity.this, CleanRecordActivity.class));
                        finish();
                        break;
                    case 10014:
                        startActivity(new Intent(LoadingActivity.this,
                                LoadingHistoryActivity.class));
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 计算总数
     *
     * @param list 装车明细
     **/
    private void calculateTotal(ArrayList<LoadingDetail> list) {
        // Sums the four quantity columns over items whose isIsDoesParticipate is false, with empty
        // strings counted as 0. For two items with plan 10 and 4, back 2 and 0, load 8 and 5, the
        // sums are 10 and 5, and the totals read 14, 2, 13 and 15.
        int planTotal = 0;
        int backTotal = 0;
        int loadTotal = 0;
        int sumTotal = 0;

        for (LoadingDetail detail : list) {
            if (!detail.isIsDoesParticipate()) {
                String itemPlan = detail.getPlanQty();
                String itemBack = detail.getStockQty();
                String itemLoad = detail.getToLoadingQty();
                String itemSum = detail.getSumQty();

                int plan = itemPlan.equals("") ? 0 : Integer.parseInt(itemPlan);
                int back = itemBack.equals("") ? 0 : Integer.parseInt(itemBack);
                int load = itemLoad.equals("") ? 0 : Integer.parseInt(itemLoad);
                int sum = itemSum.equals("") ? 0 : Integer.parseInt(itemSum);

                planTotal += plan;
                backTotal += back;
                loadTotal += load;
                sumTotal += sum;
            }
        }
        mTxtTotalPlan.setText("" + planTotal);
        mTxtTotalBack.setText("" + backTotal);
        mTxtTotalLoad.setText("" + loadTotal);
        mTxtTotalSum.setText("" + sumTotal);

    }

    @Override
    public void onClick(View v) {
        // The date is read when the button is clicked and captured by the dialog callback.
        final String date;
        switch (v.getId()) {
            case R.id.btn_confirm:
                date = mTxtDateFrom.getText().toString();
                createCustomDialog("是否确认装车", "确定", new ADCustomDialog
                        .onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        // checkNoData can stop the upload before anything is sent.
                        if (checkNoData(mLoading)) {
                            return;
                        }

                        // Sends with whatever codes were already confirmed; the list is empty
                        // unless an earlier 10010 was accepted without a later success.
                        uploadData(date, errorData);
                    }
                }, "取消", null);
                break;
            // The title's right button opens the loading history without closing this screen.
            case R.id.btn_title_right:
                Intent intent = new Intent(this, LoadingHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds one row per restaurant from mRestSource, each holding its planned products as nested
     * lines.
     */
    class LoadingDetailAdapter extends BaseCommonAdapter {

        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so every field below is reset for the current
            // position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_loading_detail_child, null);
                holder.customer = (TextView) convertView.findViewById(R.id.txt_restaurantname);
                holder.phone = (TextView) convertView.findViewById(R.id.txt_restaurantphone);
                holder.item = (LinearLayout) convertView.findViewById(R.id.panel_send);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RestLoading data = (RestLoading) getItem(position);
            holder.customer.setText(data.getName());
            holder.phone.setText(data.getContactPhone());

            // A listener is attached only when a number is shown. The dial handler reads the text
            // again at confirmation, so a reused row dials its current number, and an empty number
            // shows a notice instead.
            if (!holder.phone.getText().toString().equals("")) {
                holder.phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        createCustomDialog("确定拨打该号码?", getString(R.string.msg_ok), new
                                ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        String num = holder.phone.getText().toString();
                                        if (!num.equals("")) {
                                            // ACTION_CALL places the call directly instead of
                                            // opening the dialer.
                                            Intent intent = new Intent("android.intent" +
                                                    ".action.CALL", Uri.parse("tel:" + num));
                                            startActivity(intent);
                                        } else {
                                            createDialog("没有找到联系电话哦！", LoadingActivity.this);
                                        }
                                    }
                                }, getString(R.string.action_cancel), null);
                    }
                });
            }

            // Nested product lines are cleared before they are rebuilt, because a recycled row
            // still holds the lines of its previous restaurant.
            holder.item.removeAllViews();
            ArrayList<RestLoadingProduct> products = data.getProdPlanDatial();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT,
                    getADDimen(R.dimen.activity_app_size4x));
            params.topMargin = 2;
            params.bottomMargin = 2;
            for (RestLoadingProduct product : products) {
                LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout
                        .list_loading_child_item, null);
                TextView sendtype = (TextView) ll.findViewById(R.id.txt_itemtype);
                TextView itemName = (TextView) ll.findViewById(R.id.txt_loading_detail_type);
                TextView castnum = (TextView) ll.findViewById(R.id.txt_itemnum);
                // Each product line shows the text from getDeliveryType, the product name and the
                // planned quantity.
                sendtype.setText(getDeliveryType(product.getDeliveryType()));
                itemName.setText(product.getProductName());
                castnum.setText(product.getPlanQty());
                holder.item.addView(ll, params);
            }
            return convertView;
        }

        class ViewHolder {
            TextView customer;  // 客户信息
            TextView phone;   // 客户的电话
            LinearLayout item; // 客户的明细
        }
    }
}
