/*
 * Shows one driver collection record, lets an unpaid record be edited and uploaded, and lets a
 * record be deleted. onCreate reads the bDate, eDate and oid extras and wires the buttons.
 * onPrepareData starts getData, whose success handler parses the record into mDataSource, fills
 * the reason spinner, attaches the listeners and calls onRefresh to show everything read-only.
 * Modify unlocks the fields, the text watcher limits input and recomputes the difference and
 * reason choices, and confirm validates the amount, then upload copies the fields back into
 * mDataSource and sends it. mDataSource and mSpinnerList are shared by the watcher, spinner
 * listener, adapter and uploads, and clicks are ignored until mDataSource is set.
 */
package com.obverix.activities.driver;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.DeleteData;
import com.obverix.models.DriverReceiveRecordDetail;
import com.obverix.models.DriverReceiveRecordDetailDiff;

import java.util.ArrayList;
import java.util.Map;

/**
 * 司机 收款记录详情
 */
public class DriverReceiveRecordDetailActivity extends BaseActivity {


    private TextView mTxtResName;
    private TextView mTxtStatus;
    private TextView mTxtDate;
    private TextView mTxtTradeMoney;
    private EditText mEdtPayMoney;
    private TextView mTxtDiffMoney;
    private Spinner mSpnDiffReason;
    private EditText mEdtDiffExplain;

    private TextView mTxtShouldPayMoney;
    private TextView mTxtIntegerDeduct;
    private TextView mBtnModify;
    private TextView mBtnPrint;
    private TextView mBtnConfirm;


    /**
     * One handle per request so each can be cancelled before it is reissued and again in onStop.
     */
    private MyAsyncTask mGetDataTask;
    private MyAsyncTask mUpLoadTask;
    private MyAsyncTask mDeleteTask;
    /**
     * Stays null until getData succeeds; the click listener returns early while it is null.
     */
    private DriverReceiveRecordDetail mDataSource;
    private String mDate;
    private mSpinnerAdapter mSpinnerAdapter;
    /**
     * Holds the reason entries currently offered by the spinner; they are the same objects as in
     * mDataSource's reason list, so marking one checked changes the data that upload serializes.
     */
    private ArrayList<DriverReceiveRecordDetailDiff> mSpinnerList;

    private String oid;
    private DeleteData delData = new DeleteData();
    /**
     * Optional minus, digits, then optionally a dot with one or two decimals: "12.5" and "-3"
     * match, "12." and "1.234" do not.
     */
    private String rule = "^(\\-)?\\d+(\\.\\d{1,2})?$";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("收款记录详情");
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("删除");
        mBtnRight.setOnClickListener(mOnClickListener);
        initView();
        mBtnModify.setOnClickListener(mOnClickListener);
        mBtnPrint.setOnClickListener(mOnClickListener);
        mBtnConfirm.setOnClickListener(mOnClickListener);

        Bundle mBundle = getIntent().getExtras();

        String bDate = mBundle.getString("bDate");
        String eDate = mBundle.getString("eDate");

        // Both dates must split into at least three hyphen parts or getPointDate throws; "a-b-c"
        // becomes "a.b.c".
        mDate = getPointDate(bDate) + "——" + getPointDate(eDate);

        oid = mBundle.getString("oid");

