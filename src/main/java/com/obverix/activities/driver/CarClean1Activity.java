/*
 * Runs the vehicle count screen, where a driver checks counted quantities for three tabs (bad,
 * well and return goods) that share one list, one adapter and one set of total panels. Data is
 * loaded by getData into datasource and three backing lists; onRefresh then fills the totals and
 * selects the first tab. The point field is the shared state: the radio listener sets it, and the
 * adapter, the stepper listener and calculateTotal all branch on it to pick a list and a totals
 * object. Editing a stepper updates that row's item and its difference, then recomputes the tab
 * totals. Confirming posts the whole record through uploadRecordData, and business codes in the
 * reply lead to dialogs, navigation or a confirmed resubmission.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.LoadingHistoryActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.CleanRecord;
import com.obverix.models.GoodsInventoryDetail;
import com.obverix.models.GoodsReturnDetail;
import com.obverix.widgets.AniIndicator;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车盘点Activity
 *
 */
public class CarClean1Activity extends BaseActivity {

    /**
     * Parsed record from the last successful load; stays null until one arrives, which is why both
     * upload methods check it before use.
     */
    private CleanRecord datasource;

    // 坏点更新，好点更新,退货更新
    private ArrayList<GoodsInventoryDetail> InventoryWellDetail;
    /**
     * The three backing lists are created empty in initData, so the adapter reports zero rows
     * until a load fills them.
     */
    private ArrayList<GoodsInventoryDetail> InventoryBadDetail;
    private ArrayList<GoodsReturnDetail> ReturnDetail;

    private TextView mTxtCarName;
    private TextView mTxtDate;
    private AniIndicator mIndicator;
    private View mPanelAlert;

    private RadioButton mRBUnused;
    private RadioButton mRBUsed;
    private RadioButton mRBBack;

    private ListView mListView;
    private Button mBtnConfirm;
    /**
     * 点的合计统计
     **/
    private TextView mTxtBadNum; // badbooknum
    private TextView mTxtBadActualNum; // badactualnum
    private TextView mTxtBadDiffNum; // baddiffnum

    private TextView mTxtWellNum; // wellbooknum
    private TextView mTxtWellActualNum; // wellactualnum
    private TextView mTxtWellDiffNum; // welldiffnum

    /**
     * onRefresh fills these four, in order, from the return totals' book, inventory, diff and bulk
     * quantities.
     */
    private TextView mTxtReturnWholeUseNum; // book---whole use
    private TextView mTxtReturnWholeUnUseNum; // actual--whole unuse
    private TextView mTxtReturnBulkUseNum; // diff---bulk use
    private TextView mTxtReturnBulkUnUseNum; // bulk use -- bulk unuse

    private View mPanelTitleBad;
    private View mPanelTitleWell;
    private View mPanelTitleReturn;

    private LinearLayout mPanelTotalBad;
    private LinearLayout mPanelTotalWell;
    private LinearLayout mPanelTotalReturn;

    /**
     * Created in initView and notified whenever point changes, because getCount and getItemView
     * read whichever list point selects.
     */
    private Adapter adapter;
    // 是坏点还是好点标识 0:坏点 ，1:好点 ,2 退货
    private int point = BAD_POINT;
    /**
     * Tab codes, compared by value in every branch; any point value other than WELL_POINT or
     * RETURN_POINT makes the adapter fall back to the bad list.
     */
    public static int BAD_POINT = 0;
    public static int WELL_POINT = 1;
    public static int RETURN_POINT = 2;

