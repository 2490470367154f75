/*
 * Shows the trace points one vehicle reported over a date range, both as a list and as markers on
 * a Baidu map. When data is prepared, getCarData fetches the car list into mCarList. Typing in or
 * touching the search field filters that list into a popup, and picking an entry sets carOid. The
 * search button then sends carOid and the two dates, refills mDataSource from the reply, and
 * onRefresh updates the list and starts a DrawMap thread that adds the markers. The radio buttons
 * only switch which of the list and the map is visible.
 */
package com.obverix.activities.office;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADWebView;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.CarTraceMap;
import com.obverix.widgets.PopupSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆跟踪
 */
public class CarTraceActivity extends BaseActivity {

    /**
     * Start date text read from mTxtDateFrom at each search and sent as bDate.
     */
    private String from = "";
    /**
     * End date text read from mTxtDateTo at each search and sent as eDate.
     */
    private String to = "";
    /**
     * Id of the chosen car, set only when a popup entry is picked; typing alone leaves any earlier
     * choice in place, and loadData refuses to search while it is empty.
     */
    private String carOid = "";

    private LinearLayout mPanelSearch;//车辆名搜索区域
    private EditText mEditSearch;
    private Button mBtnSearch;
    private PopupSpinner mShowSpinner;//弹出框
    private RadioButton mRBList;   //列表
    private RadioButton mRBMap;    //地图

    private ListView mList;     //显示数据的列表
    /**
     * One list instance shared with mCarAdapter, so it is only ever cleared and refilled in place;
     * reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<CarTraceMap> mDataSource = new ArrayList<CarTraceMap>();     //存储数据的集合
    private CarTraceAdapter mCarAdapter;


    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    /**
     * Filled only by a successful car list reply; it stays empty until then, and in that case
     * filtering finds nothing.
     */
    private ArrayList<MyCar> mCarList = new ArrayList<MyCar>();     //存储Car对象的集合
    private ArrayList<MyCar> mResultList = new ArrayList<MyCar>();     //存储查询结果的Car对象集合
    /**
     * Kept parallel to mResultList, so index i here names the car at index i there; the popup's
     * click position relies on this.
     */
    private ArrayList<String> mShowList = new ArrayList<String>();     //弹出框显示的集合,存的是车的名字

    /**
     * Search request for trace points; a new search cancels any that is still running.
     */
    private MyAsyncTask mLoadDataTask;
    /**
     * Car list request, cancelled before a new one starts and in onStop.
     */
    private MyAsyncTask mGetDataTask;
    private ADWebView webview01;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Inherited settings set before the date fields get mDateTimeClickCompareMonthListener
        // below; the message text tells the user to keep the range within one month.
        CompareMonthNum = 1;
        CompareMonthMessage = "亲，信息量太大，请将查询范围设置为1个月以内";

        mTxtTitleContent.setText("车辆踪迹");
        mBtnLeft.setVisibility(View.VISIBLE);

        //****************************************************************************

        mTxtDateFrom = (TextView) findViewById(R.id.txt_start_date);
        // Both date fields start at the current date, so a search with no changes covers a single
        // day.
        mTxtDateFrom.setOnClickListener(this.mDateTimeClickCompareMonthListener);
        mTxtDateFrom.setText(ADUtils.getCurrentDate());

        mTxtDateTo = (TextView) findViewById(R.id.txt_end_date);
        mTxtDateTo.setOnClickListener(this.mDateTimeClickCompareMonthListener);
        mTxtDateTo.setText(ADUtils.getCurrentDate());
        //****************************************************************************

        mPanelSearch = (LinearLayout) findViewById(R.id.panel_search);
        // The watcher refilters on every edit, and the touch listener opens the full list when the
        // field is empty.
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(mWatcher);
        mEditSearch.setOnTouchListener(mOnTouchListener);//点击编辑框事件监听器