        // Starts empty; addSpinnerData fills it once the record arrives.
        mSpinnerList = new ArrayList<>();
    }

    @Override
    protected void onPrepareData() {
        getData();
    }

    @Override
    protected void onStop() {
        // Cancelling here means a request still running when the screen stops never reaches its
        // success handler.
        super.onStop();
        cancelTask(mUpLoadTask);
        cancelTask(mDeleteTask);
        cancelTask(mGetDataTask);
    }

    private void initView() {
        mTxtResName = (TextView) findViewById(R.id.txt_restaurant_name);
        mTxtStatus = (TextView) findViewById(R.id.txt_restaurant_status);
        mTxtDate = (TextView) findViewById(R.id.txt_restaurant_date);
        mTxtTradeMoney = (TextView) findViewById(R.id.txt_trade_money);
        mEdtPayMoney = (EditText) findViewById(R.id.edt_pay_money);
        mTxtDiffMoney = (TextView) findViewById(R.id.txt_diff_money);
        mSpnDiffReason = (Spinner) findViewById(R.id.spn_diff_reason);
        mEdtDiffExplain = (EditText) findViewById(R.id.Edt_diff_explain);

        mBtnModify = (TextView) findViewById(R.id.btn_modify);
        mBtnPrint = (TextView) findViewById(R.id.btn_print);
        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);

        mTxtShouldPayMoney = (TextView) findViewById(R.id.txt_should_pay_money);
        mTxtIntegerDeduct = (TextView) findViewById(R.id.txt_integer_deduct);
    }

    private void getData() {
        cancelTask(mGetDataTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCollectionDetailByOid");

        String query = "UserToken=" + Config.USERTOKEN +
                "&Oid=" + oid;

        // The order below matters: the spinner list and adapter must exist before onRefresh
        // selects the checked reason. Because the watcher is attached before onRefresh sets the
        // amount text, that setText already runs the watcher, which may narrow mSpinnerList before
        // onRefresh restores the server's difference text.
        mGetDataTask = new MyAsyncTask(1, query, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                mDataSource = new Gson().fromJson(map.get("data").toString(), DriverReceiveRecordDetail.class);

                addSpinnerData();
                mSpinnerAdapter = new mSpinnerAdapter();
                mSpinnerAdapter.setDataSource(mSpinnerList);
                mSpnDiffReason.setAdapter(mSpinnerAdapter);

                mSpnDiffReason.setOnItemSelectedListener(mOnItemSelectedListener);

                mEdtPayMoney.addTextChangedListener(mTextWatcher);
                onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
                // Without data the screen has nothing to show, so confirming the timeout dialog
                // closes it.
                createCustomDialog("网络不畅，请重新尝试", "确定", new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        finish();
                    }
                }, null, null);
            }
        };

        mGetDataTask.execute(url);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        mTxtResName.setText(mDataSource.getCustomerName());
        mTxtDate.setText(mDate);

        // The payment code arrives as a string and must be numeric or this throws. 0 is unpaid; 1
        // and 2 are paid and hide the delete button. Other values leave the status text unchanged.
        switch (Integer.valueOf(mDataSource.getDriverPayment())) {
            case 0:
                mTxtStatus.setText("未缴款");
                mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_orange));
                break;
            case 1:
                mTxtStatus.setText("线上缴款");
                mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_green));
                mBtnRight.setVisibility(View.GONE);
                break;
            case 2:
                mTxtStatus.setText("线下缴款");
                mTxtStatus.setTextColor(getResources().getColor(R.color.app_color_green));
                mBtnRight.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        mTxtTradeMoney.setText(mDataSource.getSubTotalAmount());
        mEdtPayMoney.setText(mDataSource.getSubActualAmount());
        // Every refresh locks the inputs again; only the modify button unlocks them.
        mEdtPayMoney.setEnabled(false);
        mTxtDiffMoney.setText(mDataSource.getSubDiffAmount());

        // If several entries read as "true" (case ignored), the last one wins.
        for (int i = 0; i < mSpinnerList.size(); i++) {
            if (Boolean.valueOf(mSpinnerList.get(i).getIsChecked())) {
                mSpnDiffReason.setSelection(i);
            }
        }
        mSpnDiffReason.setEnabled(false);
        mEdtDiffExplain.setText(mDataSource.getNote());
        mEdtDiffExplain.setEnabled(false);

        mTxtShouldPayMoney.setText(CommonUtil.getDecimalN(2, "" + mDataSource.getShouldAmount()));
        mTxtIntegerDeduct.setText(mDataSource.getIntegrationAmount());
    }


    //字符串返回时间加小数点格式
    public String getPointDate(String date) {

        // Parts beyond the third are dropped; fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] dates = date.split("-");

        String result = dates[0] + "." + dates[1] + "." + dates[2];

        return result;
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Snapshot of the text before each edit, used to undo a rejected keystroke.
        private String mTxtBefore = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            mTxtBefore = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

            String text = s.toString();

            // After an empty field the baseline becomes the new text, so the growth check below is
            // false and the length limits are skipped for that edit.
            if (mTxtBefore.isEmpty()) {
                mTxtBefore = text;
            }

            // Limits apply only when the text grew, so deletions always pass. Reverting with
            // setText re-enters the watcher with the old text, which then recomputes the
            // difference.
            if (text.length() > mTxtBefore.length()) {

                // Rejects a second dot typed at the end, e.g. "12.5" to "12.5."; a dot inserted
                // mid-text is not caught here.
                if (text.substring(text.length() - 1).equals(".") && mTxtBefore.contains(".")) {
                    mEdtPayMoney.setText(mTxtBefore);
                    mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                    return;
                }

                if (text.contains(".")) {
                    //文本包含小数点

                    //小数部分的字符串
                    String temp = text.substring(text.indexOf("."));

                    //小数点前面的字符串
                    String tempInt = text.substring(0, text.indexOf("."));

                    //小数点后面字符串的长度
                    if (temp.length() > 3) {
                        mEdtPayMoney.setText(mTxtBefore);
                        mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                        return;
                    }

                    // Caps the whole-number part at six digits when a dot is present.
                    if (tempInt.length() > 6) {
                        mEdtPayMoney.setText(mTxtBefore);
                        mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                        return;
                    }
                }

                if (!text.contains(".")) {
                    //文本不包含小数点
                    if (text.length() > 6) {
                        mEdtPayMoney.setText(mTxtBefore);
                        mEdtPayMoney.setSelection(mEdtPayMoney.getText().toString().length());
                        return;
                    }
                }
            }


            if (text.equals("")) {
            } else {
                // Text that fails the rule, such as "12.", leaves the previous difference and
                // spinner list in place.
                if (CommonUtil.checkRule(rule, text)) {
                    //正则匹配
                    float shouldPay = Float.valueOf(mDataSource.getSubTotalAmount());
                    float inputValue = Float.valueOf(text);

                    // Difference is total minus input, e.g. total "100" and input "98.5" give 1.5.
                    mTxtDiffMoney.setText(CommonUtil.Float2String(shouldPay - inputValue));

                    //清空Adapter数据源后重新填充
                    mSpinnerList.clear();

                    //根据差异金额选择spinner的显示
                    if (shouldPay - inputValue == 0) {
                        for (DriverReceiveRecordDetailDiff value : mDataSource.getReasonDetail()) {
                            if (value.getReason().contains("无差异")) {
                                mSpinnerList.add(value);
                                break;
                            }
                        }

                        mSpinnerAdapter.notifyDataSetChanged();
                        mSpnDiffReason.setSelection(0);
                        mSpnDiffReason.setEnabled(false);
                    } else {
                        // A non-zero difference offers every reason except "无差异" ones and
                        // preselects the first "抹零" entry, if any.
                        for (DriverReceiveRecordDetailDiff value : mDataSource.getReasonDetail()) {
                            if (!value.getReason().contains("无差异")) {
                                mSpinnerList.add(value);
                            }
                        }

                        mSpnDiffReason.setEnabled(true);
                        mSpinnerAdapter.notifyDataSetChanged();
                        for (int i = 0; i < mSpinnerList.size(); i++) {
                            if (mSpinnerList.get(i).getReason().contains("抹零")) {
                                mSpnDiffReason.setSelection(i);
                                return;
                            }
                        }
                    }
                }
            }

        }
    };

    AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Clears every checked flag, marks the chosen entry "true", then moves the offered
            // entries to the end of mDataSource's reason list. They are the same objects, so
            // upload sends exactly one checked reason.
            ArrayList<DriverReceiveRecordDetailDiff> list = mDataSource.getReasonDetail();
            for (DriverReceiveRecordDetailDiff value : list) {
                value.setIsChecked(String.valueOf(false));
            }

            mSpinnerList.get(position).setIsChecked("true");

            list.removeAll(mSpinnerList);
            list.addAll(mSpinnerList);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    class mSpinnerAdapter extends BaseCommonAdapter {
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not reused; the label is read
            // from mSpinnerList by position.
            View view = mLayoutInflater.inflate(R.layout.linear_common_spinner_child, null);
            TextView name = (TextView) view.findViewById(R.id.txt_item);
            name.setText(mSpinnerList.get(position).getReason());
            return view;
        }
    }

    /**
     * 向mSpinnerList添加数据
     */
    private void addSpinnerData() {
        // Appends by reference and does not clear mSpinnerList first.
        ArrayList<DriverReceiveRecordDetailDiff> mReasonList = mDataSource.getReasonDetail();

        for (int i = 0; i < mReasonList.size(); i++) {
            mSpinnerList.add(mReasonList.get(i));
        }
    }

    private void upload() {
        cancelTask(mUpLoadTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutCollectionPay");

        // The token goes in the query string while the record JSON is the request body.
        url += "?UserToken=" + Config.USERTOKEN;

        // Must run before serialization so the edited values are in mDataSource.
        getPostData();

        String content = new Gson().toJson(mDataSource);

        mUpLoadTask = new MyAsyncTask(3, content, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                createCustomDialog("修改成功", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        finish();
                    }
                }, null, null);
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

        mUpLoadTask.execute(url);
    }

    private void delete() {
        cancelTask(mDeleteTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/DeletePayment");

        url += "?UserToken=" + Config.USERTOKEN;

        // Deletion is keyed by the record's payment oid, not the oid extra used to load it.
        delData.setOId(mDataSource.getPaymentOid());
        delData.setConfirmedBizErrCodes("");

        String content = new Gson().toJson(delData);

        mDeleteTask = new MyAsyncTask(3, content, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {

                createCustomDialog("删除成功", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        finish();
                    }
                }, null, null);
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

        mDeleteTask.execute(url);
    }

    /**
     * 整理上传数据
     */
    private void getPostData() {
        // Unparsable text becomes 0.0; valid text is stored in Double form, so "12" is sent as
        // "12.0".
        Double pay = 0.0;
        try {
            pay = Double.valueOf(mEdtPayMoney.getText().toString());
        } catch (Exception e) {
        }
        mDataSource.setSubActualAmount(String.valueOf(pay));

        // The difference is sent as currently displayed, i.e. the value last computed by the
        // watcher or the server value.
        mDataSource.setSubDiffAmount(mTxtDiffMoney.getText().toString());

        mDataSource.setNote(mEdtDiffExplain.getText().toString());
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Prevents every button from acting before the record has loaded.
            if (mDataSource == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_title_right:
                    createCustomDialog("是否确定删除此收款记录", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            delete();
                        }
                    }, getString(R.string.action_cancel), null);
                    break;
                case R.id.btn_modify:

                    // Editing is allowed only while the payment code is 0; paid records get a
                    // refusal dialog.
                    if (Integer.valueOf(mDataSource.getDriverPayment()) == 0) {
                        mEdtPayMoney.setEnabled(true);
                        mEdtPayMoney.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_edittext_radius_white_gray));
                        // Places the cursor at the end of the server amount, which onRefresh put
                        // into this field.
                        mEdtPayMoney.setSelection(mDataSource.getSubActualAmount().length());
                        mSpnDiffReason.setEnabled(true);
                        mEdtDiffExplain.setEnabled(true);
                        mBtnModify.setVisibility(View.GONE);
                        mBtnConfirm.setVisibility(View.VISIBLE);
                    } else {
                        createCustomDialog("已缴款的收款单不能修改！");
                    }

                    break;
                case R.id.btn_confirm:
                    // Three outcomes: empty input prompts, input failing the rule prompts, and
                    // valid input asks for confirmation before upload.
                    if (mEdtPayMoney.getText().toString().isEmpty()) {
                        createCustomDialog("亲，请输入实付金额后再点击确定哦~");
                    } else {
                        if (CommonUtil.checkRule(rule, mEdtPayMoney.getText().toString())) {
                            createCustomDialog("是否确定修改此收款记录", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                        @Override
                                        public void onADDlgPositiveClick() {
                                            upload();
                                        }
                                    },
                                    getString(R.string.action_cancel), null);
                        } else {
                            createCustomDialog("亲，请输入正确实付金额后再点击确定哦~");
                        }
                    }
                    break;
            }
        }
    };
}
