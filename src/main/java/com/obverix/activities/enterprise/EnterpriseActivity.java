/*
 * Drives an enterprise home screen: a grid of function tiles and an advertisement carousel above
 * it. onCreate wires the title bar, the visitor panel and the grid adapter. onPrepareData builds
 * the tile list with initData, which limitPower may then trim by user role. It refreshes the grid
 * and starts two network requests: one refills the shared route, product and user lists in Config,
 * the other fills the carousel. onResume rebuilds the tiles and resumes the carousel, onPause
 * stops it, and onStop cancels both requests. Tile taps are dispatched by the tile's display name.
 */
package com.obverix.activities.enterprise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.activities.R;
import com.obverix.activities.office.AchievementRankActivity;
import com.obverix.activities.office.LicenseActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.ADPicItem;
import com.obverix.models.MainItem;
import com.obverix.models.ProductType;
import com.obverix.models.RouteType;
import com.obverix.models.UserList;
import com.obverix.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Each name string below is both the label shown on a grid button and the key the click handler
 * compares with equals, so editing one string changes the label and which branch handles that
 * tile.
 */
public class EnterpriseActivity extends BaseActivity {
    // 商品收藏
    public static String PRODUCTCOLLECTION = "商品收藏";
    // 企业订单
    public static String ENTERPRISEORDER = "企业订单";
    // 企业积分
    public static String ENTERPRISEINTEGRAL = "企业积分";
    // 积分商城
    public static String INTEGRALMALL = "积分商城";
    // 交易统计
    public static String TRADESTATISTICS = "交易统计";
    // 收入统计
    public static String INCOMESTATISTICS = "收入统计";
    // 应收统计
    public static String RECEIVABLESTATISTICS = "应收统计";
    // 当月业绩
    public static String MONTHPERFORMANCE = "当月业绩";
    // 当日业绩
    public static String DAYPERFORMANCE = "当日业绩";
    // 业绩排名
    public static String RANKING = "业绩排名";
    // 软件续费
    public static String SOFTWARERENEW = "软件续费";

    /**
     * All views are looked up once in onCreate; the fields are read later by the lifecycle methods
     * and request callbacks.
     */
    private GridView mGridView;
    private EnterpriseAdapter mAdapter;
    /**
     * Ordered tiles the adapter renders. initData rebuilds it from scratch, limitPower rebuilds it
     * again, and getItemView reads it by position, so it must be refilled before
     * notifyDataSetChanged.
     */
    private ArrayList<MainItem> mItemList = new ArrayList<MainItem>();
    /**
     * Ad records from the last successful picture request. The carousel click handler indexes into
     * it, and onResume and onPause use its size to decide whether the carousel should run.
     */
    private ArrayList<ADPicItem> mPicList = new ArrayList<ADPicItem>();
    private ArrayList<ImageView> mImgList = new ArrayList<ImageView>();
    /**
     * Shown only while Config.isJustHaveLook is set; it holds the exit-mode button.
     */
    private View mPanelVisitor;
    private Button mBtnExitmode;

    /**
     * initData creates these tile objects. limitPower re-adds the same instances in its own order,
     * and both methods remove the four mall tiles by passing these references back to the list.
     */
    private MainItem itemProductCollection;// 商品收藏
    private MainItem itemEnterpriseOrder;// 企业订单
    private MainItem itemEnterpriseIntegral;// 企业积分
    private MainItem itemIntegralMall;// 积分商城
    private MainItem itemTradeStatistics;// 交易统计
    private MainItem itemIncomeStatistics;// 收入统计
    private MainItem itemReceivableStatistics;// 应收统计
    private MainItem itemMonthPerformance;// 当月业绩
    private MainItem itemDayPerformance;// 当日业绩
    private MainItem itemRanking;// 业绩排名
    private MainItem itemSoftWareRenew;// 软件续费