        mShowSpinner = new PopupSpinner(this, new PopupSpinner.OnActionComplete() {
            @Override
            public void onComplete(AdapterView<?> parent, View view, int position, long id)
            {
                // Both values are read before setText, because setText runs afterTextChanged,
                // which clears and rebuilds mResultList; reading after it could pick a different
                // car or go out of range.
                carOid = mResultList.get(position).getOId();
                mEditSearch.setText(mResultList.get(position).getCarName());

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘

               // Dismissed last, since the setText above reopens the popup with the cars whose
               // names contain the picked name.
               mShowSpinner.dismiss();
            }
        });

        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(mOnClickListener);
        //****************************************************************************
        mRBList = (RadioButton) findViewById(R.id.rb_list);
        // Both buttons share mOnClickListener, which switches between list and map by view id.
        mRBMap = (RadioButton) findViewById(R.id.rb_map);

        mRBList.setOnClickListener(mOnClickListener);
        mRBMap.setOnClickListener(mOnClickListener);
        //****************************************************************************
        mList = (ListView) findViewById(R.id.list_main);
        // The adapter gets the shared mDataSource, and getItemView below reads rows straight from
        // it by position.
        mCarAdapter = new CarTraceAdapter();
        mCarAdapter.setDataSource(mDataSource);
        mList.setAdapter(mCarAdapter);
        //****************************************************************************
        //提示文字设置
        SpannableString ss = new SpannableString("请输入车辆名进行搜索");//定义hint的值
        // The second argument true gives the size in density-independent pixels; the span covers
        // the whole hint from 0 to its length.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getADDimen(R.dimen.txt_search_hint_size), true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditSearch.setHint(new SpannableString(ss));


        Drawable  mPicGlass= getResources().getDrawable(R.drawable.ic_search);
        mPicGlass.setBounds(0,0,getADDimen(R.dimen.search_button_width),getADDimen(R.dimen.search_button_height));//必这一 句必加不然 不会 在 按放 的左方显示
        mBtnSearch.setCompoundDrawables(mPicGlass, null, null, null);
        //****************************************************************************
        //****************************************************************************
        //****************************************************************************
        //此处声明初始化，可以避免潜在的问题，初始化关键代码。
        SDKInitializer.initialize(getApplicationContext());
        // The map SDK is initialized with the application context just above, before the map is
        // taken from the view and set to the normal type at zoom level 15.
        mMapView = (MapView) findViewById(R.id.id_bmapView);
        mBaiduMap = mMapView.getMap();
        //设置普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置地图缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));