    // 确定
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Shared by the confirm button and the title bar's right button. Confirm only uploads
            // after the dialog's positive action. The title button opens the record list without
            // finishing this screen.
            switch (arg0.getId()) {
                case R.id.btn_confirm:
                    createCustomDialog("是否确认清点", "确定",
                            new ADCustomDialog.onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    uploadRecordData();
                                }
                            }, "取消", null);
                    break;
                case R.id.btn_title_right:
                    Intent intent = new Intent(CarClean1Activity.this,
                            CleanRecordActivity.class);
                    CarClean1Activity.this.startActivity(intent);
                    break;
            }
        }
    };
    private MyAsyncTask mLoadingTask;
    private MyAsyncTask uploadCleanDataTask;


    /**
     * Reacts only to the button that becomes checked, so one tab switch runs exactly one branch.
     * Each branch sets point before notifyDataSetChanged so the adapter redraws from the newly
     * selected list. It then hides all six header and total panels and shows the pair for the
     * chosen tab.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            if (isChecked) {
                switch (viewId) {
                    case R.id.rbtn_clean_unused:
                        // The indicator index matches the tab order: 0 for bad, 1 for well, 2 for
                        // return.
                        mIndicator.setStateChange(0);
                        point = BAD_POINT;
                        adapter.notifyDataSetChanged();
                        setPanelsGone();
                        mPanelTitleBad.setVisibility(View.VISIBLE);
                        mPanelTotalBad.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtn_clean_uesd:
                        mIndicator.setStateChange(1);
                        point = WELL_POINT;
                        adapter.notifyDataSetChanged();
                        setPanelsGone();
                        mPanelTitleWell.setVisibility(View.VISIBLE);
                        mPanelTotalWell.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtn_clean_back:
                        mIndicator.setStateChange(2);
                        point = RETURN_POINT;
                        adapter.notifyDataSetChanged();
                        setPanelsGone();
                        mPanelTitleReturn.setVisibility(View.VISIBLE);
                        mPanelTotalReturn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class supplies the title views used here, so super.onCreate must run first.
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("回厂点数");
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setOnClickListener(mOnClickListener);
        mBtnRight.setText("点数记录");
        // initData must run before initView, because the adapter attached in initView reads the
        // three lists through getCount.
        initData();
        initView();
    }

    private void initData() {
        InventoryWellDetail = new ArrayList<GoodsInventoryDetail>();
        InventoryBadDetail = new ArrayList<GoodsInventoryDetail>();
        ReturnDetail = new ArrayList<GoodsReturnDetail>();
    }

    /**
     * Looks up every view, attaches the listeners, sets up the numeric popup and leaves only the
     * bad-tab panels visible, matching point's initial value.
     */
    private void initView() {
        mTxtDate = (TextView) findViewById(R.id.txt_data);
        mTxtCarName = (TextView) findViewById(R.id.txt_car_name);

        mIndicator = (AniIndicator) findViewById(R.id.indicator);
        // Three spaces, one for each radio tab.
        mIndicator.setSpaceCount(3);
        mIndicator.setIndicatorColor(getResources().getColor(
                R.color.app_color_orange));

        mPanelAlert = findViewById(R.id.panel_alert);

        mRBUnused = (RadioButton) findViewById(R.id.rbtn_clean_unused);
        mRBUnused.setOnCheckedChangeListener(mCheckedChangeListener);
        mRBUsed = (RadioButton) findViewById(R.id.rbtn_clean_uesd);
        mRBUsed.setOnCheckedChangeListener(mCheckedChangeListener);
        mRBBack = (RadioButton) findViewById(R.id.rbtn_clean_back);
        mRBBack.setOnCheckedChangeListener(mCheckedChangeListener);

        mListView = (ListView) findViewById(R.id.list_main);
        adapter = new Adapter();
        mListView.setAdapter(adapter);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(mOnClickListener);
        // mEditPad is inherited. It is the numeric popup opened from a stepper label in the
        // adapter.
        mEditPad = new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        // Integer division runs first: a 1080-pixel-wide screen gives 1080 / 4 = 270, times 2 =
        // 540 pixels tall.
        mEditPad.setHeight(mScreenWidth / 4 * 2);

        mPanelTitleBad = findViewById(R.id.title_bad);
        mPanelTitleWell = findViewById(R.id.title_well);
        mPanelTitleReturn = findViewById(R.id.title_return);

        mPanelTotalBad = (LinearLayout) findViewById(R.id.panel_total_bad);
        mTxtBadNum = (TextView) findViewById(R.id.txt_total_bad_book_num);
        mTxtBadActualNum = (TextView) findViewById(R.id.txt_total_bad_clean_num);
        mTxtBadDiffNum = (TextView) findViewById(R.id.txt_total_bad_diff_num);

        mPanelTotalWell = (LinearLayout) findViewById(R.id.panel_total_well);
        mTxtWellNum = (TextView) findViewById(R.id.txt_total_well_book_num);
        mTxtWellActualNum = (TextView) findViewById(R.id.txt_total_well_clean_num);
        mTxtWellDiffNum = (TextView) findViewById(R.id.txt_total_well_diff_num);

        mPanelTotalReturn = (LinearLayout) findViewById(R.id.panel_total_return);
        mTxtReturnWholeUseNum = (TextView) findViewById(R.id.txt_total_whole_use);
        mTxtReturnWholeUnUseNum = (TextView) findViewById(R.id.txt_total_whole_unuse);
        mTxtReturnBulkUseNum = (TextView) findViewById(R.id.txt_total_bulk_use);
        mTxtReturnBulkUnUseNum = (TextView) findViewById(R.id.txt_total_bulk_unuse);

        // Only the bad panels stay visible, because point starts at BAD_POINT.
        mPanelTitleWell.setVisibility(View.GONE);
        mPanelTitleReturn.setVisibility(View.GONE);
        mPanelTotalWell.setVisibility(View.GONE);
        mPanelTotalReturn.setVisibility(View.GONE);

    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // Loading starts here rather than in onCreate, so the views built in initView already
        // exist when the result is drawn.
        getData();
    }

    @Override
    protected void onRefresh() {
        // Requires datasource to be non-null. In the code shown it is called only after a record
        // has been parsed.
        mTxtDate.setText(ADUtils.getCurrentDate());
        mTxtCarName.setText(datasource.getCarName());

        // The totals arrive from the server as strings and are shown without conversion.
        mTxtBadNum.setText(datasource.getBadTotal().getBookTotalQty());
        mTxtBadActualNum.setText(datasource.getBadTotal().getInvTotalQty());
        mTxtBadDiffNum.setText(datasource.getBadTotal().getDiffTotalQty());

        mTxtWellNum.setText(datasource.getWellTotal().getBookTotalQty());
        mTxtWellActualNum.setText(datasource.getWellTotal().getInvTotalQty());
        mTxtWellDiffNum.setText(datasource.getWellTotal().getDiffTotalQty());

        mTxtReturnWholeUseNum.setText(datasource.getReturnTotal()
                .getBookTotalQty());
        mTxtReturnWholeUnUseNum.setText(datasource.getReturnTotal()
                .getInvTotalQty());
        mTxtReturnBulkUseNum.setText(datasource.getReturnTotal()
                .getDiffTotalQty());
        mTxtReturnBulkUnUseNum.setText(datasource.getReturnTotal()
                .getBulkTotalQty());

        // Checking the first tab runs the radio listener when that button was not already checked.
        // This resets the screen to the bad tab and redraws the list.
        mRBUnused.setChecked(true);
    }

    /**
     * Shows an overlay with the server's message, plus a button whose label and target depend on
     * the business code. getData calls it only for the three codes handled below, so the integer
     * parse in the click handler always sees one of those values.
     */
    public void showAlertPanel(final BizData bizData) {
        mPanelAlert.setVisibility(View.VISIBLE);
        final View mViewNotice = findViewById(R.id.lb_notice);
        mViewNotice.setVisibility(View.VISIBLE);
        TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
        mTxtHint.setText(bizData.getBizMsg());
        Button btnNotice = (Button) findViewById(R.id.btn_notice);
        if (bizData.getBizCode().equals("10011")) {
            btnNotice.setText("去点数记录");
        } else if (bizData.getBizCode().equals("10016")) {
            btnNotice.setText("去车辆盘点记录");
        } else if (bizData.getBizCode().equals("10054")) {
            btnNotice.setText("去装车记录");
        }
        btnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 10016 and 10054 this screen finishes after navigating. For 10011 it stays
                // open beneath the record list.
                switch (Integer.valueOf(bizData.getBizCode())) {
                    case 10011:// 可查看点数记录跳转页面
                        Intent i1 = new Intent(CarClean1Activity.this,
                                CleanRecordActivity.class);
                        CarClean1Activity.this.startActivity(i1);
                        break;
                    case 10016:// 可查看盘点记录跳转页面
                        Intent intent = new Intent(CarClean1Activity.this,
                                InventoryRecordsActivity.class);
                        CarClean1Activity.this.startActivity(intent);
                        CarClean1Activity.this.finish();
                        break;
                    case 10054:// 可查看装车历史跳转页面
                        Intent i = new Intent(CarClean1Activity.this,
                                LoadingHistoryActivity.class);
                        CarClean1Activity.this.startActivity(i);
                        CarClean1Activity.this.finish();

                        break;
                }
            }
        });

    }

    /**
     * Loads the record for the current user. The previous task is passed to cancelTask before the
     * field is replaced, so an earlier load's callbacks are not tied to the new one.
     */
    private void getData() {
        cancelTask(mLoadingTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/Api/Driver/GetInventoryQuery");
        String querysString = "UserToken=" + Config.USERTOKEN;
        // The query string is given to the task as its second argument, and the URL is passed at
        // execute.
        mLoadingTask = new MyAsyncTask(1, querysString, 1) {

            @Override
            protected void onSuccess(Map<?, ?> result) {

                // A reply whose data contains BizCode is a business notice rather than a record.
                // Only the three listed codes show the overlay; any other code leaves the screen
                // empty.
                String dta = result.get("data").toString();
                if (dta.contains("BizCode")) {
                    BizData biz = ADUtils.bindData(dta, BizData.class);
                    if (biz.getBizCode().equals("10011")) {
                        showAlertPanel(biz);
                    } else if (biz.getBizCode().equals("10016")) {
                        showAlertPanel(biz);
                    } else if (biz.getBizCode().equals("10054")) {
                        showAlertPanel(biz);
                    }
                } else {
                    // Clearing and then adding keeps a reload from appending duplicates. addAll
                    // copies element references, so the stepper later edits the same item objects
                    // returned by the parsed record at load time.
                    datasource = new Gson().fromJson(result.get("data")
                            .toString(), CleanRecord.class);
                    InventoryWellDetail.clear();
                    InventoryBadDetail.clear();
                    ReturnDetail.clear();
                    InventoryWellDetail.addAll(datasource
                            .getInventoryWellDetail());
                    InventoryBadDetail.addAll(datasource.getInventoryBadDetail());
                    ReturnDetail.addAll(datasource.getReturnDetail());
                    onRefresh();
                }
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                // A failure payload mentioning Biz is parsed as a business notice. Only code -1
                // shows a dialog, and confirming it closes the screen; other codes do nothing. A
                // payload without Biz falls through to the base handling.
                String bizDataString = result.get("data").toString();

                if (bizDataString.contains("Biz")) {
                    BizData bizData = new Gson().fromJson(bizDataString,
                            BizData.class);
                    if (bizData.getBizCode().equals("-1")) {
                        createCustomDialog(bizData.getBizMsg(), "确定",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        finish();
                                    }
                                }, null, null);
                    }
                } else {
                    super.onFailure(result);
                }
            }

            @Override
            protected void onTimeoutError() {
                // Base timeout handling runs first, then a timeout toast is shown.
                super.onTimeoutError();
                ADToastS(getResources()
                        .getString(R.string.msg_network_timeout));
            }
        };
        mLoadingTask.execute(url);

    }

    /**
     * Rebuilds the counted and difference totals from every row on each call, so earlier totals
     * are overwritten rather than added to. Rows flagged by isIsDoesParticipate are skipped, and
     * empty strings count as zero. For example, rows (inv "7", diff "-3"), (inv "", diff "") and a
     * flagged row (inv "5") give invTotal 7 and diffTotal -3.
     */
    private void calculateTotal(ArrayList<GoodsInventoryDetail> InventoryDetail) {
        int invTotal = 0;
        int diffTotal = 0;

        for (GoodsInventoryDetail item : InventoryDetail) {
            if (item.isIsDoesParticipate()) {
                continue;
            }

            String itemqty = item.getInventoryQty();
            int quantity = itemqty.equals("") ? 0 : Integer.parseInt(itemqty);
            invTotal += quantity;

            String itemdiff = item.getDiffQty();
            int diff = itemdiff.equals("") ? 0 : Integer.parseInt(itemdiff);
            diffTotal += diff;
        }
        // 每次计算点数总量都把total都洗一遍,不要重复相加.
        if (point == BAD_POINT) {
            datasource.getBadTotal().setInvTotalQty(String.valueOf(invTotal));
            datasource.getBadTotal()
                    .setDiffTotalQty(String.valueOf(diffTotal));

            mTxtBadActualNum.setText(datasource.getBadTotal().getInvTotalQty());
            mTxtBadDiffNum
                    .setText(datasource.getBadTotal().getDiffTotalQty());
        } else if (point == WELL_POINT) {
            datasource.getWellTotal().setInvTotalQty(String.valueOf(invTotal));
            datasource.getWellTotal()
                    .setDiffTotalQty(String.valueOf(diffTotal));

            mTxtWellActualNum
                    .setText(datasource.getWellTotal().getInvTotalQty());
            mTxtWellDiffNum
                    .setText(datasource.getWellTotal().getDiffTotalQty());

        } else if (point == RETURN_POINT) {
            // For returns, only the model totals are updated; the return total labels are left as
            // onRefresh set them.
            datasource.getReturnTotal().setInvTotalQty(String.valueOf(invTotal));
            datasource.getReturnTotal()
                    .setDiffTotalQty(String.valueOf(diffTotal));
        }
    }

    /**
     * Hides every header and total panel so the tab listener can show exactly one pair afterward.
     */
    private void setPanelsGone() {
        mPanelTitleBad.setVisibility(View.GONE);
        mPanelTitleWell.setVisibility(View.GONE);
        mPanelTitleReturn.setVisibility(View.GONE);

        mPanelTotalBad.setVisibility(View.GONE);
        mPanelTotalWell.setVisibility(View.GONE);
        mPanelTotalReturn.setVisibility(View.GONE);
    }

    // 确认提交大点数记录接口
    private void uploadDetailData() {
        // Same upload sequence as uploadRecordData, except that the body is Gson's output used
        // directly. On code 10010 its confirmation resends through uploadRecordData, not through
        // this method.
        cancelTask(uploadCleanDataTask);

        if (datasource == null) {
            createCustomDialog(getResources().getString(R.string.no_data),
                    "确定", new ADCustomDialog.onPositiveAction() {

                        @Override
                        public void onADDlgPositiveClick() {
                        }
                    }, null, null);
            return;
        }

        // A record with all three detail lists empty is refused locally, and no request is sent.
        if (datasource.getInventoryWellDetail().size() == 0
                && datasource.getInventoryBadDetail().size() == 0
                && datasource.getReturnDetail().size() == 0) {
            createCustomDialog("没有产品，无法提交，请联系运营人员！", "确定",
                    new ADCustomDialog.onPositiveAction() {

                        @Override
                        public void onADDlgPositiveClick() {
                        }
                    }, null, null);
            return;
        }
        // The endpoint path ends with a question mark, and the token is concatenated after the
        // built URL.
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/Api/Driver/PutInventory?");
        url = url + "UserToken=" + Config.USERTOKEN;

        // 传递服务器接受到确定以后确定的弹窗信息
        if (errorData.size() > 0) {
            String errors = "";
            for (String content : errorData) {
                errors += content + ";";
            }
            if (errors.length() > 2) {
                errors = errors.substring(0, errors.length() - 1);
            }
            // 提交数据
            datasource.setConfirmedBizErrCodes(errors);
        }

        String jObject = new Gson().toJson(datasource);
        // The serialized record is passed as the request body argument, and the URL is passed at
        // execute.
        uploadCleanDataTask = new MyAsyncTask(3, jObject, 1) {

            @Override
            protected void onSuccess(Map<?, ?> result) {
                String dta = result.get("data").toString();
                // Codes 10011 and 10016 offer to open the matching record list, and either button
                // closes this screen. Code 10010 asks for confirmation before resending. Any other
                // code does nothing.
                if (dta.contains("BizCode")) {
                    final BizData biz = ADUtils.bindData(dta, BizData.class);
                    if (biz.getBizCode().equals("10011")) {
                        createCustomDialog(biz.getBizMsg(), "查看单据",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        // 可查看点数记录跳转页面
                                        CarClean1Activity.this
                                                .startActivity(new Intent(
                                                        CarClean1Activity.this,
                                                        CleanRecordActivity.class));
                                        CarClean1Activity.this.finish();
                                    }
                                }, "返回主界面",
                                new ADCustomDialog.onNegativeAction() {

                                    @Override
                                    public void onADDlgNegativeClick() {
                                        CarClean1Activity.this.finish();
                                    }
                                });
                    } else if (biz.getBizCode().equals("10016")) {
                        createCustomDialog(biz.getBizMsg(), "查看单据",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        // 可查看盘点记录跳转页面
                                        CarClean1Activity.this
                                                .startActivity(new Intent(
                                                        CarClean1Activity.this,
                                                        InventoryRecordsActivity.class));
                                        CarClean1Activity.this.finish();
                                    }
                                }, "返回主界面",
                                new ADCustomDialog.onNegativeAction() {

                                    @Override
                                    public void onADDlgNegativeClick() {
                                        CarClean1Activity.this.finish();
                                    }
                                });
                    } else if (biz.getBizCode().equals("10010")) {
                        DialogUtil.createCustomDialog(CarClean1Activity.this,
                                biz.getBizMsg(), "确定",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        // 提交数据
                                        errorData.add(biz.getBizCode());
                                        uploadRecordData();
                                    }
                                }, "取消", null);
                    }
                } else {
                    // RESULT_OK is set before the dialog, so the caller receives it whichever way
                    // this screen closes.
                    setResult(RESULT_OK);
                    createCustomDialog(getResources().getString(R.string.msg_operate_success), "操作成功!",
                            new ADCustomDialog.onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    CarClean1Activity.this.finish();
                                }
                            }, "", null);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);

            }

            @Override
            protected void onNetworkError() {
                super.onNetworkError();

            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
                ADToastS(getResources().getString(R.string.msg_network_timeout));
            }
        };
        uploadCleanDataTask.execute(url);
    }

    /**
     * Business codes the driver has agreed to override. They are only ever appended, then joined
     * into ConfirmedBizErrCodes on each upload.
     */
    private ArrayList<String> errorData = new ArrayList<String>();

    // 提交点的数据
    private void uploadRecordData() {
        // Posts the full record, including the edited row quantities, and routes the server's
        // reply. It is reached from the confirm dialog and again from its own 10010 handler.
        cancelTask(uploadCleanDataTask);
        // With no loaded record there is nothing to send, so a notice is shown and the method
        // returns.
        if (datasource == null) {
            createCustomDialog(getResources().getString(R.string.no_data),
                    "确定", null, null, null);
            return;
        }

        if (datasource.getInventoryWellDetail().size() == 0
                && datasource.getInventoryBadDetail().size() == 0
                && datasource.getReturnDetail().size() == 0) {
            createCustomDialog("没有产品，不能提交，请联系运营人员！", "确定",
                    new ADCustomDialog.onPositiveAction() {

                        @Override
                        public void onADDlgPositiveClick() {
                        }
                    }, null, null);
            return;
        }

        // The URL is built the same way as in uploadDetailData: the token is appended after the
        // trailing question mark.
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/Api/Driver/PutInventory?");
        url = url + "UserToken=" + Config.USERTOKEN;
        // 传递服务器接受到确定以后确定的弹窗信息
        String reuslt = "";
        // After one 10010 confirmation this yields "10010". After two it yields "10010;10010",
        // because errorData keeps growing across retries.
        if (errorData.size() > 0) {
            String errors = "";
            for (String content : errorData) {
                errors += content + ";";
            }
            if (errors.length() > 2) {
                errors = errors.substring(0, errors.length() - 1);
            }
            // 提交数据
            datasource.setConfirmedBizErrCodes(errors);
        }

        JSONObject jObj = null;
        try {
            // Gson's output is parsed into a JSONObject and serialized again to form the request
            // body.
            jObj = new JSONObject(new Gson().toJson(datasource));
            reuslt = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The previous upload was passed to cancelTask at the top of this method, before this
        // field is replaced.
        uploadCleanDataTask = new MyAsyncTask(3, reuslt, 1) {

            @Override
            protected void onSuccess(Map<?, ?> result) {
                String dta = result.get("data").toString();
                // Each handled code shows the server's message. 10008 and 10054 close the screen
                // on confirm. 10011 and 10016 can open the matching record list. 10010 needs
                // confirmation to resend. Any other code does nothing.
                if (dta.contains("BizCode")) {
                    final BizData biz = ADUtils.bindData(dta, BizData.class);
                    if (biz.getBizCode().equals("10008")) {
                        createCustomDialog(biz.getBizMsg(),
                                CarClean1Activity.this.getString(R.string.msg_ok),
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        CarClean1Activity.this.finish();
                                    }
                                }, "", null);
                    } else if (biz.getBizCode().equals("10011")) {
                        // The negative button has no action, so choosing it only dismisses the
                        // dialog and leaves the screen open.
                        createCustomDialog(biz.getBizMsg(), "清点记录",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        CarClean1Activity.this
                                                .startActivity(new Intent(
                                                        CarClean1Activity.this,
                                                        CleanRecordActivity.class));
                                        CarClean1Activity.this.finish();
                                    }
                                }, CarClean1Activity.this
                                        .getString(R.string.msg_back), null);
                    } else if (biz.getBizCode().equals("10016")) {
                        createCustomDialog(biz.getBizMsg(), "盘点记录",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        CarClean1Activity.this
                                                .startActivity(new Intent(
                                                        CarClean1Activity.this,
                                                        InventoryRecordsActivity.class));
                                        CarClean1Activity.this.finish();
                                    }
                                }, CarClean1Activity.this
                                        .getString(R.string.msg_back), null);
                    } else if (biz.getBizCode().equals("10054")) {
                        createCustomDialog(biz.getBizMsg(), "确定",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        CarClean1Activity.this.finish();

                                    }
                                }, null, null);
                    } else if (biz.getBizCode().equals("10010")) {
                        DialogUtil.createCustomDialog(CarClean1Activity.this,
                                biz.getBizMsg(), "确定",
                                new ADCustomDialog.onPositiveAction() {

                                    @Override
                                    public void onADDlgPositiveClick() {
                                        // 提交数据
                                        errorData.add(biz.getBizCode());
                                        // The retry repeats the local checks and rebuilds the
                                        // body, so the just-added code goes out in
                                        // ConfirmedBizErrCodes.
                                        uploadRecordData();
                                    }
                                }, "取消", null);
                    }
                } else {
                    // A reply without BizCode counts as success. RESULT_OK is set, and both dialog
                    // buttons close this screen; the positive one first opens the record list.
                    setResult(RESULT_OK);
                    createCustomDialog(getResources().getString(R.string.msg_operate_success),
                            "查看结果", new ADCustomDialog.onPositiveAction() {

                                @Override
                                public void onADDlgPositiveClick() {
                                    // 都上传成功了 返回到点数历史记录页面
                                    CarClean1Activity.this
                                            .startActivity(new Intent(
                                                    CarClean1Activity.this,
                                                    CleanRecordActivity.class));
                                    CarClean1Activity.this.finish();

                                }
                            }, "完成", new ADCustomDialog.onNegativeAction() {

                                @Override
                                public void onADDlgNegativeClick() {
                                    CarClean1Activity.this.finish();
                                }
                            });
                }
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }

            @Override
            protected void onNetworkError() {
                super.onNetworkError();

            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
                ADToastS(getResources().getString(R.string.msg_network_timeout));
            }
        };
        uploadCleanDataTask.execute(url);
    }

    /**
     * Serves whichever list point selects. Both getItem and getCount apply the same three-way
     * choice, so the row count and the items always come from the same list.
     */
    class Adapter extends BaseCommonAdapter {

        @Override
        public Object getItem(int position) {
            if (point == WELL_POINT) {
                return InventoryWellDetail.get(position);
            } else if (point == RETURN_POINT) {
                return ReturnDetail.get(position);
            } else {
                return InventoryBadDetail.get(position);
            }

        }

        @Override
        public int getCount() {
            if (point == WELL_POINT) {
                return InventoryWellDetail.size();
            } else if (point == RETURN_POINT) {
                return ReturnDetail.size();
            } else {
                return InventoryBadDetail.size();
            }

        }

        /**
         * Rows reuse one layout that holds both the bad/well panel and the return panel, and only
         * the panel for the current tab is made visible.
         */
        @Override
        protected View getItemView(int position, View convertView,
                                   ViewGroup parent) {
            final ViewHolder2 vh;
            // A new row inflates the layout and caches all its views in a holder. A recycled row
            // takes the holder back from its tag.
            if (convertView == null) {
                vh = new ViewHolder2();
                convertView = mLayoutInflater.inflate(
                        R.layout.list_cleanused_child, null);

                vh.panelBadWell = convertView.findViewById(R.id.panel_bad_well);
                vh.name = (TextView) convertView.findViewById(R.id.txt_name);
                vh.booknum = (TextView) convertView
                        .findViewById(R.id.txt_book_num);
                vh.cleannum = (ADStepper) convertView
                        .findViewById(R.id.item_quantity);
                vh.diffnum = (TextView) convertView
                        .findViewById(R.id.txt_diff_num);

                vh.panelReturn = convertView.findViewById(R.id.panel_return);
                vh.txtName = (TextView) convertView
                        .findViewById(R.id.txt_name_return);
                vh.txtWholeUse = (TextView) convertView
                        .findViewById(R.id.txt_whole_use);
                vh.txtWholeUnUse = (TextView) convertView
                        .findViewById(R.id.txt_whole_unuse);
                vh.txtBulkUse = (TextView) convertView
                        .findViewById(R.id.txt_bulk_use);
                vh.txtBulkUnUse = (TextView) convertView
                        .findViewById(R.id.txt_bulk_unuse);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }

            // Bad and well rows share the same views and differ only in which list supplies the
            // item.
            if (point == BAD_POINT || point == WELL_POINT) {

                final GoodsInventoryDetail data;
                if (point == BAD_POINT) {
                    data = InventoryBadDetail.get(position);
                } else {
                    data = InventoryWellDetail.get(position);
                }

                vh.name.setText(data.getProductName()
                        + CommonUtil.getUnitName(data.getProductUnit(), CarClean1Activity.this));
                vh.booknum.setText(data.getBookQty());
                vh.diffnum.setText(data.getDiffQty());
                // Typing into the stepper is turned off and stepping stays on. Direct number entry
                // goes through the numeric popup attached to the label below.
                vh.cleannum.setEditable(false);
                vh.cleannum.setStepperEnable(true);

                // A final copy of the holder lets the listeners below reach this row's views.
                final ViewHolder2 holder = vh;
                // Replaces any listener left over from a recycled row. The row's item is taken
                // from the stepper's tag at call time rather than captured here.
                vh.cleannum
                        .setValueChangeListener(new ADStepper.onStatusChangeListener() {

                            @Override
                            public void onValueChange(Object tag, int value) {
                                // With no tag there is no item to update, so the change is
                                // ignored.
                                if (tag != null) {
                                    GoodsInventoryDetail item = (GoodsInventoryDetail) tag;
                                    String Strvalue = String.valueOf(value);
                                    item.setInventoryQty(Strvalue);

                                    // 差异数量=盘点数量-账面数量
                                    int book = Integer.valueOf(item.getBookQty());
                                    // For example, book "10" with a counted value of 7 gives diff
                                    // -3; a count of 12 gives +2.
                                    int diff = value - book;
                                    item.setDiffQty(String.valueOf(diff));

                                    holder.diffnum.setText(item.getDiffQty());

                                    // Rows excluded from totals skip the recount. The list is
                                    // chosen by point, matching the totals that calculateTotal
                                    // writes.
                                    if (!item.isIsDoesParticipate()) {
                                        if (point == BAD_POINT) {
                                            calculateTotal(InventoryBadDetail);
                                        } else {
                                            calculateTotal(InventoryWellDetail);
                                        }
                                    }
                                }
                            }
                        });

                // On touch-down, computes where the numeric popup should go from the label's
                // screen position.
                vh.cleannum.getLabel().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];
                            int stpperheight = holder.cleannum.getHeight();

                            // Space below the stepper. For example, a 1920 screen, a 100 stepper
                            // height and y 500 leave 1320.
                            int widgety = mScreenHeight - stpperheight - y;

                            // When the popup fits in that space, y moves past the stepper by the
                            // popup's height. With a 540 popup in the example above, y becomes 540
                            // + 500 + 100 = 1140.
                            if (widgety > mEditPad.getHeight()) {
                                y = mEditPad.getHeight() + y + stpperheight;// 以cleannum为基础,显示在输入框上方
                            }

                            mEditPad.show(holder.cleannum, v, x, y,
                                    new PopupNumpadSimple.onValueInputListener() {

                                        @Override
                                        public void onValueInput(
                                                StringBuffer number) {
                                            // An empty entry sets the stepper to 0. Otherwise the
                                            // digits are parsed as an int.
                                            if (number.length() > 0) {
                                                holder.cleannum
                                                        .setValue(Integer
                                                                .parseInt(number
                                                                        .toString()));
                                            } else {
                                                holder.cleannum.setValue(0);
                                            }
                                        }
                                    });
                        }
                        // Returning false leaves the touch unconsumed, so other handlers of the
                        // label still receive it.
                        return false;
                    }
                });

                // The tag is set before the value so that, if setting the value reports a change,
                // it is applied to this row's item and not to the item the recycled row held
                // before.
                vh.cleannum.setTag(data);
                // getInventoryQty must hold an integer string or be empty here; as in
                // calculateTotal, an empty string is treated as 0.
                vh.cleannum.setValue(data.getInventoryQty().equals("") ? 0
                        : Integer.valueOf(data.getInventoryQty()));

                // Shows the bad/well panel and hides the return panel, because a recycled row may
                // have shown the other one.
                vh.panelBadWell.setVisibility(View.VISIBLE);
                vh.panelReturn.setVisibility(View.GONE);
            } else if (point == RETURN_POINT) {
                // Return rows are display-only: any null field, including the product name, is
                // shown as "0".
                GoodsReturnDetail data = ReturnDetail.get(position);

                vh.txtName
                        .setText(data.getProductName() != null ? data
                                .getProductName() : "0");
                vh.txtWholeUse
                        .setText(data.getPackageWellQty() != null ? data
                                .getPackageWellQty() : "0");
                vh.txtWholeUnUse
                        .setText(data.getPackageBadQty() != null ? data
                                .getPackageBadQty() : "0");
                vh.txtBulkUse
                        .setText(data.getBulkWellQty() != null ? data
                                .getBulkWellQty() : "0");
                vh.txtBulkUnUse
                        .setText(data.getBulkBadQty() != null ? data
                                .getBulkBadQty() : "0");

                // Visibility is reversed from the bad/well branch for the same recycling reason.
                vh.panelBadWell.setVisibility(View.GONE);
                vh.panelReturn.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Holds the views of both row panels, so one holder serves a recycled row on every tab.
     */
    class ViewHolder2 {
        // 好点，坏点
        View panelBadWell;
        TextView name;
        TextView booknum;
        ADStepper cleannum;
        TextView diffnum;

        View panelReturn;
        TextView txtName;
        TextView txtWholeUse;
        TextView txtWholeUnUse;
        TextView txtBulkUse;
        TextView txtBulkUnUse;
    }
}
