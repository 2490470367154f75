/*
 * Shows one customer's weekly delivery plan and lets the driver choose which weekdays get a
 * delivery and how many of each product, then sends the edited plan back. onPrepareData requests
 * the plan for the restaurant's route and customer ids. On success it parses the reply into
 * mWeeklySource, enables the confirm button and builds the rows through onRefresh and setUpView.
 * Each weekday switch and each product stepper writes straight into those model objects, and the
 * confirm button serializes the whole list and uploads it. A numeric keypad popup is shared by all
 * quantity labels and is dismissed on pause; both requests are cancelled on stop.
 */
package com.obverix.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.widgets.ADStepper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;
import com.obverix.models.WeeklySending;
import com.obverix.models.WeeklySendingDetail;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.Map;

/**
 * 客户送货明细
 */
public class MyCustomerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts disabled and is enabled only in the fetch callback, so uploadData can only run once
     * mWeeklySource has been parsed.
     */
    private Button mBtnConfirm;
    private Restaurant mRestaurant;
    /**
     * Holds one entry per weekday; the switches and steppers change these objects in place, and
     * uploadData sends this same list back.
     */
    private ArrayList<WeeklySending> mWeeklySource;
    private LinearLayout mRootView;
    private Dialog dia;
    /**
     * Kept as fields so an earlier request can be cancelled before a new one starts, and both can
     * be cancelled in onStop.
     */
    private ADBaseActivity.MyAsyncTask getDetailTask, uploadDetailTask;

    private PopupWindow pop;
    private int mAniDuration;
    /**
     * Shared layout params for every product row, with a fixed height of activity_app_size4x;
     * cellHeight is read back from these params.
     */
    private RelativeLayout.LayoutParams mItemParams;

    /**
     * When above 0 it replaces the computed start height of both animations; otherwise collapse
     * uses the measured height and expand uses cellHeight times the row count.
     */
    private int mScrollDis = 0;
    /**
     * Smallest positive row height seen while building rows; expandViews multiplies it by the
     * number of rows to get the target height.
     */
    private int cellHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 设置Title左键为可见 */
        mBtnLeft.setVisibility(View.VISIBLE);
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setOnClickListener(this);
        mRootView = (LinearLayout) findViewById(R.id.root_view);

        mItemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getADDimen(R.dimen.activity_app_size4x));
        // Length in milliseconds of the expand and collapse animations.
        mAniDuration = 300;

        // A single keypad popup serves every quantity label; it is screen-wide and half the screen
        // width tall, for example 540 px on a 1080 px wide screen.
        mEditPad = new PopupNumpadSimple(this);
        mEditPad.setOutsideTouchable(true);
        mEditPad.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_numpad_background));
        mEditPad.setWidth(mScreenWidth);
        mEditPad.setHeight((mScreenWidth / 4) * 2);
    }

    @Override
    public void onPrepareData() {

        // Cancels any earlier fetch so two replies cannot both build rows into mRootView.
        cancelTask(getDetailTask);

        /** 获取启动参数 */
        if (getIntent() != null) {
            // The restaurant passed in by the launching screen supplies the route and customer ids
            // used by both the fetch and the upload.
            mRestaurant = (Restaurant) getIntent().getSerializableExtra("Restaurant");
        }
        /**
         * 启动网路请求回调 1.构造消息内容 2.向后台发送消息 3.处理返回Json并且更新列表内容 4.各种消息的处理方式 5.超时消息的提示
         */
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetDeliveryPlan");
        // For the fetch the ids travel in the body string given to the task, while the upload puts
        // them in the URL.
        String parameter = "UserToken=" + Config.USERTOKEN + "&routeOid=" + mRestaurant.getRouteOid() + "&customerOid="
                + mRestaurant.getOId();
        getDetailTask = new MyAsyncTask(1, parameter, 1) {
            @Override
            protected void onSuccess(Map<?, ?> result) {
                // The reply's data entry is turned back into text with toString and parsed by Gson
                // as a list of WeeklySending.
                mWeeklySource = new Gson().fromJson(result.get("data").toString(), new TypeToken<ArrayList<WeeklySending>>() {
                }.getType());
                mBtnConfirm.setEnabled(true);

                onRefresh();
            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(MyCustomerDetailActivity.this);

            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }
        };
        getDetailTask.execute(url);
    }

    /**
     * Inflates one block per weekday, holding the day name, a switch and a panel of product rows,
     * and appends each block to mRootView.
     */
    private void setUpView() {
        mTxtTitleContent.setText(mRestaurant.getCompanyName());
        for (final WeeklySending week : mWeeklySource) {
            View rootview = mLayoutInflater.inflate(R.layout.list_mycustomerdetail_child, null);
            final LinearLayout panelview = (LinearLayout) rootview.findViewById(R.id.panel_items);
            final TextView txtweek = (TextView) rootview.findViewById(R.id.txt_week);
            final Switch swhShow = (Switch) rootview.findViewById(R.id.swh_show);
            // Checked before the listener is set, so the week's rows are not animated before they
            // exist.
            swhShow.setChecked(week.isIsSend());
            swhShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        week.setIsSend(true);
                        expandViews(panelview);

                    } else {
                        week.setIsSend(false);
                        collapseViews(panelview);
                    }

                }
            });
            // The starting visibility is set directly, without animation, so the panel matches the
            // saved isSend flag.
            panelview.setVisibility(week.isIsSend() ? View.VISIBLE : View.GONE);

            txtweek.setText(getWeekName(week.getWeekDay()));

            for (final WeeklySendingDetail detail : week.getProducts()) {
                RelativeLayout panel = (RelativeLayout) mLayoutInflater.inflate(R.layout.linear_common_child, null);
                TextView txtname = (TextView) panel.findViewById(R.id.item_name);
                final ADStepper stpquantity = (ADStepper) panel.findViewById(R.id.item_quantity);
                // Typing into the stepper is turned off; its value changes only through its own
                // controls or the keypad popup.
                stpquantity.setEditable(false);
                stpquantity.setValueChangeListener(new ADStepper.onStatusChangeListener() {
                    @Override
                    public void onValueChange(Object obj, int value) {
                        // The object passed back is the detail set as this stepper's tag, so each
                        // stepper updates only its own product's DeliveryQty, stored as a string.
                        WeeklySendingDetail item = (WeeklySendingDetail) obj;
                        String Strvalue = String.valueOf(value);
                        item.setDeliveryQty(Strvalue);
                    }
                });

                // A touch on the stepper's label opens the shared keypad positioned relative to
                // that label.
                stpquantity.getLabel().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int x = 0, y = 0;
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                x = location[0];
                                y = location[1];
                                int stpperheight = stpquantity.getHeight();
                                // 下方空间足够时，数字键盘显示在输入框下方
                                int widgety = mScreenHeight - stpperheight - y;
                                // widgety is the space below the stepper. For example, with a 1920
                                // px screen, a 100 px stepper at y 600 and a 540 px pad, widgety
                                // is 1220, which exceeds 540, so y becomes 600 + 100 + 540 = 1240.
                                if (widgety > mEditPad.getHeight()) {
                                    y += stpperheight + mEditPad.getHeight();
                                }
                                mEditPad.show(stpquantity, view, x, y, new PopupNumpadSimple.onValueInputListener() {
                                    @Override
                                    public void onValueInput(StringBuffer str) {
                                        // An empty keypad entry sets the quantity to 0; otherwise
                                        // the entered digits are parsed as an int.
                                        if (str.length() > 0) {
                                            stpquantity.setValue(Integer.parseInt(str.toString()));
                                        } else {
                                            stpquantity.setValue(0);
                                        }
                                    }
                                });
                                break;
                        }
                        // Returns false so the touch is not consumed and still reaches the label's
                        // other handling.
                        return false;
                    }
                });
                stpquantity.setTag(detail);
                txtname.setText(detail.getProductName());
                // DeliveryQty is kept as a string, so it is parsed here and written back as a
                // string by the value listener.
                stpquantity.setValue(Integer.parseInt(detail.getDeliveryQty()));
                panelview.addView(panel, mItemParams);
                // The height comes from mItemParams, so it is positive; cellHeight keeps the
                // smallest one seen, for example staying 120 when every row is 120.
                if (panel.getLayoutParams().height > 0) {
                    if (cellHeight > 0) {
                        cellHeight = Math.min(cellHeight, panel.getLayoutParams().height);
                    } else {
                        cellHeight = panel.getLayoutParams().height;
                    }
                }
            }
            // Blocks are only appended; rows already in mRootView are not removed first.
            mRootView.addView(rootview);
        }
    }

    @Override
    public void onRefresh() {
        mTxtTitleContent.setText(mRestaurant.getCompanyName());
        setUpView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keypad when the screen leaves the foreground, so it does not stay attached to
        // a paused activity.
        if (mEditPad != null && mEditPad.isShowing()) {
            mEditPad.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels both the fetch and the upload when the screen stops.
        cancelTask(getDetailTask);
        cancelTask(uploadDetailTask);
    }

    private void uploadData() {
        cancelTask(uploadDetailTask);
        // Serializes the whole edited list, including every switch state and stepper quantity
        // changed on screen.
        String str = new Gson().toJson(mWeeklySource);

        /**
         * 启动网路请求回调 1.构造消息内容 2.向后台发送消息 3.各种消息的处理方式 4.超时消息的提示
         */
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/PutDeliveryPlan?");
        // The ids are appended to the URL query here, and the JSON list is the request body.
        url = url + "UserToken=" + Config.USERTOKEN + "&routeOid=" + mRestaurant.getRouteOid() + "&customerOid="
                + mRestaurant.getOId();
        uploadDetailTask = new MyAsyncTask(3, str, 1) {
            @Override
            protected void onSuccess(Map<?, ?> result) {
                ADToastS("操作成功!");
                // Closes the screen once the server accepts the plan.
                finish();

            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(MyCustomerDetailActivity.this);
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }
        };
        uploadDetailTask.execute(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:

                uploadData();

                break;
            default:
                break;
        }

    }

    /**
     * Maps a weekday code to its Chinese name: 0 gives Sunday and 1 to 6 give Monday to Saturday.
     * Other numbers give an empty string, and non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    public String getWeekName(String ID) {
        int weekId = Integer.parseInt(ID);
        switch (weekId) {
            case 1:
                return "星期一";
            case 2:
                return "星期二";
            case 3:
                return "星期三";
            case 4:
                return "星期四";
            case 5:
                return "星期五";
            case 6:
                return "星期六";
            case 0:
                return "星期天";
        }
        return "";
    }

    private void collapseViews(final View v) {
        // Shrinks the panel from its start height to 0 under an accelerating curve. For example,
        // with a start of 300 the height is 150 when interpolatedTime is 0.5.
        int initHeight = (mScrollDis <= 0) ? (v.getMeasuredHeight()) : mScrollDis;
        final int startHeight = initHeight;
        Animation anim = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the panel is hidden instead of being given height 0; its
                // height param keeps the last value, and expandViews overwrites it.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
                    v.requestLayout();
                }
            }
        };
        AccelerateInterpolator ai = new AccelerateInterpolator();
        anim.setInterpolator(ai);
        anim.setDuration(mAniDuration);
        v.startAnimation(anim);
    }

    private void expandViews(final View v) {
        int count = (((ViewGroup) v).getChildCount());
        // For example, 3 rows with a cellHeight of 120 give a target height of 360.
        int initHeight = (mScrollDis <= 0) ? (cellHeight * count) : mScrollDis;
        final int startHeight = initHeight;
        Animation anim = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.setVisibility(View.VISIBLE);
                // The height grows from 1 to startHeight + 1, for example 181 at the halfway point
                // of a 360 target, so it is never 0 while the panel is visible.
                v.getLayoutParams().height = (int) (startHeight * interpolatedTime) + 1;
                v.requestLayout();
            }
        };
        AccelerateInterpolator ai = new AccelerateInterpolator();
        anim.setInterpolator(ai);
        anim.setDuration(mAniDuration);
        v.startAnimation(anim);
    }
}