        //****************************************************************************
    }

    @Override
    protected void onPrepareData() {
        // Fetches only the car names for the search popup; no trace is loaded until the user
        // searches, and list mode is the starting view.
        super.onPrepareData();
        //查数据 车辆名(供搜索使用)
        getCarData();

        mList.setVisibility(View.VISIBLE);
        mMapView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时must调用mMapView. onResume ()
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时must调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onStop() {

        // Both requests are cancelled so their replies do not touch the views after the screen
        // stops.
        cancelTask(mGetDataTask);
        cancelTask(mLoadDataTask);

        if(mShowSpinner!=null&&mShowSpinner.isShowing()){
            mShowSpinner.dismiss();
        }
        // Clearing the flag makes a running DrawMap leave its loop before its next point.
        mDrawMap.flag = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view's own onDestroy is called after the activity's, matching the lifecycle
        // forwarding in onResume and onPause.
        mMapView.onDestroy();
    }

    @Override
    protected void onRefresh() {

        // Called after a successful search has refilled mDataSource in place.
        mCarAdapter.notifyDataSetChanged();

        mBaiduMap.clear();//每次点击搜索的时候都要清除地图,避免加载很多次的覆盖物

        //地图上//绘制点（一定要大于1）
        if(mDataSource != null && mDataSource.size() >= 2){
            // A fresh thread is made for each draw because its constructor copies mDataSource;
            // with 0 or 1 points nothing is drawn and the map stays cleared.
            mDrawMap = new DrawMap();
            mDrawMap.flag = true;
            mDrawMap.start();
        }
    }
    //查询按钮处理数据
    private void loadData() {

        // A search that is still running is cancelled first, so only the newest reply fills
        // mDataSource.
        cancelTask(mLoadDataTask);

        from = mTxtDateFrom.getText().toString();
        to = mTxtDateTo.getText().toString();
        if(carOid == null || carOid.isEmpty())
        {
            createCustomDialog("请选择车辆");
            return;
        }

        // The query joins the user token, both date strings and carOid as they stand, with no
        // encoding.
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetVehicleTrailDate_");
        String querysString = "UserToken=" + Config.USERTOKEN + "&bDate="+from+"&eDate="+to+"&carid="+carOid;

        mLoadDataTask = new MyAsyncTask(1, querysString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {

                //返回结果，对象名：data
                String mTempToken = map.get("data").toString();
                // The reply's data field is either a business error object or a JSON array of
                // points; any text containing "BizCode" is taken as the error case.
                if(mTempToken.contains("BizCode")){
                    //判断错误BizCode
                    BizData bd = new Gson().fromJson(mTempToken,BizData.class);
                    // Only codes 10038 and 10040 open a dialog; any other code leaves the screen
                    // as it is. In both dialogs the positive button closes this screen and the
                    // negative one opens a web page in WebDetailActivity.
                    if(bd.getBizCode().equals("10038")){
                        createCustomDialog(bd.getBizMsg(), "知道了", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                CarTraceActivity.this.finish();
                            }
                        },"去续费",new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                Intent intent = new Intent(CarTraceActivity.this,WebDetailActivity.class);
                                intent.putExtra("url",Config.WEB_PAGE_URL  + "/page/renewal.html");
                                intent.putExtra("data","license");
                                intent.putExtra("title","软件续费");
                                CarTraceActivity.this.startActivity(intent);
                            }
                        });
                    }else if(bd.getBizCode().equals("10040")){
                        String bizMsg = "贵公司的已有车辆数已超额，请进行加车或禁用多余车辆，若有疑问，请直接致电示例公司。";
                        createCustomDialog(bizMsg, "确定", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                CarTraceActivity.this.finish();
                            }
                        },"去加车",new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                Intent intent = new Intent(CarTraceActivity.this,WebDetailActivity.class);
                                intent.putExtra("url",Config.WEB_PAGE_URL  + "/page/addcar.html");
                                intent.putExtra("data","license");
                                intent.putExtra("title", "软件加车");
                                CarTraceActivity.this.startActivity(intent);
                            }
                        });
                    }

                }else{

                    //正常处理有值的数据
                    Gson gsonTemp = new Gson();
                    // A TypeToken carries the generic list type so Gson builds CarTraceMap items
                    // instead of maps.
                    Type typeDataList = new TypeToken<ArrayList<CarTraceMap>>() {}.getType();
                    ArrayList<CarTraceMap> templist = gsonTemp.fromJson(map.get("data").toString(), typeDataList);
                    // Cleared and refilled in place rather than replaced, which keeps the
                    // adapter's reference valid.
                    mDataSource.clear();
                    mDataSource.addAll(templist);
                    ADDebugger.LogDeb(templist.size() + "");

                    onRefresh();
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

        // Runs with the single request URL; the query string goes to the task constructor.
        mLoadDataTask.execute(new String[] { url });
    }

    /**
     * Loads every car name for the search popup; only a successful non-error reply fills mCarList.
     */
    private void getCarData() {

        cancelTask(mGetDataTask);

        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/GetCarList");
        String querysString = "UserToken=" + Config.USERTOKEN;

        mGetDataTask = new MyAsyncTask(1, querysString, 1) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Cleared before the reply is checked, so an error reply leaves the popup with no
                // cars.
                mCarList.clear();
                ArrayList<String> mList = new ArrayList<String>();
                //返回结果，对象名：data
                String mTempToken = map.get("data").toString();
                // Error replies take the same two-code dialog path as loadData.
                if(mTempToken.contains("BizCode")){
                    //判断错误BizCode
                    BizData bd = new Gson().fromJson(map.get("data").toString(),BizData.class);
                    if(bd.getBizCode().equals("10038")){
                        createCustomDialog(bd.getBizMsg(), "知道了", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                CarTraceActivity.this.finish();
                            }
                        },"去续费",new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                Intent intent = new Intent(CarTraceActivity.this,WebDetailActivity.class);
                                intent.putExtra("url",Config.WEB_PAGE_URL  + "/page/renewal.html");
                                intent.putExtra("data","license");
                                intent.putExtra("title","软件续费");
                                CarTraceActivity.this.startActivity(intent);
                            }
                        });
                    }else if(bd.getBizCode().equals("10040")){
                        String bizMsg = "贵公司的已有车辆数已超额，请进行加车或禁用多余车辆，若有疑问，请直接致电示例公司。";
                        createCustomDialog(bizMsg, "确定", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                CarTraceActivity.this.finish();
                            }
                        },"去加车",new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                Intent intent = new Intent(CarTraceActivity.this,WebDetailActivity.class);
                                intent.putExtra("url", Config.WEB_PAGE_URL + "/page/addcar.html");
                                intent.putExtra("data","license");
                                intent.putExtra("title","软件加车");
                                CarTraceActivity.this.startActivity(intent);
                            }
                        });
                    }

                }else{
                    //正常处理有值的数据
                    Gson gsonTemp = new Gson();
                    // Gson fills MyCar by matching its public field names to the keys of each
                    // array element.
                    Type typeDataList = new TypeToken<ArrayList<MyCar>>() {}.getType();
                    ArrayList<MyCar> templist = gsonTemp.fromJson(map.get("data").toString(), typeDataList);

                    mCarList.addAll(templist);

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

        mGetDataTask.execute(new String[] { url });
    }

    /**
     * Made once at start and never started, so onStop and the search button can clear its flag
     * before any draw has run.
     */
    private DrawMap mDrawMap = new DrawMap();
    /**
     * Background thread that adds one marker per trace point, walking mDataSource from the last
     * element to the first. It walks a copy taken when it is made, so a new reply can refill
     * mDataSource while a draw is in progress.
     */
    class DrawMap extends Thread {

        /**
         * Volatile because the UI thread clears it while this worker thread reads it on every loop
         * pass.
         */
        public volatile boolean flag = false;
        /**
         * The copy is taken when onRefresh builds the thread, right after mDataSource is refilled.
         */
        private final List<CarTraceMap> mPoints = new ArrayList<CarTraceMap>(mDataSource);

        @Override
        public void run() {
            // Thread's own run does nothing here, as no Runnable is passed.
            super.run();

                // Collects each drawn point in drawing order.
                List<LatLng> points = new ArrayList<LatLng>();
                //从后面向前画
                for (int i = mPoints.size() - 1; i >= 0; i--)
                {
                    // Checked before each point, so clearing the flag stops drawing after the
                    // current marker at the latest.
                    if(!flag) {
                        ADDebugger.LogDeb("flag is " + false);
                        break;
                    }
                    ADDebugger.LogDeb("flag is " + true + " i =" + i);
                    //点坐标
                    CarTraceMap obj = mPoints.get(i);
                    // Each point becomes a marker with the purple pin icon; its title is the name,
                    // a line break and the address in parentheses, which the info window shows
                    // later.
                    LatLng point = new LatLng(obj.getLatitude(), obj.getLongitude());
                    //创建对象，指定图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_purple);
                    //创建 OverlayOptions 的属性
                    OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                    //使用add将覆 盖 物 添加到地图中
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    //在覆 盖 物 上显示的名称
                    marker.setTitle(obj.getRestaurantName() + "\n(" + obj.getAddress() + ")");

                    //给marker设置监听
                    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                        //给marker设置覆盖物
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // One listener serves all markers; each pass replaces the previous one
                            // with the same code, and it builds the popup from whichever marker
                            // was tapped.
                            Button button = new Button(getApplicationContext());
                            //设置背景
                            button.setBackgroundResource(R.drawable.shape_solid_white_gray_border);
                            //设置按钮的内容为marker的title
                            button.setText(marker.getTitle());
                            //设置按钮的颜色
                            button.setTextColor(0xFF000000);
                            //设置点击时显示的内容---匿名对象
                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                //点击时隐藏InfoWindow
                                @Override
                                public void onInfoWindowClick() {
                                    mBaiduMap.hideInfoWindow();
                                }
                            };
                            //创建InfoWindow
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), marker.getPosition(), -62, listener);
                            //显示infoWindow
                            mBaiduMap.showInfoWindow(mInfoWindow);
                            // Returning true marks the tap as handled, so the map does not also
                            // handle it. The info window is a button view placed at the marker
                            // position with a vertical offset of -62, and tapping it hides it
                            // again.
                            return true;
                        }
                    });

                    // The map is recentred on every point. With 3 points it adds indexes 2, 1 and
                    // 0 in that order, so it ends centred on the first point of the reply.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));

                    // Appended in drawing order, so the last point of the reply comes first here.
                    points.add(point);

                }
        }
    }

    class MyOverlay extends Overlay {
    }

    /**
     * Rebuilds the popup after every edit, including the setText done when an entry is picked.
     */
    TextWatcher mWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Both lists are rebuilt from scratch, so no earlier match remains.
            mResultList.clear();
            mShowList.clear();
            String content = s.toString();
            if (content.isEmpty())
            {
                if(mCarList.size()>0) {
                    mResultList.addAll(mCarList);
                }
            } else
            {
                if (mCarList.size() > 0)
                {
                    for (MyCar car : mCarList)
                    {
                        // A plain contains test, case-sensitive: with cars named "A12" and "a12",
                        // typing "A1" keeps only "A12".
                        if (car.getCarName().contains(content))
                            mResultList.add(car);
                    }
                }
            }

            // Built from mResultList in the same order, which keeps the index match the popup
            // relies on.
            for(MyCar car : mResultList){
                mShowList.add(car.getCarName());
            }

            mShowSpinner.setDataSource(mShowList);
            // With no matches the popup only gets an empty list; it is not hidden here.
            if (mShowList.size() != 0)
            {
                mShowSpinner.setWidth(mEditSearch.getWidth());
                mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
                mShowSpinner.showAsDropDown(mEditSearch, 0, 0);
            }

        }
    };

    /**
     * Handles the search button and both radio buttons, chosen by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Set a fades from fully transparent to opaque and set b from opaque to transparent,
            // each over 500 ms. fillAfter keeps the final alpha once a fade ends.
            AnimationSet animationSeta = new AnimationSet(true);
            AlphaAnimation alphaAnimationa = new AlphaAnimation(0, 1); //0 1表示透明度，0完全透明，1完全不透明
            alphaAnimationa.setDuration(500);
            alphaAnimationa.setFillAfter(true);

            AnimationSet animationSetb = new AnimationSet(true);
            AlphaAnimation alphaAnimationb = new AlphaAnimation(1, 0); //0 1表示透明度，0完全透明，1完全不透明
            alphaAnimationb.setDuration(500);
            alphaAnimationb.setFillAfter(true);

            switch (v.getId())
            {
                // 查询数据
                case R.id.btn_search:
                    // Stops any running draw before the new request, because onRefresh clears the
                    // map and starts a new thread.
                    mDrawMap.flag = false;
                    loadData();
                    break;

                //列表
                case R.id.rb_list:
                    // The selected mode's label turns orange and the other turns gray.
                    mRBList.setTextColor(getResources().getColor(R.color.app_color_orange));
                    mRBMap.setTextColor(getResources().getColor(R.color.ad_color_gray));

                    // Old animations are cleared before new ones are set, so they do not stack on
                    // repeated taps.
                    mList.clearAnimation();
                    mMapView.clearAnimation();

                    // The list gets the fade-in and the map the fade-out; the map case below swaps
                    // them.
                    mList.setAnimation(alphaAnimationa);
                    mMapView.setAnimation(alphaAnimationb);

                    animationSeta.reset();
                    animationSeta.addAnimation(alphaAnimationa);
                    animationSeta.addAnimation(alphaAnimationb);
                    animationSeta.startNow();

                    // Visibility is set right after the fades start, and it decides which view
                    // takes touches.
                    mMapView.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                    break;

                //地图
                case R.id.rb_map:

                    // Same steps as the list case, with the roles swapped so the map fades in.
                    mRBList.setTextColor(getResources().getColor(R.color.ad_color_gray));
                    mRBMap.setTextColor(getResources().getColor(R.color.app_color_orange));

                    mList.clearAnimation();
                    mMapView.clearAnimation();

                    mList.setAnimation(alphaAnimationb);
                    mMapView.setAnimation(alphaAnimationa);

                    animationSetb.reset();
                    animationSetb.addAnimation(alphaAnimationa);
                    animationSetb.addAnimation(alphaAnimationb);
                    animationSetb.startNow();

                    // The map is shown even when no points are loaded; the check below only adds a
                    // dialog.
                    mList.setVisibility(View.GONE);
                    mMapView.setVisibility(View.VISIBLE);

                    // Only an empty or null list triggers the dialog. A single point passes this
                    // check, though onRefresh draws nothing for it.
                    if (mDataSource== null||mDataSource.size()==0) {
                        createCustomDialog("没有车辆跟踪或车辆跟踪过少，无法绘图");
                        break;
                    }

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Lets a tap on the empty search field list every car without any typing.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only an empty field gets the full list; when text is present, the watcher's filtered
            // popup is left as it is.
            if(mEditSearch.getText().toString().isEmpty())
            {
                mResultList.clear();
                mShowList.clear();

                mResultList.addAll(mCarList);

                for(MyCar car : mResultList){
                    mShowList.add(car.getCarName());
                }

                mShowSpinner.setDataSource(mShowList);
                if(mShowList.size()!=0){
                    mShowSpinner.setWidth(mEditSearch.getWidth());
                    mShowSpinner.setHeight(getADDimen(R.dimen.search_list_height));
                    mShowSpinner.showAsDropDown(mEditSearch, 0, 0);
                }

            }
            // Returning false lets the EditText handle the touch as usual, so it still takes focus
            // and opens the keyboard.
            return false;
        }
    };

    /**
     * One entry of the car list reply; CarName is shown and matched in the popup, and OId becomes
     * carOid.
     */
    class MyCar{

        /**
         * Public names that match the reply keys, which Gson uses to fill the object.
         */
        public String CarName;
        public String ConfirmedBizErrCodes;
        public String OId;

        public String getCarName() {
            return CarName;
        }

        public void setCarName(String carName) {
            CarName = carName;
        }

        public String getConfirmedBizErrCodes() {
            return ConfirmedBizErrCodes;
        }

        public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
            ConfirmedBizErrCodes = confirmedBizErrCodes;
        }

        public String getOId() {
            return OId;
        }

        public void setOId(String OId) {
            this.OId = OId;
        }

    }

    /**
     * Caches a row's three TextViews in the row view's tag, so recycled rows skip findViewById.
     */
    class  ViewHolder{

        TextView date;
        TextView name;
        TextView address;
    }
    /**
     * Rows are read straight from mDataSource by position, so the count and the data come from the
     * same shared list.
     */
    class CarTraceAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // A new row is inflated only when there is no recycled view to reuse.
            if(convertView == null){
                convertView = mLayoutInflater.inflate(R.layout.list_cartrace_child, null);
                vh = new ViewHolder();
                vh.date = (TextView)convertView.findViewById(R.id.txt_date);
                vh.name = (TextView)convertView.findViewById(R.id.txt_name);
                vh.address = (TextView)convertView.findViewById(R.id.txt_address);

                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }

            CarTraceMap data = mDataSource.get(position);

            // The date is expected as a date part and a time part separated by one space; with no
            // space there is no second element, and date[1] fails.
            String[] date = data.getDate().split(" ");

            // The date part and the time part go on two separate lines of the row.
            vh.date.setText(date[0] + "\n" + date[1]);
            vh.name.setText(data.getRestaurantName());
            vh.address.setText(data.getAddress());

            return convertView;
        }
    }

}
