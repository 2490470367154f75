/*
 * Shows the driver's restaurants in a drag-sortable list and keeps their order both in per-user
 * SharedPreferences and on the server. onPrepareData fetches the list; if the server reports no
 * stored order, the list is rebuilt from the locally saved id order. The title-bar button toggles
 * a move mode that enables dragging and the move-to-end buttons, and each move rewrites the local
 * order. Confirming the order merges it into the locally known ids and uploads it. Leaving while
 * in move mode first asks whether to save.
 */
package com.obverix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.mobeta.dslv.ADDragSortListView;
import com.nineoldandroids.view.ViewHelper;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADRoundImageView;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.NewRestaurant;
import com.obverix.models.Restaurant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * mRestaurantSource is the list the adapter is given in onCreate; move,
 * saveSourcemRestaurantSource and uploadSort all read their order from it.
 */
public class MyCustomerActivity extends BaseActivity {
    private ArrayList<NewRestaurant> mRestaurantSource = new ArrayList<NewRestaurant>();

    /**
     * Holds the fetched restaurants while the local order is applied; every item starts with
     * position -1, meaning it was not found in the saved order.
     */
    private List<NewRestaurant> tmpsource = new ArrayList<NewRestaurant>();

    private DragSortAdapter adapter;
    private ADDragSortListView listView;

    private Restaurant mCrtRest;

    /**
     * Caches the row's child views so a recycled row does not repeat its findViewById lookups.
     */
    class ViewHolder {
        ImageView btnTop;
        TextView txtIndex;
        ADRoundImageView mImgIcon;
        TextView txtName;
        TextView txtAddress;
        TextView txtUserName;
        TextView txtTelphone;
        View btnHandle;
    }

    /**
     * 保存本地排序的列表
     */
    private ArrayList<String> localSortSource = new ArrayList<String>();
    /**
     * 保存新的排序
     */
    private ArrayList<String> newSortSource = new ArrayList<String>();

    /**
     * Opened under the current user's OID, so the saved order and the dialog opt-out are kept per
     * user.
     */
    private SharedPreferences mPreferences;

    /**
     * True while the list is in move mode: dragging is on, the handle and move-to-end buttons are
     * visible, and row clicks are detached.
     */
    private boolean isMove = false;

    /**
     * Kept so a new fetch or onStop can cancel a request that is still running.
     */
    private ADBaseActivity.MyAsyncTask getmRestaurantSourceTask;

    /**
     * Set from the server's IsRestaurantSort flag; when false the server's order is replaced by
     * the locally saved one.
     */
    private boolean isSyne = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setOnClickListener(mBackListener);

        mTxtTitleContent.setText("我的餐厅");
        mBtnRight.setText("排序");
        mBtnRight.setOnClickListener(mSortClickListener);
        mBtnRight.setVisibility(View.VISIBLE);

        // Must run before the dialog check below and before any load, because the order and the
        // opt-out flag are both read from these preferences.
        mPreferences = getSharedPreferences(Config.CONFIG.getCurrentUserOid(), MODE_PRIVATE);

        adapter = new DragSortAdapter();
        adapter.setDataSource(mRestaurantSource);

        listView = (ADDragSortListView) findViewById(R.id.list_main);
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        listView.setAdapter(adapter);
        // The list starts in view mode; dragging is enabled only through the sort button.
        listView.setDragEnabled(false);
        listView.setOnItemClickListener(mOnItemClickListener);
        setupSearchView(false, false);
        mPanelSearch.setVisibility(View.GONE);

