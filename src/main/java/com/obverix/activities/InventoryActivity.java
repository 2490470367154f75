/*
 * Android screen where a driver counts the stock held at a chosen restaurant (or car) and submits
 * the counts. Choosing a target in the spinner or the search box leads to getLoadingData, which
 * clears the screen and fetches the stock sheet. The reply either triggers a business-code dialog,
 * or is grouped by product name through mergeData and drawn by setupViews. Each row's stepper
 * edits its InventoryDetail object in place and adjusts the header totals through doSum, so
 * uploadData sends back the same edited objects held in detailMap. uploadData posts the sheet as
 * JSON and can resend it with warning codes the user has accepted.
 */
package com.obverix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltavo.base.ADBaseSpinnerAdapter;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obverix.activities.driver.CarClean1Activity;
import com.obverix.activities.driver.CleanRecordActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.GsonHelper;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.Car;
import com.obverix.models.Inventory;
import com.obverix.models.InventoryDetail;
import com.obverix.models.Restaurant;
import com.obverix.widgets.PopupNumpadSimple;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The title-bar buttons, numpad popup, screen sizes and dialog helpers used here (mBtnRight,
 * mEditPad, mScreenWidth, createCustomDialog and others) are not declared in this class and come
 * from BaseActivity.
 */
public class InventoryActivity extends BaseActivity {

    private Restaurant mCrtRest;//当前选择的餐厅

	/**
	 * Flat list of the sheet's details: it is filled from the server reply, then rebuilt from
	 * detailMap just before each upload.
	 */
	private ArrayList<InventoryDetail> mInventorySource=new ArrayList<InventoryDetail>();

    private Spinner mSpinIvtType, mSpinIvtTarget;//盘点类型,餐厅
    private TextView mTxtTotalBook, mTxtTotalInventory, mTxtTotalDiff, mTxtLastIvtDate;//表头的统计信息
    private LinearLayout mPanelItemList;//商品分布区域，同一类的商品会放在一起
    private Button mBtnConfirm;//提交按钮
    private MyAsyncTask mLoadingTask;
    private ADBaseSpinnerAdapter<Restaurant> restaurantAdapter;
    private ArrayList<Restaurant> restaurantList=new ArrayList<Restaurant>();

    private ADBaseSpinnerAdapter<Car> carAdapter;
    private ArrayList<Car> carSource=new ArrayList<Car>();
    private Inventory mInventory;
    private ArrayList<Restaurant> mRestaurantSource;
    private View mRlNotice;
    private LinearLayout mLlSum;
    private RelativeLayout mRlButton;
    /**
     * TYPE_RESTAURANT and TYPE_CAR decide whether onItemSelected reads restaurantList or
     * carSource; mTargetType starts as the restaurant type.
     */
    private final  int TYPE_RESTAURANT=0;
    private final int TYPE_CAR=1;
    private int mTargetType=TYPE_RESTAURANT;
    private MyAsyncTask mUploadTask;
    private ArrayList<InventoryType> ivtSource=new ArrayList<InventoryType>();

    private String RestName;
    private boolean isSearched;
    public class DateDeserializer implements JsonDeserializer<Date> {
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String s=json.getAsString();
            s=s.replace("/","");
            Calendar c=Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            return c.getTime();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("餐厅盘点");
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("盘点记录");
        mBtnRight.setOnClickListener(mClickListener);
        // The screen height is kept for the stepper touch handler, which uses it to measure the
        // free space below a row.
        mScreenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
        mPanelItemList = (LinearLayout) findViewById(R.id.panel_items);
        mSpinIvtType = (Spinner) findViewById(R.id.spin_customercount_type);
        mSpinIvtTarget = (Spinner) findViewById(R.id.spin_customercount_customer);
        mSpinIvtTarget.setOnItemSelectedListener(onItemSelectedListener);
        TextView countdate= (TextView) findViewById(R.id.txt_customercount_date);
        countdate.setText(ADUtils.getCurrentDate());
        mTxtLastIvtDate=(TextView) findViewById(R.id.txt_customercount_lastdate);
        mEditPad=new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        // The numpad is half the screen width tall, and the division happens first: a width of 722
        // gives (722/4)*2 = 180*2 = 360.
        mEditPad.setHeight((mScreenWidth/4)*2);

