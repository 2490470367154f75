/*
 * Fragment that shows inventory details as a list in which each row's counted quantity can be
 * changed with a stepper or a popup numpad, keeping the difference and totals in step. getData
 * copies details into the list the adapter reads and calls onFragmentRefresh, which redraws the
 * rows, fills the summary from the well total held by CarCleanHelper and asks the host activity to
 * refresh. While editing is allowed and the record is not confirmed, each change rewrites the
 * item's inventory and difference quantities and recounts the totals from the list. getBizData
 * swaps the list for a business notice.
 */
package com.obverix.fragments.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseFragment;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.widgets.ADStepper;
import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.CarCleanActivity;
import com.obverix.activities.driver.CarCleanHelper;
import com.obverix.activities.driver.CleanRecordActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.base.BaseFragment;
import com.obverix.base.BaseViewPagerActivity;
import com.obverix.models.BizData;
import com.obverix.models.GoodsInventoryDetail;
import com.obverix.models.GoodsInventoryTotal;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;

public class CleanUsedFragment extends BaseFragment {

    /**
     * Shared with the adapter: getData clears and refills this instance so the adapter sees the
     * new rows.
     */
    private ArrayList<GoodsInventoryDetail> mUnusedSource = new ArrayList<GoodsInventoryDetail>();

    private CleanUsedAdapter mAdapter;

    /**
     * Both tasks are cancelled in onStop.
     */
    private ADBaseFragment.MyFragmentAsyncTask getCleanDataTask;
    private ADBaseFragment.MyFragmentAsyncTask uploadCleanDataTask;

    private ListView mListView;

    private TextView mTxtTotalBookNum;

    private TextView mTxtTotalCleanNum;

    private TextView mTxtTotalDiffNum;

    /**
     * When true, rows are drawn read-only whatever canEdit holds.
     */
    public boolean isRecodeConfirmed = false;

    /**
     * Copied from the host activity's mEditable in onFragmentChildInit; setEditable changes it
     * later and redraws the rows.
     */
    public boolean canEdit = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onFragmentChildInit(Bundle savedInstanceState) {
        super.onFragmentChildInit(savedInstanceState);
        mListView = (ListView) findViewById(R.id.list_main);
        mAdapter = new CleanUsedAdapter();
        mAdapter.setDataSource(mUnusedSource);
        mListView.setAdapter(mAdapter);

        // The numpad spans the screen width and is half as tall; a width of 1080 gives (1080 / 4)
        // * 2 = 540.
        mEditPad = new PopupNumpadSimple(getActivity());
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        mEditPad.setHeight((int) ((mScreenWidth / 4) * 2));

        mTxtTotalBookNum = (TextView) findViewById(R.id.txt_total_book_num);
        mTxtTotalCleanNum = (TextView) findViewById(R.id.txt_total_clean_num);
        mTxtTotalDiffNum = (TextView) findViewById(R.id.txt_total_diff_num);

        if (getActivity() != null) {
            // The host must be a BaseViewPagerActivity for this cast to succeed.
            canEdit = ((BaseViewPagerActivity) getActivity()).mEditable;
        }

    }

    @Override
    protected void onFragmentPrepareData() {
        super.onFragmentPrepareData();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTask(getCleanDataTask);
        cancelTask(uploadCleanDataTask);
    }

    @Override
    protected void onFragmentChildDestroy() {
        super.onFragmentChildDestroy();
    }

    @Override
    protected void onFragmentRefresh() {

        if (mAdapter != null)
            mAdapter.refresh();
        // The summary comes from the data held by CarCleanHelper, not from the list, so it can
        // differ from what calculateTotal last wrote.
        if (CarCleanHelper.getCarCleanData() != null && getActivity() != null) {
            GoodsInventoryTotal total = CarCleanHelper.getCarCleanData().getWellTotal();
            if (total != null) {
                // If the summary views are still null, they are looked up now, but their text is
                // only set on a later refresh.
                if (mTxtTotalBookNum == null) {
                    ADDebugger.LogDeb("null");
                    mTxtTotalBookNum = (TextView) findViewById(R.id.txt_total_book_num);
                    mTxtTotalCleanNum = (TextView) findViewById(R.id.txt_total_clean_num);
                    mTxtTotalDiffNum = (TextView) findViewById(R.id.txt_total_diff_num);
                } else {
                    mTxtTotalBookNum.setText(total.getBookTotalQty());
                    mTxtTotalCleanNum.setText(total.getInvTotalQty());
                    mTxtTotalDiffNum.setText(total.getDiffTotalQty());
                }
                // The host activity is refreshed whenever a well total is present, including the
                // pass that only looked up the views.
                if (getActivity() != null)
                ((BaseViewPagerActivity) getActivity()).onRefresh();
            }
        }
    }

