/*
 * Shows an enterprise's real-time stock page in a web view and drives its query from native
 * controls: a product-type picker and a search box with a name-suggestion dropdown. loadData
 * fetches every stock product once, chooseSource narrows that list to the chosen type, and
 * setupList narrows it again by the typed text to fill the dropdown. Picking a suggestion stores
 * its product oid, and the search button sends the type, oid, token and server address to the
 * page's script through sendLocalScript. Changing the type or editing the text clears any stored
 * pick.
 */
package com.obverix.activities.office;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseWebActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.StockProductData;
import com.obverix.widgets.PopupSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RealtimeStockActivity extends BaseWebActivity {

    private TextView mTxtProductType;
    private View mPanelProductType;
    private EditText mEdtSearch;
    private Button mBtnSearch;
    private ImageButton mImgBtnDel;

    /**
     * Type values and type names are index-aligned, so one dialog position picks both; value -1 at
     * index 0 is the "all" entry, which chooseSource treats as no type filter.
     */
    private ArrayList<Integer> mValueProductType = new ArrayList<>();
    private ArrayList<String> mNameProductType = new ArrayList<>();

    /**
     * Currently selected type value, starting at 0 (index 1); it filters sourceList and is sent as
     * productType by doSearch.
     */
    private int mProductType;

    private ADWebView webview;
    private PopupSpinner mShowSpinner;//搜索框提示框

    private ArrayList<StockProductData> oriDataList = new ArrayList<>();//全部的产品数据
    private ArrayList<StockProductData> sourceList = new ArrayList<>();//根据产品类型判断过的数据
    private ArrayList<StockProductData> resultList = new ArrayList<>();//根据关键字判断过的数据
    private ArrayList<String> mShowList = new ArrayList<>();//搜索提示列表

    /**
     * Oid of the picked suggestion, or "" when nothing is picked; set only by the dropdown,
     * cleared by chooseSource and by every text edit.
     */
    private String mProductOid = "";

    /**
     * Only one load is kept at a time; it is cancelled before a new one starts and in onStop.
     */
    private ADBaseActivity.MyAsyncTask mLoadTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("企业实时库存");
        mBtnLeft.setVisibility(View.VISIBLE);

        initView();

        initData();

        try {
            // The constructor is wrapped because it may throw; webview then stays null and is
            // inflated from the layout instead.
            webview = new ADWebView(this, mImgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (webview == null)
            webview = (ADWebView) mLayoutInflater.inflate(R.layout.adwebview, null, false);
        // LOAD_NO_CACHE makes the stock page load from the network each time rather than from the
        // web cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mADViewManager.add(webview);

        mADViewManager.getElementsString();

        mRootView.addView(mADViewManager.getCurrent());

        final String url = Config.WEB_PAGE_URL + "/page/realstock.html?UserToken=" + Config.CONFIG.getUserToken();
        webview.loadUrl(url);

    }


    private void initView() {
        mTxtProductType = (TextView) findViewById(R.id.txt_product_type);
        mPanelProductType = findViewById(R.id.panel_product_type);

        mEdtSearch = (EditText) findViewById(R.id.edit_search);
        mImgBtnDel = (ImageButton) findViewById(R.id.btn_delete);
        mBtnSearch = (Button) findViewById(R.id.btn_search);

        mShowSpinner = new PopupSpinner(this, new PopupSpinner.OnActionComplete() {
            @Override
            public void onComplete(AdapterView<?> parent, View view, int position, long id) {
                // Read before setText below, because setText fires the text watcher, which
                // rebuilds resultList and could move this position to another item.
                String pickedOid = resultList.get(position).getProductOid();
                int mLength = mShowList.get(position).length();
                // Setting the text runs afterTextChanged, which resets mProductOid to "" and
                // rebuilds the suggestions, so the oid must be stored after this line or it would
                // be wiped.
                mEdtSearch.setText(mShowList.get(position));
                mProductOid = pickedOid;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Uses the length taken before setText so the cursor lands at the end of the
                // picked name.
                mEdtSearch.setSelection(mLength);
                // The watcher's setupList re-shows the dropdown because the picked name matches
                // itself, so it is closed explicitly here.
                mShowSpinner.dismiss();
            }
        });

        Drawable mPicGlass = getResources().getDrawable(R.drawable.ic_search);
        // setCompoundDrawables uses the drawable's own bounds, so they are set first to size the
        // icon.
        mPicGlass.setBounds(0, 0, getADDimen(R.dimen.search_button_width), getADDimen(R.dimen.search_button_height));
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);


        mPanelProductType.setOnClickListener(mOnClickListener);
        mBtnSearch.setOnClickListener(mOnClickListener);
        mEdtSearch.setOnTouchListener(mOnTouchListener);
        mEdtSearch.addTextChangedListener(mTextWatcher);
    }


    private void initData() {
        mValueProductType.add(-1);
        mValueProductType.add(0);
        mValueProductType.add(1);
        mValueProductType.add(2);
        mValueProductType.add(3);
        mValueProductType.add(4);

        mNameProductType.add("全部");
        mNameProductType.add("通用商品");
        mNameProductType.add("原材料");
        mNameProductType.add("办公用品");
        mNameProductType.add("电商商品");
        mNameProductType.add("日常商品");

        // Defaults to index 1: value 0 with its matching name, not the "all" entry at index 0.
        mProductType = mValueProductType.get(1);
        mTxtProductType.setText(mNameProductType.get(1));
    }

    @Override
    protected void onPrepareData() {
        loadData();
    }

    /**
     * Requests all stock products for the user token, parses the response's "data" into
     * StockProductData objects with Gson, and re-applies the current type filter to the fresh
     * list.
     */
    private void loadData() {
        cancelTask(mLoadTask);

        final String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXsupport/GetStockProductDate");
        final String queryString = "UserToken=" + Config.USERTOKEN;
        mLoadTask = new MyAsyncTask(1, queryString, 1) {
            @Override
            protected void onSuccess(final Map<?, ?> map) {


                oriDataList.clear();
                // Replaces the list object rather than filling it; chooseSource reads the field,
                // so it sees the new list.
                oriDataList = new Gson().fromJson(map.get("data").toString(), new TypeToken<ArrayList<StockProductData>>() {
                }.getType());
                chooseSource(mProductType);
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
        mLoadTask.execute(url);

    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mLoadTask);
        if (mShowSpinner != null && mShowSpinner.isShowing()) {
            mShowSpinner.dismiss();
        }
    }


    /**
     * Rebuilds sourceList from oriDataList: value -1 copies every product, any other value keeps
     * exact type matches, e.g. value 2 keeps items whose getProductType() is 2. Stale suggestions
     * and the stored pick are dropped, since they may belong to the old type.
     */
    private void chooseSource(int value) {
        sourceList.clear();
        resultList.clear();
        mShowList.clear();
        if (value == mValueProductType.get(0)) {
            sourceList.addAll(oriDataList);
        } else {
            for (StockProductData item : oriDataList) {
                if (item.getProductType() == value) {
                    sourceList.add(item);
                }
            }

        }

        mEdtSearch.getText().clear();
        mProductOid = "";

    }

    /**
     * 生成列表
     */
    private void setupList(String content) {
        // Keeps products whose name contains the text (a case-sensitive substring match), so ""
        // matches all of sourceList; resultList and mShowList are filled in the same order so a
        // dropdown position indexes both. The dropdown is shown under the box, at its width, only
        // when there is at least one match.
        resultList.clear();
        mShowList.clear();
        for (StockProductData item : sourceList) {
            if (item.getProductName().contains(content)) {
                resultList.add(item);
            }
        }
        for (StockProductData item : resultList) {
            mShowList.add(item.getProductName());
        }
        mShowSpinner.setDataSource(mShowList);
        if (mShowList.size() != 0) {
            mShowSpinner.setWidth(mEditSearch.getWidth());
            mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
            mShowSpinner.showAsDropDown(mEditSearch, 0, 0);
        }

    }


    /**
     * Touching an empty box lists every product of the current type; returning false lets the
     * EditText still take focus and place the cursor.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mEdtSearch.getText().toString().isEmpty()) {
                setupList("");
            }
            return false;
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit invalidates a previous pick, so a search after typing sends "0" unless a
            // suggestion is picked again.
            mProductOid = "";
            setupList(s.toString());
        }
    };


    /**
     * The type panel opens a dialog of type names and re-filters on a pick; the search button
     * posts the query to the page.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_product_type:
                    makeAlertCustomDialog("产品类型", mNameProductType, new AlertItemClick() {
                        @Override
                        public void ItemClick(AdapterView<?> parent, View view, int position, long id, ADCustomDialog dialog) {
                            mTxtProductType.setText(mNameProductType.get(position));
                            mProductType = mValueProductType.get(position);
                            chooseSource(mProductType);
                            dialog.dismiss();
                        }
                    }, "退出", null, null, null);
                    break;
                case R.id.btn_search:
                    doSearch();
                    break;
            }
        }
    };


    private void doSearch() {
        // When no suggestion has been picked, "0" is sent as productOid. It stays "0" until
        // chooseSource or a change to the search text resets it to "".
        if (mProductOid.isEmpty()) {
            mProductOid = "0";
        }

        // Serialized as a flat JSON object, e.g. productType "0" and productOid "0" when nothing
        // is picked, then handed to the page's realStock function with code "1".
        HashMap<String, String> kv = new HashMap<>();
        kv.put("UserToken", Config.USERTOKEN);
        kv.put("productType", mProductType + "");
        kv.put("productOid", mProductOid);
        kv.put("baseUrl", Config.IP_ADDRESS);
        final String params = new Gson().toJson(kv);
        ADPluginResult result = new ADPluginResult("1", "success", params);
        sendLocalScript("HLWJSApi.realStock", result);


    }

}