        mBtnConfirm=(Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(onClickListener);

        mTxtTotalBook=(TextView) findViewById(R.id.txt_sum_book);
        mTxtTotalInventory=(TextView) findViewById(R.id.txt_sum_inventory);
        mTxtTotalDiff=(TextView) findViewById(R.id.txt_sum_diff);
        mRlNotice = findViewById(R.id.lb_notice);
        mLlSum = (LinearLayout) findViewById(R.id.lb_sum);
        mRlButton = (RelativeLayout) findViewById(R.id.lb_button);
        // initData must run after mSpinIvtTarget is found and given its listener, because filling
        // and selecting the spinner is what starts loading.
        initData();
        setupSearchView(false,false,false);
        mSpinIvtType.setSelection(0);
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The codes the user has already accepted are passed along, so a resubmission still
            // carries them.
            if(view.getId()==R.id.btn_confirm) {
                uploadData(errorData);
            }
        }
    };

    View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both the title-bar button and the notice panel's button (shown for reply code 10005)
            // open the inventory records screen.
            switch (view.getId()){
                case R.id.btn_title_right:
                    Intent intent=new Intent(InventoryActivity.this, InventoryRecordsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_notice:
                    Intent intent2=new Intent(InventoryActivity.this,InventoryRecordsActivity.class);
                    startActivity(intent2);
                    break;
                default: break;
            }
        }
    };

    /**
     * Simple holder that pairs a display name with a numeric inventory type.
     */
    class InventoryType{
        public InventoryType() {
        }

        public InventoryType(String name, int type) {
            this.ivtName = name;
            this.ivtType = type;
        }

        public int getIvtType() {
            return ivtType;
        }

        public void setIvtType(int ivtType) {
            this.ivtType = ivtType;
        }

        public String getIvtName() {
            return ivtName;
        }

        public void setIvtName(String ivtName) {
            this.ivtName = ivtName;
        }

        private int ivtType;
        private String ivtName;
    }
    //初始化数据包括餐厅信息
    public void initData(){
       // A blank restaurant with an empty OId is put in front of the list. Selecting it makes
       // getLoadingData clear the sheet and return without a request, so position 0 means "nothing
       // chosen".
       mRestaurantSource=getRestaurantList(true, false);
        restaurantList.clear();
        restaurantList.addAll(mRestaurantSource);
        Restaurant rest=new Restaurant();
        rest.setCompanyName("");
        rest.setOId("");
        restaurantList.add(0, rest);
        restaurantAdapter=new ADBaseSpinnerAdapter<Restaurant>(this, R.layout.spinner_itemname_child, restaurantList, "CompanyName");
        mSpinIvtTarget.setAdapter(restaurantAdapter);
        // When returning from a search, the row whose OId matches mCrtRest is reselected. The loop
        // does not stop at a match, so the last matching row wins.
        if(isSearched){
            for(int i=0;i<restaurantAdapter.getCount();i++){
                if(restaurantAdapter.getItem(i).getOId().equals(mCrtRest.getOId())){
                    mSpinIvtTarget.setSelection(i);
                }
            }
        }
        }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
    }
    /**
     * Business codes the user agreed to override after an upload warning. They are sent joined by
     * ";" and emptied only after an upload succeeds.
     */
    private ArrayList<String> errorData=new ArrayList<String>();
    /**
     * 这个是用来搜索客户或者车辆的界面搜索事件
     * @param adapterView
     */
    @Override
    protected void doRestaurantSearch(AdapterView<?> adapterView, View view, int position, long l) {
        // A restaurant picked from search results that belongs to another driver's route needs
        // confirmation before loading. One on the current driver's route is simply selected in the
        // spinner, and onItemSelected then loads it.
        mCrtRest= mAutoCompleteSource.get(position);
        if(!mCrtRest.getDriverOid().equals(Config.CONFIG.getDriverData().getCurrentDriverOid())) {
            createCustomDialog("您选择的餐厅不属于你所在的线路，是否继续盘点?",
                    "继续盘点", new ADCustomDialog.onPositiveAction() {
                        @Override
                        public void onADDlgPositiveClick() {
                            restaurantAdapter=new ADBaseSpinnerAdapter<Restaurant>(InventoryActivity.this, R.layout.spinner_itemname_child, restaurantList, "CompanyName");
                            mSpinIvtTarget.setSelection(0);
                            // RestName is kept so the "not initialised" dialog in getLoadingData
                            // can pass the restaurant name on.
                            RestName=mCrtRest.getCompanyName();
                            getLoadingData(mCrtRest.getOId(), mCrtRest.getCompanyName(), TYPE_RESTAURANT);
                        }
                    }
                    , getString(R.string.action_cancel)
                    , null);
        }else{
            for(int i=0;i<restaurantList.size();i++){
                if(restaurantList.get(i).getOId().equals(mCrtRest.getOId())){
                    mSpinIvtTarget.setSelection(i);
                }
            }
        }
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(adapterView.getId() == R.id.spin_customercount_customer) {
                if(mTargetType==TYPE_RESTAURANT) {
                    // The spinner position can index restaurantList directly because the adapter
                    // was built over that same list, blank entry included.
                    Restaurant tmp = restaurantList.get(mSpinIvtTarget.getSelectedItemPosition());
                    String oid = tmp.getOId();
                    RestName=tmp.getCompanyName();
                    String name = tmp.getCompanyName();
                    getLoadingData(oid, name, TYPE_RESTAURANT);
                }else{
                    Car car=carSource.get(mSpinIvtTarget.getSelectedItemPosition());
                    String carOId=car.getCarOid();
                    String carname=car.getCarName();
                    getLoadingData(carOId, carname, TYPE_CAR);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    //按商品名分组的盘点明细
    private Map<String, ArrayList<InventoryDetail>> detailMap= new HashMap<String, ArrayList<InventoryDetail>>();
    /**
     * The panel is rebuilt from scratch: one inflated card per product-name group in detailMap,
     * with one row per detail inside it. Cards appear in HashMap iteration order, which need not
     * follow the order of the server's list.
     */
    private void setupViews(){
        mPanelItemList.removeAllViews();
        for (Map.Entry<String, ArrayList<InventoryDetail>> entry: detailMap.entrySet()){
            LinearLayout rootview= (LinearLayout) mLayoutInflater.inflate(R.layout.list_customercount_child, null);
            LinearLayout parentview=(LinearLayout) rootview.findViewById(R.id.item_inventory_list);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin=2;
            params.bottomMargin=2;
            parentview.removeAllViews();
            ArrayList<InventoryDetail> detailSource=entry.getValue();
            for(int i=0;i<detailSource.size();i++) {
                InventoryDetail model=detailSource.get(i);
                LinearLayout itemchildview= (LinearLayout) mLayoutInflater.inflate(R.layout.list_customercount_child_item, null);
                TextView product=(TextView) itemchildview.findViewById(R.id.txt_customercount_product);
                product.setText(model.getProductName());
                product.append(CommonUtil.getUnitName(model.getProductUnit(),this));
                TextView booknum=(TextView) itemchildview.findViewById(R.id.txt_customercount_booknum);
                final TextView differentnum=(TextView) itemchildview.findViewById(R.id.txt_customercount_differentnum);
                final ADStepper countnum= (ADStepper) itemchildview.findViewById(R.id.stepper_customercount_countnum);
                // Typing in the stepper is turned off; counts change through its buttons or
                // through the numpad opened by touching its label.
                countnum.setEditable(false);

                countnum.setValueChangeListener(new ADStepper.onStatusChangeListener() {
                    @Override
                    public void onValueChange(Object tag, int value) {
                        InventoryDetail item=(InventoryDetail)tag;
                        // The old count and old difference are read before they are overwritten,
                        // because doSum subtracts them from the header totals.
                        int oldcheck =Integer.valueOf(item.getCheckQty());
                        int olddiff=Integer.valueOf(item.getDiffQty());
                        String Strvalue=String.valueOf(value);
                        item.setCheckQty(Strvalue);
                        int realQty= Integer.parseInt(item.getCheckQty());
                        String bookStr = "";
                        // A missing or empty book quantity counts as 0. For example, a book value
                        // of "" with a count of 4 gives a difference of 4 - 0 = 4.
                        if (item.getBookQty() == null || item.getBookQty().equals("")) {
                            bookStr = "0";
                        } else {
                            bookStr = item.getBookQty();
                        }
                        int bookQty = Integer.parseInt(bookStr);
                        // The difference is count minus book: book 7 and count 5 give -2, and
                        // raising the count to 8 gives 1.
                        int deff=realQty-bookQty;
                        item.setDiffQty(String.valueOf(deff));
                        differentnum.setText(item.getDiffQty());
                        doSum(oldcheck, value, olddiff, deff);
                    }
                });
                countnum.getLabel().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int x = location[0];
                            int y = location[1];
                            int stpperheight = countnum.getHeight();
                            // widgety is the space left below the stepper. For example, a 1280
                            // screen, a 60 stepper and y = 400 leave 820. That is more than a 360
                            // pad, so y moves to 400 + 360 + 60 = 820.
                            int widgety = mScreenHeight - stpperheight - y;
                            if (widgety > mEditPad.getHeight()) {
                                y = y + mEditPad.getHeight() + stpperheight;
                            }
                            mEditPad.show(countnum, v, x, y, new PopupNumpadSimple.onValueInputListener() {
                                @Override
                                public void onValueInput(StringBuffer sb) {
                                    // Confirming an empty entry sets the count to 0 instead of
                                    // parsing an empty string.
                                    if (sb.length() > 0) {
                                        countnum.setValue(Integer.parseInt(sb.toString()));
                                    } else {
                                        countnum.setValue(0);
                                    }
                                }
                            });
                        }
                        // Returning false leaves the touch unconsumed, so the label still gets its
                        // normal handling after the numpad opens.
                        return false;
                    }
                });
                // The tag is how the value listener finds the InventoryDetail to update. It is set
                // before the first setValue below, so the detail is already attached when that
                // value is applied.
                countnum.setTag(model);

                parentview.addView(itemchildview,params);
                booknum.setText(model.getBookQty());
                countnum.setValue(Integer.valueOf(model.getCheckQty()));
                differentnum.setText(model.getDiffQty());
            }
            mPanelItemList.addView(rootview);
        }
        // After the rows are drawn, the header totals and last-count date are reset from
        // mInventory.
        onRefresh();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(mEditPad!=null&&mEditPad.isShowing()){
            mEditPad.dismiss();
        }
    }


    @Override
    public void onRefresh() {
        if(mInventory!=null){
            // The formatted last date is shown as 暂无 ("none yet") whenever it starts with year
            // 0001.
            mTxtLastIvtDate.setText(CommonUtil.spliteDate(mInventory.getLastDate()).startsWith("0001")?"暂无":CommonUtil.spliteDate(mInventory.getLastDate()));
            mTxtTotalBook.setText(mInventory.getBookTotal());
            mTxtTotalInventory.setText(mInventory.getCheckTotal());
            mTxtTotalDiff.setText(mInventory.getDiffTotal());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(mLoadingTask);
        cancelTask(mUploadTask);
    }

    /**
     * Every call first wipes the previous sheet, totals and notice panel and cancels any load
     * still running. Only then does it decide whether to request a new sheet, so switching targets
     * never leaves stale rows behind.
     */
    private void getLoadingData(String oid,String name,int type){
        clearSelection();
        mInventory=null;
        mInventorySource.clear();
        detailMap.clear();
        mPanelItemList.removeAllViews();
        mRlNotice.setVisibility(View.GONE);
        mLlSum.setVisibility(View.VISIBLE);
        mRlButton.setVisibility(View.VISIBLE);
        // An empty oid (the blank spinner entry) stops here, leaving the cleared screen with no
        // request.
        if(oid.isEmpty())return;
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetCheckStock");
        String queryString = "UserToken=" + Config.USERTOKEN + "&KeeperOid=" + oid;
        mLoadingTask=new MyAsyncTask(1, queryString, 1){

            @Override
            protected void onSuccess(Map<?, ?> map) {
                try {
                    String data = map.get("data").toString();
                    // A reply containing BizCode is a status message, not a stock sheet. Each
                    // known code gets its own dialog or navigation, and any other code produces no
                    // visible reaction.
                    if(data.contains("BizCode")){
                        BizData biz=new Gson().fromJson(data, BizData.class);
                        if(biz.getBizCode().equals("10004")){
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    Intent intent=new Intent(InventoryActivity.this, CarClean1Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            },"", null);
                        }else if(biz.getBizCode().equals("10005")){
                            // For code 10005, the totals and submit button are hidden and the
                            // notice panel, with a button to the records screen, is shown in their
                            // place.
                            mLlSum.setVisibility(View.GONE);
                            mRlButton.setVisibility(View.GONE);
                            mRlNotice.setVisibility(View.VISIBLE);
                            TextView mTxtNotice = (TextView) mRlNotice.findViewById(R.id.txt_notice);
                            mTxtNotice.setText(getResources().getString(R.string.msg_inventory_notice));
                            Button mBtnNotice = (Button) mRlNotice.findViewById(R.id.btn_notice);
                            mBtnNotice.setText("去盘点记录");
                            mBtnNotice.setOnClickListener(mClickListener);
                        }else if(biz.getBizCode().equals("10008")){
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                }
                            },"", null);
                        }else if(biz.getBizCode().equals("10011")){
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    Intent intent=new Intent(InventoryActivity.this, InventoryRecordsActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            },"", null);
                        }else if(biz.getBizCode().equals("10028")){
                            createCustomDialog(biz.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    Intent intent=new Intent(InventoryActivity.this, CleanRecordActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            },"", null);
                        }
                    }else {
                    mInventory = new Gson().fromJson(map.get("data").toString(), Inventory.class);
                        // When the keeper's stock has not been initialised, the user is offered
                        // the initialisation screen with the keeper's oid and RestName, and this
                        // screen closes.
                        if (!mInventory.isIsKeeperStockInit()) {
                            createCustomDialog("餐厅未初始化，请进行初始化", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    Intent intent = new Intent(InventoryActivity.this, InitCustomerActivity.class);
                                    intent.putExtra("oid", mInventory.getKeeperOid());
                                    intent.putExtra("name", RestName);
                                    startActivity(intent);
                                    finish();
                                }
                            }, "取消", null);
                        }else {
                            // The sheet's details are copied into mInventorySource, grouped by
                            // product name and drawn; the totals are then refreshed from the
                            // reply.
                            mInventorySource.clear();
                            mInventorySource.addAll(mInventory.getProdDetails());
                            detailMap = mergeData(mInventorySource);
                            setupViews();
                            onRefresh();

                        }
                    }
                }catch(Exception e){
                    // Any failure while reading the reply, such as a missing "data" entry or
                    // malformed JSON, ends in a JSON-error toast.
                    e.printStackTrace();
                    AlertUtil.TostJsonErr(InventoryActivity.this);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(InventoryActivity.this);
            }
        };
        mLoadingTask.execute(url);
    }

    private void uploadData(ArrayList<String> bizErrorCodes) {
		// Nothing is sent when no sheet is loaded or the sheet has no product details.
		if(mInventory==null||mInventory.getProdDetails().isEmpty()){
			createCustomDialog("没有盘点数据，不能提交，请联系运营人员！");
		}else{
            mInventorySource.clear();
            // The details are flattened back out of the product-name groups, so they are uploaded
            // in map iteration order with the counts edited through the steppers.
            for (Map.Entry<String, ArrayList<InventoryDetail>> entry: detailMap.entrySet()){
				mInventorySource.addAll(entry.getValue());
			}
			mInventory.setProdDetails(mInventorySource);
			mInventory.setLastDate(ADUtils.getCurrentDate());

            // Accepted codes are joined with ";" and the trailing separator is cut off. For
            // example, ["10010"] becomes "10010;" (length 6 > 2) and then "10010".
            String str = "";
            for(String s : bizErrorCodes) {
                str += s + ";";
            }
            if(str.length() > 2) {
                str = str.substring(0, str.length() - 1);
            }
            mInventory.setConfirmedBizErrCodes(str);

            String uploadContent = GsonHelper.getInstance().getGson().toJson(mInventory);
            // The request body is the JSON of mInventory; the user token and keeper oid go in the
            // query string after the "?".
            String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutCheckStock?");
            String params = "";
            params += "UserToken=" + Config.USERTOKEN + "&KeeperOid=" + mInventory.getKeeperOid();
            url += params;
			mUploadTask=new MyAsyncTask(3, uploadContent, 1) {
				@Override
				protected void onSuccess(Map<?, ?> data) {
                    String strData = data.get("data").toString();

                    if(strData.contains("BizCode")) {
                        BizData bizData = ADUtils.bindData(strData, BizData.class);
                        // Code 10010 asks the user to confirm. Accepting adds "10010" to errorData
                        // and uploads again, and each further acceptance appends another copy.
                        if(bizData.getBizCode().equals("10010")) {
                            createCustomDialog(bizData.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    errorData.add("10010");
                                    uploadData(errorData);
                                }
                            }, getString(R.string.action_cancel), null);

                        } else if(bizData.getBizCode().equals("10009")) {
                            createCustomDialog(bizData.getBizMsg(), getString(R.string.msg_ok), null, "", null);

                        }else if(bizData.getBizCode().equals("10005")) {
                            createCustomDialog(bizData.getBizMsg(), getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                                @Override
                                public void onADDlgPositiveClick() {
                                    Intent intent=new Intent(InventoryActivity.this, InventoryRecordsActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, getString(R.string.msg_back), null);

                        }

                    } else {
                        // A reply without BizCode counts as success: the accepted codes are
                        // cleared, and the dialog lets the user either view the records or just
                        // close this screen.
                        errorData.clear();
                        createCustomDialog(getADString(R.string.msg_operate_success),"查看结果", new ADCustomDialog.onPositiveAction() {
                            @Override
                            public void onADDlgPositiveClick() {
                                Intent intent=new Intent(InventoryActivity.this, InventoryRecordsActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        },"完成", new ADCustomDialog.onNegativeAction() {
                            @Override
                            public void onADDlgNegativeClick() {
                                finish();
                            }
                        });
                    }
				}
				@Override
				protected void onFailure(Map<?, ?> data) {
					super.onFailure(data);
				}
				@Override
				protected void onTimeoutError() {
					AlertUtil.TostTimeOut(InventoryActivity.this);
				}
			};
            mUploadTask.execute(url);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply reloads the sheet, using the oid, name and type extras it
		// carries; the type defaults to restaurant when absent.
		if(resultCode==RESULT_OK){
			String oid=data.getStringExtra("oid");
			String name=data.getStringExtra("name");
            int type = data.getIntExtra("type", TYPE_RESTAURANT);
            getLoadingData(oid, name,type);
        }
	}
	
	/**
	 * Cancels a load still in flight, so that its reply is not used in place of the target now
	 * being loaded.
	 */
	private void clearSelection(){
		cancelTask(mLoadingTask);
	}

    //盘点数量改变时，更新合计
    private void doSum(int oldcheck,int value,int olddiff,int deff){
        // Totals are parsed back from the header text and adjusted by this row's change. For
        // example, a count total of 50 with the row going from 5 to 8 gives 53, and a difference
        // total of -3 with the row going from -2 to 1 gives 0.
        int inventorySum=Integer.valueOf(mTxtTotalInventory.getText().toString());
        int diffSum=Integer.valueOf(mTxtTotalDiff.getText().toString());
        int checkNum=inventorySum-oldcheck+value;
        int checkDiff=diffSum-olddiff+deff;

        mTxtTotalInventory.setText(String.valueOf(checkNum));
        mTxtTotalDiff.setText(String.valueOf(checkDiff));
    }
    /**
     * Details are grouped by product name, keeping their order within each group. The empty-map
     * branch does the same thing as the missing-key branch.
     */
    private HashMap<String, ArrayList<InventoryDetail>> mergeData(ArrayList<InventoryDetail> source){
        HashMap<String, ArrayList<InventoryDetail>> detailmap=new HashMap<String, ArrayList<InventoryDetail>>();
        for (InventoryDetail detail:source){
            if(detailmap.size()==0){
                ArrayList<InventoryDetail> arr=new ArrayList<InventoryDetail>();
                arr.add(detail);
                detailmap.put(detail.getProductName(), arr);
            }else {
                if(detailmap.containsKey(detail.getProductName())){
                    detailmap.get(detail.getProductName()).add(detail);
                }else {
                    ArrayList<InventoryDetail> arr=new ArrayList<InventoryDetail>();
                    arr.add(detail);
                    detailmap.put(detail.getProductName(), arr);
                }
            }
        }
        return detailmap;
    }

}