    public void getData(ArrayList<GoodsInventoryDetail> datasource) {
        if (mUnusedSource != null) {
            mUnusedSource.clear();
            if (datasource != null) {
                mUnusedSource.addAll(datasource);
            }
        }

        // Refreshing after the copy redraws the rows from the new list contents.
        onFragmentRefresh();
    }

    /*
     * 显示业务信息提示
     */
    public void getBizData(BizData bizData) {
        showPicNotice(bizData);
    }


    private void showPicNotice(final BizData bizData) {
        // Requires a CarCleanActivity host for the cast. The notice layout takes the place of the
        // list and the totals panel.
        mListView.setVisibility(View.GONE);
        ((CarCleanActivity) getActivity()).gonePanel();
        View mViewTotal = findViewById(R.id.panel_total);
        mViewTotal.setVisibility(View.GONE);

        findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
        TextView mTxtHint = (TextView) findViewById(R.id.txt_notice);
        mTxtHint.setText(bizData.getBizMsg());
        Button btnNotice = (Button) findViewById(R.id.btn_notice);
        // Codes other than these two keep the button's current text.
        if (bizData.getBizCode().equals("10011"))
            btnNotice.setText("去清车记录");
        else if (bizData.getBizCode().equals("10016"))
            btnNotice.setText("去车辆盘点记录");

        btnNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code must be numeric text. 10011 opens CleanRecordActivity and 10016 opens
                // InventoryRecordsActivity, each finishing this activity; other numbers do
                // nothing.
                int bizcode = Integer.valueOf(bizData.getBizCode());
                switch (bizcode) {
                    case 10011:
                        startActivity(new Intent(getActivity(), CleanRecordActivity.class));
                        getActivity().finish();
                        break;
                    case 10016:
                        startActivity(new Intent(getActivity(), InventoryRecordsActivity.class));
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    /**
     * Redraws every row so each stepper's enabled state and listeners follow the new flag. The
     * adapter is created in onFragmentChildInit, so this must come after it.
     */
    public void setEditable(boolean editable) {
        canEdit = editable;
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Each row pairs a product name, the book quantity, a stepper for the counted quantity and the
     * difference; the row's item is stored as the stepper's tag.
     */
    class CleanUsedAdapter extends BaseCommonAdapter {

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new CleanUsedAdapter.ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.list_cleanused_child, null);
                holder.name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.booknum = (TextView) convertView.findViewById(R.id.txt_book_num);
                holder.cleannum = (ADStepper) convertView.findViewById(R.id.item_quantity);
                holder.diffnum = (TextView) convertView.findViewById(R.id.txt_diff_num);
                convertView.setTag(holder);
            } else {
                holder = (CleanUsedAdapter.ViewHolder) convertView.getTag();
            }

            GoodsInventoryDetail data = (GoodsInventoryDetail) getItem(position);
            // Name and unit are joined into one label through getUnitName.
            holder.name.setText(data.getProductName() + getUnitName(data.getProductUnit()));
            holder.booknum.setText(data.getBookQty());
            holder.diffnum.setText(data.getDiffQty());
            // Direct typing into the stepper stays off even in edit mode; values change only
            // through the stepper itself or the numpad popup.
            holder.cleannum.setEditable(false);

            // Both branches reset the stepper's listeners on every bind, so a recycled row never
            // keeps the handlers from its previous position.
            if (canEdit && !isRecodeConfirmed) {
                holder.cleannum.setStepperEnable(true);
                holder.cleannum.setValueChangeListener(new ADStepper.onStatusChangeListener() {
                    @Override
                    public void onValueChange(Object tag, int value) {
                        // The item is read from the tag rather than captured, because the tag is
                        // reset to the current position's item on each bind.
                        GoodsInventoryDetail item = (GoodsInventoryDetail) tag;

                        String Strvalue = String.valueOf(value);
                        item.setInventoryQty(Strvalue);

                        int book = Integer.valueOf(item.getBookQty());
                        // The difference is the counted value minus the book quantity: book "5"
                        // and value 3 give "-2". The book quantity must be numeric text.
                        int diff = value - book;
                        item.setDiffQty(String.valueOf(diff));

                        holder.diffnum.setText(item.getDiffQty());

                        // Items flagged by isIsDoesParticipate are left out of the totals, so only
                        // a change to an unflagged item triggers a recount.
                        if (!item.isIsDoesParticipate()) {
                            calculateTotal(mUnusedSource);
                        }


                    }
                });
                holder.cleannum.getLabel().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The label's position on the screen decides where the numpad appears.
                            final int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            final int x = location[0];
                            int y = location[1];
                            int stpperheight = holder.cleannum.getHeight();
                            // Space from the label to the bottom of the screen, less the stepper
                            // height. If the pad fits, y moves down past the stepper and the pad:
                            // with a screen of 1920, y 600, stepper 100 and pad 540, 1220 > 540,
                            // so y becomes 1240.
                            int widgety = mScreenHeight - stpperheight - y;
                            if (widgety > mEditPad.getHeight())
                                y += mEditPad.getHeight() + stpperheight;
                            mEditPad.show(holder.cleannum, v, x, y, new PopupNumpadSimple.onValueInputListener() {
                                @Override
                                public void onValueInput(StringBuffer buffer) {
                                    // An empty numpad entry sets 0; any other entry must parse as
                                    // an int.
                                    if (buffer.length() > 0)
                                        holder.cleannum.setValue(Integer.parseInt(buffer.toString()));
                                    else
                                        holder.cleannum.setValue(0);
                                }
                            });
                        }
                        // Returning false leaves the touch event unconsumed, so the label's own
                        // touch handling still runs.
                        return false;
                    }
                });

            } else {
                // Read-only rows drop any listeners a recycled view still holds from an earlier
                // editable bind.
                holder.cleannum.setStepperEnable(false);
                holder.cleannum.setValueChangeListener(null);
                holder.cleannum.getLabel().setOnTouchListener(null);
            }
            // The tag is set before setValue so that the listener above, if setValue fires it,
            // reads this row's item.
            holder.cleannum.setTag(data);
            // An empty InventoryQty is shown as 0, as in calculateTotal; any other quantity must be
            // numeric.
            holder.cleannum.setValue(data.getInventoryQty().equals("") ? 0 : Integer.valueOf(data.getInventoryQty()));

            return convertView;
        }

        @Override
        protected void refresh() {
            super.refresh();
        }

        /**
         * Sums the counted and difference quantities over unflagged items, counting an empty
         * string as 0. For counts "3" and "" with differences "-2" and "", it shows 3 and -2. The
         * book total is left unchanged.
         */
        private void calculateTotal(ArrayList<GoodsInventoryDetail> list) {
            int invTotal = 0;
            int diffTotal = 0;
            for (GoodsInventoryDetail detail : list) {
                if (!detail.isIsDoesParticipate()) {
                    String itemqty = detail.getInventoryQty();
                    int qty = itemqty.equals("") ? 0 : Integer.parseInt(itemqty);
                    invTotal += qty;
                    String itemdiff = detail.getDiffQty();
                    int diffqty = itemdiff.equals("") ? 0 : Integer.parseInt(itemdiff);
                    diffTotal += diffqty;
                }
            }
            mTxtTotalCleanNum.setText(String.valueOf(invTotal));
            mTxtTotalDiffNum.setText(String.valueOf(diffTotal));

        }

        /**
         * Holds one row's views so recycled rows skip the lookups. It is final in getItemView so
         * the listeners can update that row's difference cell.
         */
        class ViewHolder {
            TextView name;

            TextView booknum;

            ADStepper cleannum;

            TextView diffnum;
        }


    }


}
