/*
 * Shows one exchange application received through the intent extra "data" and lets the user set an
 * approved quantity for each product before agreeing to it or refusing it. onPrepareData reads the
 * parcelable Exchange and its product details, then onRefresh fills the header views and inflates
 * one row per detail. Each row has a stepper tagged with its detail, so value changes are written
 * back into that detail's approved quantity. Tapping a stepper's label opens the shared numeric
 * popup near the row. Both bottom buttons go through billAggreement, which sends the whole edited
 * Exchange as JSON together with the agree flag; onStop cancels that request.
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

public class ExchangeDetailActivity extends  BaseActivity implements View.OnClickListener {

    private TextView mTxtReason, mTxtIvcNo, mTxtDate, mTxtRestaurant;
    private LinearLayout mPanelItems;
    private Button mBtnCancel, mBtnConfirm;

    /**
     * Filled from the exchange's product details in onPrepareData; onRefresh iterates it, so it
     * has to be set before onRefresh runs.
     */
    private ArrayList<ExchangeDetail> mDetailSource;
    private Exchange mExchange;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Held so onStop can cancel a submission that is still running.
     */
    private ADBaseActivity.MyAsyncTask mProcessTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("换货申请详情");
        // The label touch handler compares the space below a row with the popup height, so the
        // screen height is read here.
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

        mTxtReason      = (TextView)findViewById(R.id.txt_reason);
        mTxtIvcNo       = (TextView)findViewById(R.id.txt_invoice_no);
        mTxtDate        = (TextView)findViewById(R.id.txt_date);
        mTxtRestaurant  = (TextView)findViewById(R.id.txt_restaurant);
        mPanelItems     = (LinearLayout)findViewById(R.id.panel_send);
        mBtnCancel      = (Button)findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm     = (Button)findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        itemParams      = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getADDimen(R.dimen.activity_app_size4x));
        mEditPad = new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        // Integer division: a 1080-pixel-wide screen gives 1080 / 4 * 2 = 540 pixels, so the popup
        // is about half as tall as the screen is wide.
        mEditPad.setHeight(mScreenWidth / 4 * 2);
    }

    @Override
    public void onPrepareData() {
        // With no "data" extra nothing is shown, because onRefresh is only called once an Exchange
        // was received.
        mExchange = getIntent().getParcelableExtra("data");
        if (mExchange!=null) {
            mDetailSource = mExchange.getProdDetails();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mTxtIvcNo.setText(mExchange.getApplicateNumber());
        mTxtDate.setText(CommonUtil.spliteDate(mExchange.getApplicateDate()));
        mTxtRestaurant.setText(mExchange.getCustomerName());
        mTxtReason.setText(mExchange.getReason());

        // Clearing first keeps a repeated refresh from appending a second copy of every row.
        mPanelItems.removeAllViews();
        for (final ExchangeDetail detail : mDetailSource) {
            LinearLayout itempanel = (LinearLayout)mLayoutInflater.inflate(R.layout.linear_exchangedetail_child, null);
            TextView txtname = (TextView)itempanel.findViewById(R.id.item_name);
            TextView txtquanity = (TextView)itempanel.findViewById(R.id.item_unit_quantity);
            final ADStepper stpquantity = (ADStepper)itempanel.findViewById(R.id.item_quantity);
            stpquantity.setEditable(false);
            stpquantity.setValueChangeListener(new ADStepper.onStatusChangeListener() {
                @Override
                public void onValueChange(Object tag, int value) {
                    // The tag is the ExchangeDetail attached to this stepper with setTag, so each
                    // callback updates its own row's detail.
                    ExchangeDetail item = (ExchangeDetail)tag;
                    int planQty = Integer.parseInt(item.getApplicateQty());
                    // Caps approval at the applied quantity. With an applied quantity of "5", a
                    // value of 3 stores "3", while 7 shows the error dialog and resets the stepper
                    // to 5. A non-numeric applied quantity makes parseInt throw.
                    if (value<=planQty) {
                        String Strvalue = String.valueOf(value);
                        item.setApprovedQty(Strvalue);
                    }
                    else {
                        createDialog("批准数量不能超过申请数量!", ExchangeDetailActivity.this);
                        stpquantity.setValue(Integer.parseInt(item.getApplicateQty()));
                    }
                }
            });
            stpquantity.getLabel().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        int stpperheight = stpquantity.getHeight();

                        // Space below the row: with a 1920-pixel screen, a 120-pixel stepper and
                        // the label at y = 600, widgety is 1200. That exceeds a 540-pixel popup,
                        // so y moves to 600 + 540 + 120 = 1260; otherwise y stays at the label's
                        // top.
                        int widgety = mScreenHeight-stpperheight-y;
                        if( widgety > mEditPad.getHeight()) {
                            y += mEditPad.getHeight()+stpperheight;
                        }
                        mEditPad.show(stpquantity, v,
                                x,
                                y,
                                new PopupNumpadSimple.onValueInputListener() {
                                    @Override
                                    public void onValueInput(StringBuffer buffer) {
                                        // An empty entry sets 0; anything else is parsed as an
                                        // int, so input that is not a valid int throws.
                                        if(buffer.length()>0)
                                            stpquantity.setValue(Integer.parseInt(buffer.toString()));
                                        else
                                            stpquantity.setValue(0);
                                    }
                                }
                        );
                    }
                    // Returning false leaves the event unconsumed, so other handling of the touch
                    // still proceeds.
                    return false;
                }
            });
            // Set before the initial setValue below, so a value callback fired at that point
            // already finds its detail.
            stpquantity.setTag(detail);

            txtname.setText(detail.getProductName());
            txtname.append(CommonUtil.getUnitName(detail.getProductUnit(), this));
            txtquanity.setText(detail.getApplicateQty());
            // A null or empty approved quantity shows as 0; any other value must parse as an int.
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
        // The popup is dismissed when the activity pauses so it is not left showing over a window
        // that is going away.
        if(mEditPad!=null && mEditPad.isShowing())
            mEditPad.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling keeps the submission callbacks from opening dialogs or starting activities
        // after the screen has stopped.
        cancelTask(mProcessTask);
    }

    /**
     * The token, customer oid and flag go in the query string; for example, agree true ends the
     * URL with "&IsAgree=true". The body is the whole Exchange as JSON, including the approved
     * quantities set through the steppers.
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
                // On success the positive choice starts the exchange history and closes this
                // screen; the negative choice only closes it.
                createCustomDialog(getADString(R.string.msg_operate_success), "查看结果",
                        new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                startActivity(new Intent(ExchangeDetailActivity.this, ExchangeHistoryActivity.class));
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
                // A timeout only shows the timeout toast; the base timeout handler is not called
                // here.
                AlertUtil.TostTimeOut(ExchangeDetailActivity.this);
            }

        };
        mProcessTask.execute(url);
    }

    @Override
    public void onClick(View v) {
        // Both buttons submit: cancel sends a refusal and confirm sends an agreement.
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
