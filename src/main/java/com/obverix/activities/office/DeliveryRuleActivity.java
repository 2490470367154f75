/*
 * Shows the daily outbound screen, titled "日常出库". It looks up its widgets, sets the indicator's
 * space count and colour, and writes a note made of a red prefix followed by gray rule text from
 * resources. The data and view setup hooks and onStop add nothing beyond the base class.
 */
package com.obverix.activities.office;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.widgets.AniIndicator;

public class DeliveryRuleActivity extends BaseActivity {

    private LinearLayout mPanelList;
    private TextView mTxtDeliveryMan, mTxtStatus, mTxtMsg;
    private CheckBox mCbProduct, mCbRest;
    private TextView mBtAddProduct, mBtAddRest;
    private TextView mBtnConfirm;
    private RadioButton mRbProduct, mRbRest;

    private AniIndicator mIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("日常出库");

        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        // initView must run first, since it assigns every widget field.
        initView();
        initData();
    }

    private void initView() {
        mTxtDeliveryMan = (TextView) findViewById(R.id.txt_elivery_man);
        mTxtStatus = (TextView) findViewById(R.id.txt_status);
        mCbProduct = (CheckBox) findViewById(R.id.cbx_product);
        mCbRest = (CheckBox) findViewById(R.id.cbx_rest);
        mTxtMsg = (TextView) findViewById(R.id.txt_msg);
        mRbProduct = (RadioButton) findViewById(R.id.rb_product);
        mRbRest = (RadioButton) findViewById(R.id.rb_rest);
        mBtAddProduct = (TextView) findViewById(R.id.btn_add_product);
        mBtAddRest = (TextView) findViewById(R.id.btn_add_rest);
        mPanelList = (LinearLayout) findViewById(R.id.panel_list);
        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);

        //指示器
        mIndicator = (AniIndicator) findViewById(R.id.indicator);
        // Uses the app's orange colour for the indicator.
        mIndicator.setSpaceCount(2);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

        String notePrefix = "注：";
        SpannableStringBuilder notePrefixText = new SpannableStringBuilder(notePrefix);
        ForegroundColorSpan notePrefixSpan = new ForegroundColorSpan(Color.RED); // 设置颜色为红色
        // The span covers exactly the prefix, and the exclusive flags stop it from spreading to
        // text added at its edges.
        notePrefixText.setSpan(notePrefixSpan, 0, notePrefix.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
        mTxtMsg.setText(notePrefixText);

        String ruleMsg = getResources().getString(R.string.msg_delivery_rule);
        SpannableStringBuilder ruleMsgText = new SpannableStringBuilder(ruleMsg);
        // The rule text gets its own gray span over its full length, so it keeps a different
        // colour from the red prefix once appended.
        ForegroundColorSpan ruleMsgSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_color_gray));
        ruleMsgText.setSpan(ruleMsgSpan, 0, ruleMsg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色

        // Appending after setText puts the rule text directly behind the prefix in the same view.
        mTxtMsg.append(ruleMsgText);
    }

    /**
     * Empty, so calling it from onCreate has no effect.
     */
    private void initData() {
    }

    @Override
    protected void onPrepareData() {

    }

    private void setupView() {

    }

    @Override
    protected void onStop() {
        // Only defers to the base class; this screen has no request to cancel on stop.
        super.onStop();
    }
}
