/*
 * Shows a web page listing recovery stock, filtered by a date and a confirmation status chosen in
 * native controls. onCreate wires the date field, the three radio filters and the web view.
 * onPrepareData then loads the page. Once the page has loaded, and again on every date or filter
 * change, loadData sends the shown date and crtStatus to the page's script. crtStatus is the state
 * these callbacks share.
 */
package com.obverix.activities.office;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.config.Config;
import com.obverix.widgets.AniIndicator;

import java.util.HashMap;

public class RecycleCfmActivity extends BaseWebActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);

        mTxtTitleContent.setText("回收确认");

        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        mTxtDateFrom.setOnClickListener(mDateTimeClickListener);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());

        mRBAll = (RadioButton) findViewById(R.id.rb_all);
        mRBAll.setOnCheckedChangeListener(changeListener);
        mRBUncheck = (RadioButton) findViewById(R.id.rb_uncheck);
        mRBUncheck.setOnCheckedChangeListener(changeListener);
        mRBChecked = (RadioButton) findViewById(R.id.rb_checked);
        mRBChecked.setOnCheckedChangeListener(changeListener);

        mAniIndicator = (AniIndicator) findViewById(R.id.indicator);
        mAniIndicator.setSpaceCount(3);
        mAniIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

        try
        {
            // If the constructor throws, webview stays null and the inflated layout below is used
            // instead.
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (webview == null)
        {
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        }

        // Skips the cache so the page is fetched fresh on every load.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);
        mADViewManager.getElementsString();

        mRootView.addView(mADViewManager.getCurrent());


    }

    @Override
    public void onPrepareData()
    {

        webview.loadUrl(Config.WEB_PAGE_URL + "/page/recoverystock.html");
    }

    @Override
    public void onPageLoaded(String url)
    {
        String date=mTxtDateFrom.getText().toString();
        // The page script must exist before it can receive parameters, so the first data request
        // is made here and not in onCreate.
        loadData(date,String.valueOf(crtStatus));
    }

    @Override
    public void onDateSwitchChanger(String starttime, String endtime)
    {
        // Only starttime is forwarded, and the status filter comes from crtStatus unchanged.
        loadData(starttime,String.valueOf(crtStatus));
    }



    //确认状态筛选变化
    //-1显示所有
    //0显示未确认的
    //1只显示已确认的
    CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // A switch fires this for both the button being unchecked and the one being checked,
            // so acting only on isChecked gives one reload per switch.
            if(isChecked)
            {
                webview.clearCache(true);
                int id=buttonView.getId();
                switch (id)
                {
                    case R.id.rb_all:
                        // Indicator positions differ from status values: all is position 2 but
                        // status -1, unconfirmed is 0 and 0, confirmed is 1 and 1.
                        mAniIndicator.setStateChange(2);
                        crtStatus=STATUS_ALL;
                        break;
                    case R.id.rb_uncheck:
                        mAniIndicator.setStateChange(0);
                        crtStatus=STATUS_UNCONFIRM;
                        break;
                    case R.id.rb_checked:
                        mAniIndicator.setStateChange(1);
                        crtStatus=STATUS_CONFIRM;
                        break;
                }

                String date=mTxtDateFrom.getText().toString();
                // For example, picking the unconfirmed filter sends confirmStatus "0" with the
                // current date text.
                loadData(date, String.valueOf(crtStatus));
            }
        }
    };


    View.OnClickListener mOnClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            v.getId();
        }
    };


    private void loadData(String date,String status)
    {
        // All four values travel as strings, so a status of -1 becomes "-1" in the JSON object.
        HashMap<String,String> kv=new HashMap<String,String>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("date", date);
        kv.put("confirmStatus", status);
        kv.put("baseUrl", Config.IP_ADDRESS);
        Gson gson=new Gson();
        String params=gson.toJson(kv);

        // The parameters are wrapped as a success result with code "1", and the script receives
        // them as its payload.
        ADPluginResult result=new ADPluginResult("1","success",params);
        sendLocalScript("HLWJSApi.recoveryStockList",result);
    }


    private ADWebView webview;
    private EditText mEditSearch;

    private RadioButton mRBAll,mRBUncheck,mRBChecked;
    private AniIndicator mAniIndicator;
    /**
     * These values reach the page as strings through String.valueOf in every caller of loadData.
     */
    private final int STATUS_ALL=-1;
    private final int STATUS_UNCONFIRM=0;
    private final int STATUS_CONFIRM=1;

    /**
     * Starting at unconfirmed makes the first load after the page finishes filter on status 0
     * until a radio button changes it.
     */
    private int crtStatus=STATUS_UNCONFIRM;
    private int flag;
}