    /**
     * Kept so that each load method can cancel its previous request before starting a new one, and
     * so that onStop can cancel both.
     */
    private MyAsyncTask mLoadTask;
    private MyAsyncTask mPicLoadTask;

    private SlideShowView mSlideShowView;
    /**
     * Fallback picture made visible when the ad request returns an empty list.
     */
    private ImageView mImgMain;// 如果没有轮播图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left button is hidden. The right button, labelled for logout, shares the inherited
        // mClickBackListener with the exit-mode button, so both react the same way.
        mTxtTitleContent.setText("互联碗 企业");
        mBtnLeft.setVisibility(View.INVISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("注销");
        mBtnRight.setOnClickListener(mClickBackListener);

        mPanelVisitor = findViewById(R.id.panel_visitor);
        mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
        mBtnExitmode.setOnClickListener(mClickBackListener);

        mGridView = (GridView) findViewById(R.id.gridView);

        // The adapter is bound to mItemList while that list is still empty, so the grid shows
        // nothing until onPrepareData fills it.
        mAdapter = new EnterpriseAdapter();
        mAdapter.setDataSource(mItemList);
        mGridView.setAdapter(mAdapter);

        mImgMain = (ImageView) findViewById(R.id.img_main);
        mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);

    }

    @Override
    protected void onPrepareData() {
        // initData must run before limitPower. limitPower only re-adds the item fields initData
        // creates; on the first pass those fields would still be null.
        initData();
        if (Config.isNotShowButtonWithoutMyPower) {
            limitPower();
        }

        // The visitor panel is toggled on every prepare, so switching visitor mode takes effect
        // the next time this runs.
        if (Config.isJustHaveLook) {
            mPanelVisitor.setVisibility(View.VISIBLE);
        } else {
            mPanelVisitor.setVisibility(View.GONE);

        }

        // The grid is refreshed before the requests start because neither request changes the
        // tiles.
        mAdapter.notifyDataSetChanged();
        // The two requests run independently. Each one cancels only its own previous task.
        loadData();
        loadPic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tiles are rebuilt on every resume, so changes to the enterprise switch or the user's
        // roles made on another screen show up when the user returns.
        initData();
        if (Config.isNotShowButtonWithoutMyPower) {
            limitPower();
        }
        mAdapter.notifyDataSetChanged();
        // A single picture never auto-plays. The carousel only runs with two or more pictures and
        // is started only if it is not already playing, matching the check at the end of loadPic.
        if (mPicList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
            mSlideShowView.startPlay();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while the screen is hidden, under the same more-than-one-picture rule
        // that onResume uses to restart it.
        if (mPicList.size() > 1 && mSlideShowView.getPlayingStatus()) {
            mSlideShowView.stopPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both requests are cancelled here. onResume does not restart them; only another
        // onPrepareData call does.
        cancelTask(mLoadTask);
        cancelTask(mPicLoadTask);
    }

    /**
     * Builds all eleven tiles in fixed order, each time with new MainItem objects and freshly
     * loaded drawables, so earlier instances are discarded.
     */
    private void initData() {
        // 初始化数据
        mItemList.clear();

        itemProductCollection = new MainItem();
        itemProductCollection.setName(PRODUCTCOLLECTION);
        itemProductCollection
                .setDraw(getResources()
                        .getDrawable(
                                R.drawable.ic_main_enterprise_product_collection));
        mItemList.add(itemProductCollection);

        itemEnterpriseOrder = new MainItem();
        itemEnterpriseOrder.setName(ENTERPRISEORDER);
        itemEnterpriseOrder
                .setDraw(getResources()
                        .getDrawable(
                                R.drawable.ic_main_enterprise_enterprise_order));
        mItemList.add(itemEnterpriseOrder);

        itemEnterpriseIntegral = new MainItem();
        itemEnterpriseIntegral.setName(ENTERPRISEINTEGRAL);
        itemEnterpriseIntegral.setDraw(getResources().getDrawable(
                R.drawable.ic_main_enterprise_enterprise_integral));
        mItemList.add(itemEnterpriseIntegral);

        itemIntegralMall = new MainItem();
        itemIntegralMall.setName(INTEGRALMALL);
        itemIntegralMall.setDraw(getResources().getDrawable(
                R.drawable.ic_main_enterprise_integral_mall));
        mItemList.add(itemIntegralMall);

        itemTradeStatistics = new MainItem();
        itemTradeStatistics.setName(TRADESTATISTICS);
        itemTradeStatistics
                .setDraw(getResources()
                        .getDrawable(
                                R.drawable.ic_main_office_tradestatistics));
        mItemList.add(itemTradeStatistics);

        itemIncomeStatistics = new MainItem();
        itemIncomeStatistics.setName(INCOMESTATISTICS);
        itemIncomeStatistics.setDraw(getResources().getDrawable(
                R.drawable.ic_main_office_incomestatistics));
        mItemList.add(itemIncomeStatistics);

        itemReceivableStatistics = new MainItem();
        itemReceivableStatistics.setName(RECEIVABLESTATISTICS);
        itemReceivableStatistics
                .setDraw(getResources()
                        .getDrawable(
                                R.drawable.ic_main_enterprise_receivable_statistics));
        mItemList.add(itemReceivableStatistics);

        itemMonthPerformance = new MainItem();
        itemMonthPerformance.setName(MONTHPERFORMANCE);
        itemMonthPerformance.setDraw(getResources().getDrawable(
                R.drawable.ic_main_month_performance));
        mItemList.add(itemMonthPerformance);

        itemDayPerformance = new MainItem();
        itemDayPerformance.setName(DAYPERFORMANCE);
        itemDayPerformance.setDraw(getResources().getDrawable(
                R.drawable.ic_main_day_performance));
        mItemList.add(itemDayPerformance);

        itemRanking = new MainItem();
        itemRanking.setName(RANKING);
        itemRanking.setDraw(getResources().getDrawable(R.drawable.ic_main_ranking));
        mItemList.add(itemRanking);

        itemSoftWareRenew = new MainItem();
        itemSoftWareRenew.setName(SOFTWARERENEW);
        itemSoftWareRenew
                .setDraw(getResources()
                        .getDrawable(
                                R.drawable.ic_main_enterprise_software_renew));
        mItemList.add(itemSoftWareRenew);
        // When the enterprise switch is off, the four mall tiles are removed, leaving seven:
        // trade, income, receivable, month, day, ranking and renew.
        if (!Config.CONFIG.isIsOpenEnterprise()) {
            mItemList.remove(itemProductCollection);
            mItemList.remove(itemEnterpriseOrder);
            mItemList.remove(itemEnterpriseIntegral);
            mItemList.remove(itemIntegralMall);
        }
    }

    /**
     * Rebuilds the list from the tiles initData created, adding each statistics tile only if its
     * role check passes. The role sets match the checks the click handler repeats. With no check
     * passing, the list holds the four mall tiles plus renew, five in all, or renew alone when the
     * enterprise switch is off.
     */
    private void limitPower() {
        mItemList.clear();
        // 商品收藏、企业订单、企业积分、积分商城
        mItemList.add(itemProductCollection);
        mItemList.add(itemEnterpriseOrder);
        mItemList.add(itemEnterpriseIntegral);
        mItemList.add(itemIntegralMall);

        // Trade and income statistics share one role set, Operation, Manager and Finance, which
        // the ranking check below reuses.
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,
                CXUserRole.Manager, CXUserRole.Finance)) {
            mItemList.add(itemTradeStatistics);
            mItemList.add(itemIncomeStatistics);
        }
        // Receivable statistics checks only Finance and Manager; the month and day checks below
        // use the same two roles.
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Finance,
                CXUserRole.Manager)) {
            mItemList.add(itemReceivableStatistics);
        }
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Manager,
                CXUserRole.Finance)) {
            mItemList.add(itemMonthPerformance);
            mItemList.add(itemDayPerformance);
        }
        if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.Operation,
                CXUserRole.Manager, CXUserRole.Finance)) {
            mItemList.add(itemRanking);
        }
        // Renew is added without any role check, so it is the one tile present in every outcome.
        mItemList.add(itemSoftWareRenew);
        if (!Config.CONFIG.isIsOpenEnterprise()) {
            mItemList.remove(itemProductCollection);
            mItemList.remove(itemEnterpriseOrder);
            mItemList.remove(itemEnterpriseIntegral);
            mItemList.remove(itemIntegralMall);
        }
    }

    @Override
    public void doExit() {
        // On exit, the inherited mPrintClass connection is disconnected.
        mPrintClass.disconnect();
    }

    /**
     * 线程返回的数据
     *
     */
    class clazz {
        // 路线列表
        private ArrayList<RouteType> RouteList;
        // 商品列表
        private ArrayList<ProductType> ProductList;
        /**
         * Gson fills these fields by name, so RouteList, ProductList and UserList must match the
         * keys in the response's data object. A missing key leaves its field null.
         */
        private ArrayList<UserList> UserList;

        public ArrayList<RouteType> getRouteList() {
            return RouteList;
        }

        public void setRouteList(ArrayList<RouteType> routeList) {
            RouteList = routeList;
        }

        public ArrayList<ProductType> getProductList() {
            return ProductList;
        }

        public void setProductList(ArrayList<ProductType> productList) {
            ProductList = productList;
        }

        public ArrayList<UserList> getUserList() {
            return UserList;
        }

        public void setUserList(ArrayList<UserList> userList) {
            UserList = userList;
        }
    }

    /**
     * ViewHolder
     *
     */
    class ViewHolder {
        /**
         * Caches the two views found in list_main_item so that recycled grid cells skip
         * findViewById.
         */
        TextView mBtn;
        TextView mPoint;
    }

    /**
     * GridView Adapter
     *
     */
    class EnterpriseAdapter extends BaseCommonAdapter {

        /**
         * Recycles convertView through the ViewHolder tag. It then binds the tile at position: its
         * text, its icon above the text, a click listener and a font size taken from preferences.
         */
        @Override
        protected View getItemView(int position, View convertView,
                                   ViewGroup parent) {

            ViewHolder vh = null;

            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_main_item,
                        null);

                vh.mBtn = (TextView) convertView
                        .findViewById(R.id.list_main_button);
                vh.mPoint = (TextView) convertView
                        .findViewById(R.id.lable_point);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The item is looked up in mItemList, the activity's list, rather than through the
            // adapter, so that list must not change size while the grid is laid out.
            MainItem item = mItemList.get(position);
            final String name = item.getName();
            Drawable img = mItemList.get(position).getDraw();
            vh.mBtn.setText(mItemList.get(position).getName());
            // setCompoundDrawables draws with the drawable's existing bounds. Without setting them
            // from the minimum size, the icon would have zero size and not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            vh.mBtn.setCompoundDrawables(null, img, null, null);
            // A new listener is attached on every bind and captures this tile's name. A recycled
            // cell therefore dispatches on the tile it currently shows.
            vh.mBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The branches are separate ifs rather than else-if. Since all the names
                    // differ, at most one of them matches a tap.
                    if (name.equals(PRODUCTCOLLECTION)) {
                        Intent intent = new Intent(EnterpriseActivity.this,
                                WebDetailActivity.class);
                        // Mall pages open in WebDetailActivity with the page URL, the user token,
                        // the API base address, type "1" and the title.
                        intent.putExtra(
                                "url",
                                Config.MALL_ADDRESS
                                        + "/Mall/productfavorites.html");
                        intent.putExtra("UserToken", Config.USERTOKEN);
                        intent.putExtra("baseUrl", Config.IP_ADDRESS);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "商品收藏");
                        startActivity(intent);
                    }

                    if (name.equals(ENTERPRISEORDER)) {
                        Intent intent = new Intent(EnterpriseActivity.this,
                                WebDetailActivity.class);
                        intent.putExtra("url", Config.MALL_ADDRESS
                                + "/Mall/myorder.html");
                        intent.putExtra("UserToken", Config.USERTOKEN);
                        intent.putExtra("baseUrl", Config.IP_ADDRESS);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "企业订单");
                        startActivity(intent);
                    }

                    if (name.equals(ENTERPRISEINTEGRAL)) {
                        Intent intent = new Intent(EnterpriseActivity.this,
                                WebDetailActivity.class);
                        intent.putExtra("url", Config.MALL_ADDRESS
                                + "/Mall/myintegral.html");
                        intent.putExtra("UserToken", Config.USERTOKEN);
                        intent.putExtra("baseUrl", Config.IP_ADDRESS);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "企业积分");
                        startActivity(intent);
                    }

                    if (name.equals(INTEGRALMALL)) {
                        Intent intent = new Intent(EnterpriseActivity.this,
                                WebDetailActivity.class);
                        intent.putExtra("url", Config.MALL_ADDRESS
                                + "/Mall/integralshop.html");
                        intent.putExtra("UserToken", Config.USERTOKEN);
                        intent.putExtra("baseUrl", Config.IP_ADDRESS);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", "积分商城");
                        startActivity(intent);
                    }

                    if (name.equals(TRADESTATISTICS)) {
                        // The role is checked again at tap time. When
                        // Config.isNotShowButtonWithoutMyPower is off, tiles stay visible for
                        // everyone, and users without the role get the no-permission dialog
                        // instead.
                        if (CXUserRole.hasRoles(
                                Config.CONFIG.getCurrentUserRoles(),
                                CXUserRole.Operation, CXUserRole.Manager,
                                CXUserRole.Finance)) {
                            Intent intent = new Intent(EnterpriseActivity.this,
                                    TradeSummaryActivity.class);
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if (name.equals(INCOMESTATISTICS)) {
                        if (CXUserRole.hasRoles(
                                Config.CONFIG.getCurrentUserRoles(),
                                CXUserRole.Operation, CXUserRole.Manager,
                                CXUserRole.Finance)) {
                            Intent intent = new Intent(EnterpriseActivity.this,
                                    IncomeSummaryActivity.class);
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if (name.equals(RECEIVABLESTATISTICS)) {
                        if (CXUserRole.hasRoles(
                                Config.CONFIG.getCurrentUserRoles(),
                                CXUserRole.Finance, CXUserRole.Manager)) {
                            Intent intent = new Intent(EnterpriseActivity.this,
                                    ReceivableSummaryActivity.class);
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if (name.equals(MONTHPERFORMANCE)) {
                        if (CXUserRole.hasRoles(
                                Config.CONFIG.getCurrentUserRoles(),
                                CXUserRole.Manager, CXUserRole.Finance)) {
                            Intent intent = new Intent(EnterpriseActivity.this,
                                    WebDetailActivity.class);
                            // The performance pages are built on Config.WEB_PAGE_URL rather than
                            // the mall address, and they send no type extra.
                            intent.putExtra("url", Config.WEB_PAGE_URL
                                    + "/page/resultsmonth.html");
                            intent.putExtra("UserToken", Config.USERTOKEN);
                            intent.putExtra("baseUrl", Config.IP_ADDRESS);
                            intent.putExtra("title", "当月业绩");
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if (name.equals(DAYPERFORMANCE)) {
                        if (CXUserRole.hasRoles(
                                Config.CONFIG.getCurrentUserRoles(),
                                CXUserRole.Manager, CXUserRole.Finance)) {
                            Intent intent = new Intent(EnterpriseActivity.this,
                                    WebDetailActivity.class);
                            intent.putExtra("url", Config.WEB_PAGE_URL
                                    + "/page/resultsday.html");
                            intent.putExtra("UserToken", Config.USERTOKEN);
                            intent.putExtra("baseUrl", Config.IP_ADDRESS);
                            intent.putExtra("title", "当日业绩");
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }

                    if (name.equals(RANKING)) {
                        if (CXUserRole.hasRoles(
                                Config.CONFIG.getCurrentUserRoles(),
                                CXUserRole.Manager, CXUserRole.Operation,
                                CXUserRole.Finance)) {
                            Intent intent = new Intent(EnterpriseActivity.this,
                                    AchievementRankActivity.class);
                            startActivity(intent);
                        } else {
                            createCustomDialog(getADString(R.string.msg_has_no_rules));
                        }
                    }
                    if (name.equals(SOFTWARERENEW)) {
                        Intent intent = new Intent(EnterpriseActivity.this,
                                LicenseActivity.class);
                        // WXPayEntryActivity.TYPE is a shared static. It is set to XF on every
                        // renew tap before LicenseActivity starts.
                        WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                        startActivity(intent);
                    }
                }
            });

            // The font setting is read on every bind and written back to
            // Config.MAIN_PAGE_FONT_SIZE. The current Config value is the default when no
            // preference is stored.
            int fontSize = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT,
                    Config.MAIN_PAGE_FONT_SIZE);
            Config.MAIN_PAGE_FONT_SIZE = fontSize;
            float sizeDim = 0;
            // 0 picks the small dimension, 1 normal and 2 big. Any other stored value leaves
            // sizeDim at 0.
            switch (fontSize) {
                case 0:
                    sizeDim = getResources().getDimension(
                            R.dimen.main_font_size_small);
                    break;
                case 1:
                    sizeDim = getResources().getDimension(
                            R.dimen.main_font_size_normal);
                    break;
                case 2:
                    sizeDim = getResources().getDimension(
                            R.dimen.main_font_size_big);
                    break;

                default:
                    break;
            }
            vh.mBtn.setTextSize(sizeDim);
            return convertView;
        }

    }

    /**
     * Cancels the previous request, then asks for the product and route lists using the current
     * user token. On success it replaces the contents of the three shared Config lists.
     */
    private void loadData() {
        cancelTask(mLoadTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/CXSupport/GetProductAndRouteList");
        String queryString = "UserToken=" + Config.USERTOKEN;

        mLoadTask = new MyAsyncTask(1, queryString, 0) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // The shared lists are cleared before parsing. If parsing fails or a key is
                // missing, the lists stay empty or partly filled.
                Config.ROUTE_TYPES.clear();
                Config.PRODUCT_TYPES.clear();
                Config.USER_LIST.clear();
                // The data entry is turned back into a string and parsed again into clazz, so it
                // must be a JSON object whose keys match clazz's field names.
                clazz temp = new Gson().fromJson(map.get("data").toString(),
                        clazz.class);

                // If a key was absent, Gson leaves that field null and addAll throws. Any list
                // filled before that point keeps its new contents.
                Config.ROUTE_TYPES.addAll(temp.getRouteList());
                Config.PRODUCT_TYPES.addAll(temp.getProductList());
                Config.USER_LIST.addAll(temp.getUserList());
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                // Failure and timeout keep the base behaviour and leave the shared lists
                // unchanged.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity is not finished by default; exitBy2Click
        // decides what happens. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the enterprise ads with Config.ENTERPRISEAD as the type. On success it either falls
     * back to the static picture or loads the carousel and wires its taps.
     */
    private void loadPic() {
        cancelTask(mPicLoadTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
                "/api/Driver/GetCompanyAD");
        String query = "UserToken=" + Config.USERTOKEN + "&type="
                + Config.ENTERPRISEAD;

        mPicLoadTask = new MyAsyncTask(1, query, 0) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                mPicList.clear();
                // The TypeToken gives Gson the element type, so each entry becomes an ADPicItem
                // rather than a map. The raw Collection cast only lets the result pass to addAll.
                mPicList.addAll((Collection) new Gson().fromJson(map.get("data").toString(),
                        new TypeToken<ArrayList<ADPicItem>>() {
                        }.getType()));

                // An empty result hides the carousel and shows mImgMain. The method returns before
                // initData, so the carousel keeps no click handler.
                if (mPicList == null || mPicList.size() == 0) {
                    mSlideShowView.setVisibility(View.GONE);
                    mImgMain.setVisibility(View.VISIBLE);
                    return;
                }

                // The image URLs keep mPicList's order, so a carousel position maps directly to
                // the matching ad record.
                ArrayList<String> urlList = new ArrayList<String>();
                for (ADPicItem item : mPicList) {
                    urlList.add(item.getImgUrl());
                }

                // The size is captured once. position % count turns whatever position the carousel
                // reports back into an index: with count 3, position 7 gives 7 % 3 = 1, the second
                // ad.
                final int count = urlList.size();
                mSlideShowView.initData(urlList, new SlideShowView.doOnClick() {

                    @Override
                    public void doOnClickItem(int position) {
                        ADPicItem item = mPicList.get(position % count);

                        // Types 1, 2 and 4 open mall pages built on the mall address, with ids
                        // passed in the data extra. Type 2 appends "&type=2&orderBy=0" and type 4
                        // appends "&type=1" to the OId. Any other type ignores the tap.
                        if (item.getADType() == 1) {
                            Intent mIntent = new Intent(EnterpriseActivity.this,
                                    WebDetailActivity.class);
                            mIntent.putExtra("url", Config.MALL_ADDRESS
                                    + "/mall/productdetail.html");
                            mIntent.putExtra("data", item.getCommodityOid());
                            mIntent.putExtra("title", "商品详情");
                            startActivity(mIntent);
                        } else if (item.getADType() == 2) {
                            Intent mIntent = new Intent(EnterpriseActivity.this,
                                    WebDetailActivity.class);
                            mIntent.putExtra("url", Config.MALL_ADDRESS
                                    + "/mall/productlist.html");
                            mIntent.putExtra("data", item.getOId()
                                    + "&type=2&orderBy=0");
                            mIntent.putExtra("title", "商品列表");
                            startActivity(mIntent);
                        } else if (item.getADType() == 3) {
                            Intent mIntent = new Intent(EnterpriseActivity.this,
                                    WebDetailActivity.class);
                            // Type 3 opens the ad's own URL. It is launched only when that URL is
                            // neither null nor empty; otherwise the built intent is dropped.
                            mIntent.putExtra("url", item.getURL());
                            mIntent.putExtra("data", "");
                            mIntent.putExtra("title", "详情");
                            mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
                            if (item.getURL() != null
                                    && !item.getURL().equals("")) {
                                startActivity(mIntent);
                            }
                        } else if (item.getADType() == 4) {
                            Intent mIntent = new Intent(EnterpriseActivity.this,
                                    WebDetailActivity.class);
                            mIntent.putExtra("url", Config.MALL_ADDRESS
                                    + "/mall/newsdetail.html");
                            mIntent.putExtra("data", item.getOId()
                                    + "&type=1");
                            mIntent.putExtra("title", "详情");
                            mIntent.putExtra("baseUrl", Config.IP_ADDRESS);
                            startActivity(mIntent);
                        }
                    }

                });
                // Auto-play starts only for two or more pictures, the same threshold onResume and
                // onPause use.
                if (urlList.size() > 1 && !mSlideShowView.getPlayingStatus()) {
                    mSlideShowView.startPlay();
                }
            }

            @Override
            protected void onTimeoutError() {
                // On timeout or failure the carousel and fallback picture keep their previous
                // state, and mPicList is not cleared.
                super.onTimeoutError();

            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }
        };
        mPicLoadTask.execute(url);
    }
}
