/*
 * Shows one exchange record from the history list and, only while its confirm status is "0", lets
 * the user adjust approved quantities and agree to it or refuse it. onPrepareData reads the
 * parcelable Exchange from "data", hides the bottom button panel for any other status, and calls
 * onRefresh, which rebuilds one row per product detail. For status "0", each row gets a value
 * listener that writes the stepper value into its detail, plus a label touch handler that opens
 * the numeric popup. For other statuses the stepper is disabled. billAggreement sends the whole
 * Exchange as JSON with the agree flag and, on success, offers to open the history list or simply
 * finish.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.GsonHelper;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Exchange;
import com.obverix.models.ExchangeDetail;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

public class ExchangeHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTxtIvcNo, mTxtDate, mTxtRestaurant;
    private LinearLayout mPanelItems;
    /**
     * Holds the agree and refuse buttons; it is visible only for status "0".
     */
    private View mPanelButtons;
    private Button mBtnCancel, mBtnConfirm;

    private ArrayList<ExchangeDetail> mDetailSource;
    private Exchange mExchange;
    private LinearLayout.LayoutParams itemParams;
    private ADBaseActivity.MyAsyncTask mProcessTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("换货记录详情");

        mTxtIvcNo       = (TextView)findViewById(R.id.txt_invoice_no);
        mTxtDate        = (TextView)findViewById(R.id.txt_date);
        mTxtRestaurant  = (TextView)findViewById(R.id.txt_restaurant);
        mPanelItems     = (LinearLayout)findViewById(R.id.panel_send);
        mPanelButtons   = findViewById(R.id.panel_bottom_btn);
        mBtnCancel      = (Button)findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm     = (Button)findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // Each row fills the panel's width and takes a fixed height from a dimension resource.
        itemParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getADDimen(R.dimen.activity_app_size4x));
        mEditPad = new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        // Integer division: a 1080-pixel-wide screen yields 1080 / 4 * 2 = 540 pixels of popup
        // height.
        mEditPad.setHeight(mScreenWidth / 4 * 2);
    }

    @Override
    public void onPrepareData() {
        mExchange = getIntent().getParcelableExtra("data");
        if (mExchange!=null) {
            mDetailSource = mExchange.getProdDetails();
            // Comparing from the literal's side makes a null status count as not pending, which
            // hides the buttons.
            if(!"0".equals(mExchange.getConfirmStatus())) {
                mPanelButtons.setVisibility(View.GONE);
            }
            else {
                mPanelButtons.setVisibility(View.VISIBLE);
            }
            // onRefresh depends on mExchange and mDetailSource set just above, so it only runs
            // once an Exchange was received.
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mTxtIvcNo.setText(mExchange.getApplicateNumber());
        mTxtDate.setText(mExchange.getApplicateDate());
        mTxtRestaurant.setText(mExchange.getCustomerName());

        // Removing old rows first keeps repeated refreshes from duplicating them.
        mPanelItems.removeAllViews();
        for (final ExchangeDetail detail : mDetailSource) {
            LinearLayout itempanel = (LinearLayout)mLayoutInflater.inflate(R.layout.linear_exchangedetail_child, null);
            TextView txtname = (TextView)itempanel.findViewById(R.id.item_name);
            TextView txtquanity = (TextView)itempanel.findViewById(R.id.item_unit_quantity);
            final ADStepper stpquantity = (ADStepper)itempanel.findViewById(R.id.item_quantity);
            stpquantity.setEditable(false);

            // Here equals is called on the status itself, so the status must be non-null. Records
            // with any status other than "0" get a disabled stepper and no listeners.
            if(!mExchange.getConfirmStatus().equals("0")) {
                stpquantity.setStepperEnable(false);
                // Clears any touch listener on the stepper itself; the label listener is only
                // attached in the pending branch.
                stpquantity.setOnTouchListener(null);
            }
            else{
                stpquantity.setValueChangeListener(new ADStepper.onStatusChangeListener() {
                    @Override
                    public void onValueChange(Object tag, int value) {
                        ExchangeDetail item = (ExchangeDetail) tag;
                        String Strvalue = String.valueOf(value);
                        // The stepper value is stored as-is, with no comparison to the applied
                        // quantity; a value of 12 stores "12".
                        item.setApprovedQty(Strvalue);
                    }
                });
                stpquantity.getLabel().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];

                            int stpperheight = stpquantity.getHeight();

                            // Space below the row: with screen height 1920, stepper height 120 and
                            // the label top at 600, widgety is 1200, which beats a 540-pixel
                            // popup, so y becomes 1260. With the label at 1400, widgety is 400 and
                            // y stays at 1400.
                            int widgety = mScreenHeight - stpperheight - y;
                            if (widgety > mEditPad.getHeight()) {
                                y += mEditPad.getHeight() + stpperheight;
                            }
                            mEditPad.show(stpquantity, v,
                                    x,
                                    y,
                                    new PopupNumpadSimple.onValueInputListener() {
                                        @Override
                                        public void onValueInput(StringBuffer buffer) {
                                            // Empty input sets 0; other input is parsed as an int
                                            // and throws if it is not one.
                                            if (buffer.length() > 0)
                                                stpquantity.setValue(Integer.parseInt(buffer.toString()));
                                            else
                                                stpquantity.setValue(0);
                                        }
                                    }
                            );
                        }
                        // The event is not consumed, so other touch handling on the label still
                        // runs.
                        return false;
                    }
                });
                // The tag is set only for pending records, which are the only rows whose value
                // listener reads it.
                stpquantity.setTag(detail);
                }

            txtname.setText(detail.getProductName());
            txtname.append(CommonUtil.getUnitName(detail.getProductUnit(), this));
            txtquanity.setText(detail.getApplicateQty());
            // Locked rows still show the stored approved quantity; a null or empty value shows as
            // 0.
            if (detail.getApprovedQty()!=null&& !detail.getApprovedQty().equals("")) {
                stpquantity.setValue(Integer.parseInt(detail.getApprovedQty()));
            }
            else {
                stpquantity.setValue(0);
            }
            mPanelItems.addView(itempanel, itemParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the popup from staying up over a paused screen.
        if(mEditPad!=null && mEditPad.isShowing())
            mEditPad.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any running submission so its callbacks do not act on a stopped screen.
        cancelTask(mProcessTask);
    }

    /**
     * The URL carries the token, customer oid and agree flag, for example "&IsAgree=false" for a
     * refusal. The body is the whole Exchange as JSON, including the edited approved quantities.
     */
    private void billAggreement(boolean agree) {
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutGoodExchange?");
        url+="UserToken="+Config.USERTOKEN+
                "&customerOid="+mExchange.getCustomerOid()+
                "&IsAgree="+agree;

        String content = GsonHelper.getInstance().getGson().toJson(mExchange);

        mProcessTask = new ADBaseActivity.MyAsyncTask(3, content) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // The positive choice starts the history list and closes this screen; the negative
                // choice only closes it.
                createCustomDialog(getADString(R.string.msg_operate_success), "查看结果",
                        new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                startActivity(new Intent(ExchangeHistoryDetailActivity.this, ExchangeHistoryActivity.class));
                                finish();
                            }
                        },
                        "完成",
                        new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        }
                );
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                // A timeout only shows the toast; the base timeout handler is not invoked.
                AlertUtil.TostTimeOut(ExchangeHistoryDetailActivity.this);
            }

        };
        mProcessTask.execute(url);
    }

    @Override
    public void onClick(View v) {
        // Cancel submits a refusal and confirm submits an agreement, both through billAggreement.
        switch (v.getId()) {
            case R.id.btn_cancel:
                billAggreement(false);
                break;
            case R.id.btn_confirm:
                billAggreement(true);
                break;
        }
    }
}