        // The hint shows on every start until the user picks the negative button, which stores
        // false under this key.
        if (mPreferences.getBoolean("isshowsortdialog", true)) {
            createCustomDialog("亲，可以点击右上角的排序对当前的餐厅进行排序哦~~", "确定", new ADCustomDialog.onPositiveAction() {

                @Override
                public void onADDlgPositiveClick() {

                }
            }, "不再提示", new ADCustomDialog.onNegativeAction() {

                @Override
                public void onADDlgNegativeClick() {
                    mPreferences.edit().putBoolean("isshowsortdialog", false).commit();
                }
            });
        }
    }

    @Override
    public void onPrepareData() {
        // Cancels any fetch still running so two responses cannot both fill mRestaurantSource.
        cancelTask(getmRestaurantSourceTask);
        String postparams = "";

        postparams += "UserToken=" + Config.USERTOKEN;
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetRestaurantSort");
        getmRestaurantSourceTask = new ADBaseActivity.MyAsyncTask(1, postparams, 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Both lists are cleared first, so a repeated load replaces the previous data
                // instead of appending to it.
                mRestaurantSource.clear();
                tmpsource.clear();
                Gson gson = new Gson();
                MyNewList all = gson.fromJson(map.get("data").toString(), MyNewList.class);

                // The server's order is used as received when its flag is set. Otherwise the
                // branch below copies the items into tmpsource, empties the list, and refills it
                // in the locally saved order.
                isSyne = all.isIsRestaurantSort();
                mRestaurantSource.addAll(all.getList());

                if (mRestaurantSource.isEmpty()) {
                    // 无餐厅
                    ADToastS(getString(R.string.no_msg));
                }
                // 首先去读服务器上的排序方式,如果服务器上没有在读取本地
                if (!isSyne) {
                    // 服务器上木有存,使用本地排序
                    // 1.初始原来的列表
                    initmRestaurantSource(mRestaurantSource);
                    // The list must be empty here, because iniSourcemRestaurantSource appends to
                    // it.
                    mRestaurantSource.clear();
                    // 2.读取本地
                    iniSourcemRestaurantSource();
                }

                // Runs in both branches, so the adapter redraws whichever order was chosen.
                onRefresh();
            }

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(MyCustomerActivity.this);
            }
        };
        getmRestaurantSourceTask.execute(url);
    }

    protected void onRefresh() {
        super.onRefresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a pending fetch once the screen is no longer visible.
        cancelTask(getmRestaurantSourceTask);
    }

    /**
     * Called when a drag ends; it uses the same path as the move-to-end button, so a drag also
     * rewrites the local order.
     */
    private ADDragSortListView.DropListener onDrop = new ADDragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            move(from, to);
        }
    };

    private ADDragSortListView.RemoveListener onRemove = new ADDragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            DragSortAdapter adapter = (DragSortAdapter) MyCustomerActivity.this.adapter;
            adapter.remove(which);
        }
    };

    /**
     * Bound to the phone TextView of each row, so v is the phone view itself and its text is the
     * number to dial. An empty number shows no dialog; otherwise the call starts only after the
     * user confirms.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v.findViewById(R.id.txt_mycutsomer_telphone);
            final String num = textView.getText().toString();
            if (!num.equals("")) {
                createCustomDialog("确定拨打该号码？", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                        startActivity(intent);
                    }
                }, getString(R.string.action_cancel), null);
            }
        }
    };

    View.OnClickListener mSortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // In move mode the button asks for confirmation. Confirming leaves move mode, uploads
            // the order, and restores row clicks. The negative button closes the screen without
            // uploading.
            if (isMove) {
                createCustomDialog("是否确定当前的排序", "确定", new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        isMove = false;
                        mBtnRight.setText("排序");
                        listView.setDragEnabled(false);
                        uploadSort();
                        adapter.notifyDataSetChanged();
                        listView.setOnItemClickListener(mOnItemClickListener);
                    }
                }, "取消", new ADCustomDialog.onNegativeAction() {

                    @Override
                    public void onADDlgNegativeClick() {
                        finish();
                    }
                });

            } else {
                isMove = true;
                mBtnRight.setText("完成");
                listView.setDragEnabled(true);
                listView.setOnItemClickListener(null);
            }
            // Runs right after the click. In the move-mode branch the dialog is still open at this
            // point, so rows keep their handles until the positive action redraws them again.
            adapter.notifyDataSetChanged();

        }
    };

    View.OnClickListener mBottomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row index was stored as the button's tag in getItemView. Moving to size - 1 puts
            // the row last; in a list of 4, row 1 moves to index 3.
            int position = Integer.valueOf(v.getTag().toString());
            move(position, mRestaurantSource.size() - 1);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void doRestaurantSearch(AdapterView<?> parent, View view, int position, long id) {
        // Returns without doing anything unless the driver's plan flag is enabled.
        if (!Config.CONFIG.getDriverData().isIsPlanEnabled()) {
            return;
        }
        mCrtRest = mAutoCompleteSource.get(position);
        if (mCrtRest != null) {
            Intent intent = new Intent(MyCustomerActivity.this, MyCustomerDetailActivity.class);
            intent.putExtra("Restaurant", mCrtRest);
            startActivity(intent);
        }
    }

    /**
     * Attached only outside move mode. The sort button sets it to null while rows are being
     * dragged.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewRestaurant data = mRestaurantSource.get(position);
            Intent mIntent = new Intent(MyCustomerActivity.this, RestAddMaintainActivity.class);
            mIntent.putExtra("data", data);
            startActivity(mIntent);
        }
    };

    /**
     * Takes the item from the adapter, removes it and re-inserts it at the target index. With
     * [A,B,C], move(0,2) removes A to get [B,C], then inserts it at 2 to get [B,C,A]. The save
     * step that follows renumbers every position from 0 and writes the order read from
     * mRestaurantSource. Nothing happens when from equals to.
     */
    public void move(int from, int to) {

        if (from != to) {
            NewRestaurant item = (NewRestaurant) adapter.getItem(from);
            adapter.remove(from);
            adapter.insert(item, to);
            item.setPosition(to);
            // 更新本地排序
            saveSourcemRestaurantSource();
            adapter.refresh();
            listView.invalidateViews();
        }

    }

    /**
     * 排序适配器
     */
    public class DragSortAdapter extends BaseCommonAdapter {

        /**
         * Removes the row at this index from the adapter's source list and redraws.
         */
        public void remove(int position) {
            mSource.remove(position);
            DragSortAdapter.this.notifyDataSetChanged();
        }

        /**
         * Inserts at the given index, shifting later rows down by one; the index may equal the
         * current size to append.
         */
        public <T> void insert(T item, int position) {
            mSource.add(position, item);
            DragSortAdapter.this.notifyDataSetChanged();
        }

        protected void refresh() {
            super.refresh();
        }

        /**
         * Rebinds every row on each call. The number shown is position + 1, and the row's position
         * is stored in the move-to-end button's tag for mBottomClickListener.
         */
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_mycustomer_child, null);

                viewHolder.btnTop = (ImageView) convertView.findViewById(R.id.btn_top);
                viewHolder.txtIndex = (TextView) convertView.findViewById(R.id.list_restaurant_no);
                viewHolder.mImgIcon = (ADRoundImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_restaurantname);
                viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.txt_mycutsomer_username);
                viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txt_mycutsomer_address);
                viewHolder.txtTelphone = (TextView) convertView.findViewById(R.id.txt_mycutsomer_telphone);
                viewHolder.btnHandle = convertView.findViewById(R.id.btn_handle);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // This local variable shadows the activity's list field of the same name; inside this
            // method it is the row's single restaurant.
            final NewRestaurant mRestaurantSource = (NewRestaurant) getItem(position);
            viewHolder.txtIndex.setText("" + (position + 1));
            if (Config.isShowPic) {
                viewHolder.mImgIcon.setVisibility(View.VISIBLE);
                // The tag records which restaurant the view is currently bound to. A late image
                // callback for a row that has since been recycled sees a different tag and is
                // ignored.
                viewHolder.mImgIcon.setTag(mRestaurantSource);
                ADImageLoader mImageLoader = new ADImageLoader(MyCustomerActivity.this);
                Drawable avator = mImageLoader.getImage(new ADImageLoader.ImageLoaderCallBack() {

                    @Override
                    public void imageLoaded(Drawable drawable) {
                        if (viewHolder.mImgIcon.getTag() != mRestaurantSource) {
                            return;
                        }
                        if (drawable != null) {
                            viewHolder.mImgIcon.setImageDrawable(drawable);
                        } else {
                            viewHolder.mImgIcon.setImageResource(R.drawable.ic_rest_default);
                        }
                    }
                }, mRestaurantSource.getPhotoUrl(), "");
                // Whatever getImage returns right away is shown now, and the default icon stands
                // in when it returns null. The callback above can replace either one later.
                if (avator != null) {
                    viewHolder.mImgIcon.setImageDrawable(avator);
                } else {
                    viewHolder.mImgIcon.setImageResource(R.drawable.ic_rest_default);
                }
            } else {
                viewHolder.mImgIcon.setVisibility(View.GONE);
            }
            viewHolder.txtName.setText(mRestaurantSource.getCustomerName());
            viewHolder.txtUserName.setText(mRestaurantSource.getUserName());
            viewHolder.txtAddress.setText(mRestaurantSource.getAddress());
            viewHolder.txtTelphone.setText(mRestaurantSource.getContactPhone());
            viewHolder.txtTelphone.setOnClickListener(mClickListener);
            viewHolder.btnTop.setTag(position);
            ViewHelper.setRotation(viewHolder.btnTop, 180);
            viewHolder.btnTop.setOnClickListener(mBottomClickListener);
            // Handles and move-to-end buttons are shown only in move mode, which is why the sort
            // button triggers a full redraw.
            if (isMove) {
                viewHolder.btnHandle.setVisibility(View.VISIBLE);
                viewHolder.btnTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnHandle.setVisibility(View.GONE);
                viewHolder.btnTop.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * 初始排序,此时添加全部餐厅ToList
     * 
     * @param arrayList
     */
    private void initmRestaurantSource(List<NewRestaurant> arrayList) {
        // Marks each item as unsorted (-1) and collects them in tmpsource;
        // iniSourcemRestaurantSource later sets the positions of the items it finds in the saved
        // order.
        for (NewRestaurant ie : arrayList) {
            ie.setPosition(-1);
            tmpsource.add(ie);
        }
    }

    /**
     * 初始排序
     * 
     * 读取本地
     */
    private void iniSourcemRestaurantSource() {
        // 如果本地sp为空,从记录的默认Sp中加载
        String source = mPreferences.getString("mRestaurantSource", "");
        // If the user's own entry is empty, the entry from the shared "init" preferences is copied
        // into the user's preferences, even when it is empty too.
        if (source.isEmpty()) {
            SharedPreferences sh2 = getSharedPreferences("init", MODE_PRIVATE);
            source = sh2.getString("mRestaurantSource", "");
            SharedPreferences.Editor tempEditor = mPreferences.edit();
            tempEditor.putString("mRestaurantSource", source);
            tempEditor.commit();
        }
        if (!source.equals("")) {
            // 本地排序存在:前台先确定排序
            String[] arr = source.split(";");
            for (int i = 0; i < arr.length; i++) {
                String oid = arr[i];
                localSortSource.add(oid);
                // Each saved id appends every restaurant with a matching OId, in saved order. A
                // saved id with no match adds nothing, and an id saved twice adds its restaurant
                // twice.
                for (NewRestaurant b : tmpsource) {
                    if (b.getOId().equals(oid)) {
                        mRestaurantSource.add(b);
                        b.setPosition(i);
                    }
                }
            }
            // 后台根据OID添加新的餐厅
            for (NewRestaurant b : tmpsource) {
                // Restaurants missing from the saved order keep position -1 and are appended in
                // server order. Saved "B;A;" with server [A,B,C] gives [B,A,C].
                if (b.getPosition() < 0) {
                    mRestaurantSource.add(b);
                }
            }

        } else {
            // With no saved order at all, the server order is used unchanged.
            mRestaurantSource.addAll(tmpsource);
        }
    }

    /**
     * Writes the current order as ids, each followed by ";", for example "B;A;C;". It also
     * renumbers every position to match its index and refills newSortSource for copyLocalSortData.
     */
    private void saveSourcemRestaurantSource() {
        String content = "";
        newSortSource.clear();
        for (int i = 0; i < mRestaurantSource.size(); i++) {
            NewRestaurant b = mRestaurantSource.get(i);
            newSortSource.add(b.getOId());
            b.setPosition(i);
            if (i < mRestaurantSource.size()) {
                content += b.getOId() + ";";
            } else {
                content += b.getOId();
            }
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("mRestaurantSource", content);
        editor.commit();
    }

    /**
     * Takes the ids of the new order out of the previously loaded order, then appends them at the
     * end. Old [X,A,B] with new [B,A] becomes [X,B,A], so ids absent from the current list keep
     * their relative order in front. If nothing was moved, newSortSource is empty and the old
     * order is written back unchanged.
     */
    private void copyLocalSortData() {
        String content = "";
        localSortSource.removeAll(newSortSource);
        localSortSource.addAll(newSortSource);
        // 重新写入并保存
        for (int i = 0; i < localSortSource.size(); i++) {
            if (i < localSortSource.size()) {
                content += localSortSource.get(i) + ";";
            } else {
                content += localSortSource.get(i);
            }
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("mRestaurantSource", content);
        editor.commit();
    }

    private ADBaseActivity.MyAsyncTask uploadSortTask;
	/**
	 * Set by the save-and-exit dialog so that a successful upload closes the screen.
	 */
	private boolean needFinish = false;

    /**
     * Each entry is serialized by Gson under the field names OId and Sort.
     */
    static class postdata {
        private String OId;
        private int Sort;

        public String getOId() {
            return OId;
        }

        public void setOId(String oId) {
            OId = oId;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int sort) {
            Sort = sort;
        }
    }

    /**
     * Runs copyLocalSortData first, so the merged local order is saved before the request starts.
     * The token is sent in the query string, and the body is a JSON array pairing each OId with
     * its current index.
     */
    private void uploadSort() {
        copyLocalSortData();
        cancelTask(uploadSortTask);
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutRestaurantSort?");
        url += "UserToken=" + Config.USERTOKEN;

        ArrayList<postdata> postList = new ArrayList<MyCustomerActivity.postdata>();
        for (int i = 0; i < mRestaurantSource.size(); i++) {
            NewRestaurant b = mRestaurantSource.get(i);
            postdata item = new postdata();
            item.setOId(b.getOId());
            item.setSort(i);
            postList.add(item);
        }

        uploadSortTask = new ADBaseActivity.MyAsyncTask(3, new Gson().toJson(postList), 1) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                map.get("data");
				// The screen closes only after a successful upload that was started from the
				// save-and-exit dialog. The failure and timeout callbacks leave it open.
				if (needFinish) {
					needFinish = false;
					finish();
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
        uploadSortTask.execute(url);
    }

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Outside move mode the back button closes the screen at once; in move mode it asks
            // first.
            if(isMove){
                doFinish();
            }else{
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the title-bar back button and consumes
        // the event in move mode.
        if(keyCode == KeyEvent.KEYCODE_BACK && isMove){
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish(){
        createCustomDialog("您的排序尚未保存,确定要退出么?", "保存并退出", new ADCustomDialog.onPositiveAction() {
            @Override
            public void onADDlgPositiveClick() {
                // The upload starts before the flag is set. The flag only makes onSuccess close
                // the screen, while the negative button closes it without saving.
                uploadSort();
                needFinish = true;
            }
        }, "取消", new ADCustomDialog.onNegativeAction() {
            @Override
            public void onADDlgNegativeClick() {
                finish();
            }
        });
    }

    /**
     * Gson target for the response's data object; its field names IsRestaurantSort and List must
     * match the JSON keys.
     */
    class MyNewList {

        private boolean IsRestaurantSort;
        private ArrayList<NewRestaurant> List;

        public boolean isIsRestaurantSort() {
            return IsRestaurantSort;
        }

        public void setIsRestaurantSort(boolean isRestaurantSort) {
            IsRestaurantSort = isRestaurantSort;
        }

        public ArrayList<NewRestaurant> getList() {
            return List;
        }

        public void setList(ArrayList<NewRestaurant> list) {
            List = list;
        }
    }

}
