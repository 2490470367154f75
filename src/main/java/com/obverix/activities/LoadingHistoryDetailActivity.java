/*
 * Shows one loading record's header, product lines and totals, and lets the user edit the load
 * quantities and submit the record. onPrepareData reads the "oid" extra and loadData fetches the
 * record into mLoading and its lines into itemSource. onRefresh then fills the header, shows the
 * edit panel only for unconfirmed records, redraws the list and recomputes the totals. The edit
 * button sets isEditMode, which enables each row's stepper and a numpad popup. Each value change
 * updates that line's load and sum quantities and the totals. Confirm sends mLoading as JSON
 * through uploadData, and the reply either closes the screen or shows a business dialog.
 */
package com.obverix.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.LoadingDetail;
import com.obverix.models.LoadingHis;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

//********************************
//*  1. 当前页面为装车详情,从 装车历史列表进入
//********************************
public class LoadingHistoryDetailActivity extends BaseActivity implements
        View.OnClickListener {

    // <editor-fold defaultstate="collapsed" desc="全局变量">
    private LinearLayout mHeaderView;
    /**
     * This list carries mHeaderView as a header row above the product lines.
     */
    private ListView mListMain;

    /**
     * Read by getItemView on every bind. Only the edit button sets it, and nothing in this class
     * sets it back to false.
     */
    private boolean isEditMode = false;

    // 日期信息
    private TextView mTxtLoadingDate;
    // 发货单号
    private TextView mTxtLoadingCode;
    // 车辆信息
    private TextView mTxtCar;
    // 发货日期状态
    private TextView mTxtConfirmStatus;
    // 发货确认日期
    private TextView mTxtConfirmDate;
    // 发货确认人
    private TextView mTxtConfirmUser;
    // 总计
    private TextView mTxtTotalPlan;
    /**
     * Each total TextView is filled only by calculateTotal.
     */
    private TextView mTxtTotalBack;
    private TextView mTxtTotalLoad;
    private TextView mTxtTotalSum;

    // 传过来的oid
    private String oid;

    // 获取数据Task
    private ADBaseActivity.MyAsyncTask loadTask;
    // 上传Task
    private ADBaseActivity.MyAsyncTask mUploadTask;

    /**
     * Null until loadData's first success. onRefresh, the edit button and uploadData all use it
     * without a null check.
     */
    private LoadingHis mLoading;
    // 编辑区域
    private View   mViewEdit;
    private Button mBtnEdit;
    private Button mBtnConfirm;

    // 主体list
    private LoadingDetailAdapter mAdapter;
    /**
     * The same list instance is given to the adapter. It is refilled in place by loadData and
     * attached to mLoading as prodTotals before upload, so stepper edits are what get sent.
     */
    private ArrayList<LoadingDetail> itemSource = new ArrayList<LoadingDetail>();
    // 键盘
    public PopupNumpadSimple mEditPadNegative;
    // 记录错误信息
    private ArrayList<String> errorData = new ArrayList<String>();

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="基类继承方法重载">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("装车详情");

        // 列表头部信息
        this.mHeaderView = (LinearLayout) this.mLayoutInflater.inflate(
                R.layout.loadinghis_list_header, null);
        this.mTxtLoadingDate = (TextView) mHeaderView.findViewById(R.id.txt_date);
        this.mTxtLoadingCode = (TextView) mHeaderView.findViewById(R.id.txt_invoice_no);
        this.mTxtCar = (TextView) mHeaderView.findViewById(R.id.txt_truck);
        this.mTxtConfirmStatus = (TextView) mHeaderView.findViewById(R.id.txt_status);
        this.mTxtConfirmDate = (TextView) mHeaderView.findViewById(R.id.txt_confirmed_time);
        this.mTxtConfirmUser = (TextView) mHeaderView.findViewById(R.id.txt_confirmed_name);

       
        // Edit panel that onRefresh shows only while the record's status is "0".
        this.mViewEdit = (View) findViewById(R.id.panel_reedit);
        
        this.mBtnEdit = (Button) findViewById(R.id.btn_edit);
        this.mBtnEdit.setOnClickListener(this);
        this.mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        this.mBtnConfirm.setOnClickListener(this);
        // 总量
        this.mTxtTotalPlan = (TextView) findViewById(R.id.tottal_plan);
        this.mTxtTotalBack = (TextView) findViewById(R.id.total_back);
        this.mTxtTotalLoad = (TextView) findViewById(R.id.total_load);
        this.mTxtTotalSum = (TextView) findViewById(R.id.total_sum);

        this.mListMain = (ListView) findViewById(R.id.list_main);
        this.mListMain.setOnScrollListener(mScrollListener);

        this.mAdapter = new LoadingDetailAdapter();
        this.mAdapter.setDataSource(itemSource);
        // 添加列表头部
        this.mListMain.addHeaderView(this.mHeaderView);
        
        // The header is added before this call, because older Android versions do not allow adding
        // a header after setAdapter.
        mListMain.setAdapter(this.mAdapter);
        this.mAdapter.refresh();
        // 初始化键盘
        this.mEditPadNegative = new PopupNumpadSimple(LoadingHistoryDetailActivity.this,
                2);
        this.mEditPadNegative.setOutsideTouchable(true);
        this.mEditPadNegative.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_numpad_background));
        this.mEditPadNegative.setWidth( mScreenWidth );
        // The pad is as wide as the screen and half as tall as the screen width. For a width of
        // 1080: 1080 / 4 = 270, then 270 * 2 = 540.
        this.mEditPadNegative.setHeight( mScreenWidth / 4 * 2 );

    }

    @Override
    public void onPrepareData() {
        // The record id comes only from the intent. If the extra is missing, string concatenation
        // sends "Oid=null".
        this.oid = getIntent().getStringExtra("oid");
        loadData(oid);

    }

    @Override
    public void onRefresh() {
        // Relies on mLoading, so it is meant to run after loadData has parsed a record.
        mTxtLoadingDate.setText(mLoading.getBillDate());
        mTxtLoadingCode.setText(mLoading.getBillNumber());
        mTxtCar.setText(mLoading.getCarName());
        mTxtConfirmStatus.setText(mLoading.getConfirmStatus().equals("0") ? 
        		ConfirmStatus.UnConfirm.getText() : ConfirmStatus.Confirm.getText());
        // A null confirmation date, or one starting with "000", counts as not confirmed and hides
        // both the time row and the name row.
        if(mLoading.getConfirmDate() == null || mLoading.getConfirmDate().startsWith("000"))
        {
        	mHeaderView.findViewById(R.id.panel_confirmed_time).setVisibility(View.GONE);
        	mHeaderView.findViewById(R.id.panel_confirmed_name).setVisibility(View.GONE);
        }
        else
        {
        	mTxtConfirmDate.setText(mLoading.getConfirmDate());
            mTxtConfirmUser.setText(mLoading.getConfirmUser());
        }
        
        // Editing is offered only while the status is "0", the same test the row list uses for
        // unconfirmed.
        if (mLoading.getConfirmStatus().equals("0")) {
        	mViewEdit.setVisibility(View.VISIBLE);
        }
        else
        {
        	mViewEdit.setVisibility(View.GONE);
        }

        // The list is redrawn before the totals are recomputed, because getItemView rewrites each
        // line's sumQty.
        mAdapter.refresh();

        // 计算合计部分
        calculateTotal(itemSource);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the numpad so it is not left showing over a paused screen.
        if (mEditPadNegative != null && mEditPadNegative.isShowing()) {
            mEditPadNegative.dismiss();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Both requests are cancelled when the screen stops, so neither callback runs later
        // against this screen.
        cancelTask(mUploadTask);
        cancelTask(loadTask);

    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="页面逻辑方法">

    /**
     * 加载传参进来的数据,尤其是oid
     * 
     * @param oid
     *            传递过来的oid信息
     */
    private void loadData(String oid) {
        cancelTask(loadTask);

        // 初始化request url
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/GetGoodsLoadingDetail");

        // 初始化 postBody内容
        String postContent = "UserToken=" + Config.USERTOKEN + "&Oid=" + oid;

        loadTask = new MyAsyncTask(1, postContent, 1) {
            @Override
            protected void onSuccess(Map<?, ?> maps) {
                // The record is replaced. itemSource is cleared and refilled from its prodTotals
                // instead of being reassigned, which keeps the adapter's reference valid.
                LoadingHistoryDetailActivity.this.mLoading = new Gson().fromJson(maps.get(
                        "data").toString(), LoadingHis.class);

                itemSource.clear();
                itemSource.addAll(mLoading.getProdTotals());

                // Called directly so that the header, edit panel and totals follow the new record.
                LoadingHistoryDetailActivity.this.onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);

            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };

        loadTask.execute(url);
    }

    // 上传数据
    public void uploadData(ArrayList<String> codes) {
        cancelTask(mUploadTask);
        // 准备上传数据,修改内容
        this.mLoading.setProdTotals(itemSource);

        // A bill date longer than ten characters is cut down by CommonUtil.spliteDate. This must
        // happen before the URL is built, because the same date goes into the query string.
        if (this.mLoading.getBillDate().length() > 10) {
            this.mLoading.setBillDate(CommonUtil.spliteDate(this.mLoading.getBillDate()));
        }
        // Joins the codes with ";" and drops the last one. For example, ["10010","10010"] becomes
        // "10010;10010;" and then "10010;10010". An empty list stays "".
        String errors = "";
        for (String s : codes) {
            errors += s + ";";
        }
        if (errors.length() > 2)
            errors = errors.substring(0, errors.length() - 1);
        this.mLoading.setConfirmedBizErrCodes(errors);

        // The whole record, including the edited lines and the error codes, is the JSON body.
        String uploadContent = new Gson().toJson(this.mLoading);

        // 初始化request url
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/PutGoodsLoading?");

        // The token and date go in the query string, while the record goes in the body.
        url += "UserToken=" + Config.USERTOKEN + "&date=" + this.mLoading.getBillDate();

        mUploadTask = new MyAsyncTask(3, uploadContent, 1) {
            @Override
            protected void onSuccess(Map<?, ?> maps) {

                String jsondata = maps.get("data").toString();

                // Only a "data" text containing "BizCode" is parsed as BizData. Any other reply is
                // treated as full success.
                if (jsondata.contains("BizCode")) {
                    BizData biz = ADUtils.bindData(jsondata, BizData.class);
                    // For "10010", pressing OK appends "10010" to errorData and resubmits. Because
                    // errorData is never cleared, each further acknowledgement adds another entry.
                    if (biz.getBizCode().equals("10010")) {
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok),
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        errorData.add("10010");
                                        uploadData(errorData);
                                    }
                                }, getString(R.string.action_cancel), null);
                    } else if (biz.getBizCode().equals("10008")) {
                        // For "10008", the screen shows the reply's "msg" text and closes when the
                        // dialog's button is pressed.
                        createCustomDialog(
                                maps.get("msg").toString(), "完成",
                                new ADCustomDialog.onPositiveAction() {
                                    @Override
                                    public void onADDlgPositiveClick() {
                                        finish();
                                    }
                                }, "", null);
                    } else if (biz.getBizCode().equals("10009")) {
                        // For "10009", the message is shown and the screen stays open. Other codes
                        // show nothing.
                        createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok),
                                null, "", null);
                    }
                } else {
                    // 一切成功
                    createCustomDialog(getADString(R.string.msg_operate_success),
                            "完成", new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    finish();
                                }
                            }, "", null);
                }

            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);

            }

            @Override
            protected void onTimeoutError() {
                // On a timeout, the toast replaces the base handling; super is not called here.
                AlertUtil.TostTimeOut(LoadingHistoryDetailActivity.this);
            }

        };

        mUploadTask.execute(url);
    }

    // 计算合计部分 传入数据集合
    private void calculateTotal(ArrayList<LoadingDetail> data) {
        int sumPlan = 0;
        int sumBack = 0;
        int sumLoad = 0;
        int sumTotal = 0;

        for (LoadingDetail item : data) {
            // Lines flagged by isIsDoesParticipate are left out of all four totals.
            if (item.isIsDoesParticipate())
                continue;
            String itemPlan = item.getPlanQty();
            String itemBack = item.getStockQty();
            String itemLoad = item.getToLoadingQty();
            String itemSum = item.getSumQty();

            // Empty text counts as zero. For example, plan values "5", "" and "3" give 8.
            int intPlan = itemPlan.equals("") ? 0 : Integer.parseInt(itemPlan);
            int intBack = itemBack.equals("") ? 0 : Integer.parseInt(itemBack);
            int intLoad = itemLoad.equals("") ? 0 : Integer.parseInt(itemLoad);
            int intSum = itemSum.equals("") ? 0 : Integer.parseInt(itemSum);

            sumPlan += intPlan;
            sumBack += intBack;
            sumLoad += intLoad;
            sumTotal += intSum;

        }

        mTxtTotalPlan.setText("" + sumPlan);
        mTxtTotalBack.setText("" + sumBack);
        mTxtTotalLoad.setText("" + sumLoad);
        mTxtTotalSum.setText("" + sumTotal);

    }

    @Override
    public void onClick(View v) {
        // Submits with whatever codes errorData holds from earlier "10010" acknowledgements.
        if (v.getId() == R.id.btn_confirm) {
            uploadData(errorData);
        } else if (v.getId() == R.id.btn_edit) {
        	 // Editing needs both an unconfirmed status and getIsCanModify to be true. Each failed
        	 // check shows its own message.
        	 if (mLoading.getConfirmStatus().equals("0")) {
        		 if ( ! mLoading.getIsCanModify() )
        		 {
        			 createCustomDialog(getResources().getString(R.string.msg_can_not_modify));
        		 }
        		 else
        		 {
        			 isEditMode = true;
        			 mBtnConfirm.setVisibility(View.VISIBLE);
        			 mBtnEdit.setVisibility(View.GONE);
        			 // Rebinding the rows is what enables their steppers, because getItemView
        			 // checks isEditMode.
        			 mAdapter.refresh();
        		 }
            } else {
                createCustomDialog(getADString(R.string.msg_record_disable));
            }
        }

    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="嵌套class">

    private class ViewHolder {
        private TextView txtName;
        private TextView txtTotal;
        private TextView txtStock;
        private ADStepper stpQuantity;
        private TextView txtSumQuantity;
    }

    private class LoadingDetailAdapter extends BaseCommonAdapter {

        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected View getItemView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder mViewHolder;

            // New rows create and tag a ViewHolder, and recycled rows read it back from the tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LoadingHistoryDetailActivity.this.mLayoutInflater.inflate(
                        R.layout.linear_loading_detail_child_item, null);

                mViewHolder.txtName = (TextView) convertView
                        .findViewById(R.id.txt_itemtype); // 产品名称
                mViewHolder.txtTotal = (TextView) convertView
                        .findViewById(R.id.txt_loading_detail_type);

                mViewHolder.txtStock = (TextView) convertView
                        .findViewById(R.id.txt_itemnum); // 在库
                mViewHolder.stpQuantity = (ADStepper) convertView
                        .findViewById(R.id.stepper_loadvalue); // 装车
                mViewHolder.txtSumQuantity = (TextView) convertView
                        .findViewById(R.id.item_quantity); // 总计

                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final LoadingDetail item = (LoadingDetail) getItem(position);

            mViewHolder.txtName.setText(item.getProductName());
            // The unit name is appended after the product name in the same TextView.
            mViewHolder.txtName.append(CommonUtil.getUnitName(item.getProductUnit(),
                    LoadingHistoryDetailActivity.this));
            mViewHolder.txtTotal.setText(item.getPlanQty()); // 计划
            mViewHolder.txtStock.setText(item.getStockQty());
            // 装车赋值
            mViewHolder.stpQuantity.setEditable(false);
            // Negative values are allowed, and the label cannot be edited directly, so typed
            // values come only from the numpad.
            mViewHolder.stpQuantity.setCanBeNegative(true);
            // The final copy lets the listeners below reach this row's views. Listeners are set
            // again on every bind because rows are recycled.
            final ViewHolder holder = mViewHolder;
            mViewHolder.stpQuantity
                    .setValueChangeListener(new ADStepper.onStatusChangeListener() {
                        @Override
                        public void onValueChange(Object obj, int value) {
                            // The line comes from the stepper's tag, not from the outer item, so a
                            // recycled row updates the line it currently shows.
                            LoadingDetail item = (LoadingDetail) obj;
                            item.setToLoadingQty(String.valueOf(value));
                            int stkQty = Integer.parseInt(item.getStockQty());
                            int loadQty = Integer.parseInt(item.getToLoadingQty());

                            // The sum is stock plus load. For example, stock 12 and load -2 give
                            // 10.
                            String total = String.valueOf(stkQty + loadQty);
                            item.setSumQty(total);

                            holder.txtSumQuantity.setText(item.getSumQty());

                            // Totals are recomputed over all lines after each change.
                            calculateTotal(itemSource);

                        }

                    });

            if (isEditMode) {
                mViewHolder.stpQuantity.setStepperEnable(true);

                // In edit mode, pressing the stepper's label opens the shared numpad for this row.
                mViewHolder.stpQuantity.getLabel().setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    int x = location[0];
                                    int y = location[1];
                                    int stpperheight = holder.stpQuantity.getHeight();

                                    // This is the room below the stepper. If it is larger than the
                                    // pad, y is moved down. For example, a screen 1920 high with a
                                    // stepper 100 high at y 800 leaves 1020, which is more than
                                    // 540, so y becomes 800 + 540 + 100 = 1440.
                                    int widgety = mScreenHeight - stpperheight - y;
                                    if ( widgety > mEditPadNegative.getHeight() )
                                    {
                                    	 y = y + mEditPadNegative.getHeight() + stpperheight;      
                                    }

                                    mEditPadNegative.show(holder.stpQuantity,
                                            v, x, y,
                                            new PopupNumpadSimple.onValueInputListener() {
                                                @Override
                                                public void onValueInput(
                                                        StringBuffer value) {
                                                    // Empty input and a lone "-" both set 0. Any other
                                                    // input is parsed as an integer.
                                                    if (value.length() > 0) {
                                                        if( ! value.toString().equals("-") )
                                                            holder.stpQuantity.setValue(Integer.parseInt(value.toString()));
                                                        else
                                                            holder.stpQuantity.setValue(0);
                                                    } else {
                                                        holder.stpQuantity.setValue(0);
                                                    }
                                                }
                                            });
                                }

                                // Returning false lets the touch carry on to the label's other
                                // handling.
                                return false;
                            }
                        });

            } else {
                // Outside edit mode the stepper is disabled, so the values are read-only.
                mViewHolder.stpQuantity.setStepperEnable(false);
            }

            // The line is attached as the tag before the value is set, because the change listener
            // reads its line from this tag.
            mViewHolder.stpQuantity.setTag(item);
            mViewHolder.stpQuantity.setValue(Integer.parseInt(item
                    .getToLoadingQty()));
            // 重新赋值合计计划
            int stkQty = Integer.parseInt(item.getStockQty());
            int loadQty = Integer.parseInt(item.getToLoadingQty());
            String total = String.valueOf(stkQty + loadQty);
            item.setSumQty(total);
            mViewHolder.txtSumQuantity.setText(item.getSumQty());

            return convertView;
        }

    }

    // </editor-fold>

}
