/*
 * Shows one stock-count record received as a Parcelable, with its details grouped by product name,
 * and lets an unconfirmed, modifiable record be edited and submitted. initData reads the record,
 * groups its details into detailMap with mergeData and renders read-only rows with setupViews; the
 * edit button rebuilds those rows with editable steppers. Each stepper change writes the new count
 * and difference back into the InventoryDetail held in detailMap, and doSum adjusts the totals
 * text. uploadData flattens detailMap back into the record, serializes it to JSON and posts it. A
 * server BizCode may ask the user to acknowledge a warning, which resubmits with that code in
 * errorData.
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
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADStepper;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.GsonHelper;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.Inventory;
import com.obverix.models.InventoryDetail;
import com.obverix.widgets.PopupNumpadSimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * [盘点记录详情页]
 * 
 */
public class InventoryDetailActivity extends BaseActivity {

	/**
	 * Maps product name to its detail rows. The lists hold the same InventoryDetail objects that
	 * edits change and that uploadData sends, so rebuilding the rows keeps earlier edits.
	 */
	private Map<String, ArrayList<InventoryDetail>> detailMap = new HashMap<>();// Map封装数据
	/**
	 * Codes the user has acknowledged. They are sent with each submission as one semicolon-joined
	 * string and cleared only after a successful submission.
	 */
	private ArrayList<String> errorData = new ArrayList<>();
	private Inventory mInventory;
	private LinearLayout mPanelItemList;// 盘点客户填单列表，可更改盘点数
	private TextView mTxtConfirmStatus;
	private TextView mTxtObject;
	private TextView mTxtDate;
	private TextView mTxtTotalBook;
	private TextView mTxtTotalInventory;
	private TextView mTxtTotalDiff;

	private ArrayList<InventoryDetail> mInventorySource;// 盘点总数据
	private View mViewEdit;
	private Button mBtnEdit;// 开始盘点
	private Button mBtnConfirm;// 确认盘点

	private String KeeperOid;

	private ADBaseActivity.MyAsyncTask mUploadTask;// 确认提交盘点记录
	// 监听器对象
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edit:
				// Rebuilds every row in edit mode from detailMap, so counts already changed keep
				// their values; the edit button is then swapped for confirm.
				setupViews(true);
				mBtnConfirm.setVisibility(View.VISIBLE);
				mBtnEdit.setVisibility(View.GONE);
				break;
			case R.id.btn_confirm:// 点确认按提交。
				uploadData(errorData);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("盘点记录详情");
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mPanelItemList = (LinearLayout) findViewById(R.id.panel_items);
		mTxtConfirmStatus = (TextView) findViewById(R.id.txt_inventory_confirmstatus);
		mTxtObject = (TextView) findViewById(R.id.txt_inventory_object);
		mTxtDate = (TextView) findViewById(R.id.txt_inventory_date);
		mEditPad = new PopupNumpadSimple(this);

		mEditPad.setOutsideTouchable(true);
		mEditPad.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_numpad_background));
		mEditPad.setWidth(mScreenWidth);
		// The numpad is half the screen width tall, computed in integer steps: for example, a
		// width of 1080 gives 1080/4*2 = 540.
		mEditPad.setHeight(mScreenWidth / 4 * 2);
		mViewEdit = findViewById(R.id.panel_reedit);
		mBtnEdit = (Button) findViewById(R.id.btn_edit);// 编辑盘点记录
		mBtnEdit.setOnClickListener(onClickListener);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);// 确认盘点记录
		mBtnConfirm.setOnClickListener(onClickListener);

		mTxtTotalBook = (TextView) findViewById(R.id.txt_sum_book);
		mTxtTotalInventory = (TextView) findViewById(R.id.txt_sum_inventory);
		mTxtTotalDiff = (TextView) findViewById(R.id.txt_sum_diff);
		initData();
	}

	/**
	 * 将接收到的数据进行展示
	 */
	public void initData() {
		Intent intent = getIntent();// 接收Intent对象
		mInventorySource = new ArrayList<>();
		// The record is read under the key data, which is the key InventoryRecordsActivity uses
		// when it starts this screen.
		mInventory = intent.getParcelableExtra("data");

		detailMap = mergeData(mInventory.getProdDetails());

		if (mInventory.getConfirmStatus().equals("0")) {// 确认状态0是没提交的盘点记录
			mTxtConfirmStatus.setText(ConfirmStatus.UnConfirm.getText());
			mTxtConfirmStatus.setTextColor(getResources().getColor(
					R.color.app_color_orange));
		} else {
			mTxtConfirmStatus.setText(ConfirmStatus.Confirm.getText());
			mTxtConfirmStatus.setTextColor(getResources().getColor(
					R.color.app_color_main_darkgreen));
		}

		// Editing is offered only for status 0 records that are also marked modifiable; confirmed
		// records stay read-only.
		if (mInventory.getConfirmStatus().equals("0")&&mInventory.getIsCanModify()==true) {
			mViewEdit.setVisibility(View.VISIBLE);
		} else {
			mViewEdit.setVisibility(View.GONE);
		}

		mTxtObject.setText(mInventory.getKeeperName());
		mTxtDate.setText(mInventory.getLastDate());
		// The totals are shown as received. doSum later parses these texts as integers, so they
		// must be whole-number strings for editing to update them.
		mTxtTotalBook.setText(mInventory.getBookTotal());
		mTxtTotalInventory.setText(mInventory.getCheckTotal());
		mTxtTotalDiff.setText(mInventory.getDiffTotal());
		setupViews(false);
	}

	@Override
	protected void onPrepareData() {
		super.onPrepareData();
	}

	/**
	 * 将值设置到视图上
	 */
	private void setupViews(boolean isEdit) {// 加载动态视图内容，第二个参数为是否可编辑
		// All group views are removed and rebuilt from detailMap on every call. Group order
		// follows HashMap iteration, not the order of the source details.
		mPanelItemList.removeAllViews();
		for (Map.Entry<String, ArrayList<InventoryDetail>> entry : detailMap
				.entrySet()) {// 遍历组合好的数据
			LinearLayout rootview = (LinearLayout) mLayoutInflater.inflate(
					R.layout.list_customercount_child, null);
			LinearLayout parentview = (LinearLayout) rootview
					.findViewById(R.id.item_inventory_list);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) 2;
			params.bottomMargin = (int) 2;
			parentview.removeAllViews();
			ArrayList<InventoryDetail> detailSource = entry.getValue();// 组合好的组数据
			for (int i = 0; i < detailSource.size(); i++) {// 组刷子布局
				final InventoryDetail model = detailSource.get(i);
				LinearLayout itemchildview = (LinearLayout) mLayoutInflater
						.inflate(R.layout.list_customercount_child_item, null);
				TextView product = (TextView) itemchildview
						.findViewById(R.id.txt_customercount_product);

				product.setText(model.getProductName());
				product.append(CommonUtil.getUnitName(model.getProductUnit(),
						this));
				TextView booknum = (TextView) itemchildview
						.findViewById(R.id.txt_customercount_booknum);
				final TextView differentnum = (TextView) itemchildview
						.findViewById(R.id.txt_customercount_differentnum);
				final ADStepper countnum = (ADStepper) itemchildview
						.findViewById(R.id.stepper_customercount_countnum);
				// The stepper's own text entry is off in both modes; in edit mode, typed values
				// arrive through the numpad popup opened from the label.
				countnum.setEditable(false);// 设置不可编辑

				if (!isEdit) {// 如果不能编辑，则将步进框设为不可touch
					countnum.setStepperEnable(false);
					countnum.setOnTouchListener(null);
				} else {// 将步进框实际盘点数的值更改时做相应的处理
					countnum
							.setValueChangeListener(new ADStepper.onStatusChangeListener() {
								@Override
								public void onValueChange(Object tag, int value) {
									// The tag set further down is this row's InventoryDetail, so
									// the change is written straight into the shared data in
									// detailMap.
									InventoryDetail item = (InventoryDetail) tag;
									int oldcheck = Integer.valueOf(item
											.getCheckQty());
									int olddiff = Integer.valueOf(item
											.getDiffQty());
									String Strvalue = String.valueOf(value);
									item.setCheckQty(Strvalue);// 更新完数据的盘点数
									int realQty = Integer.parseInt(item
											.getCheckQty());
									// A missing or empty book quantity counts as 0. For example,
									// with book 10, an old check of 8 (diff -2) and a new value of
									// 12, the diff becomes 12 - 10 = 2.
									String bookStr = "0";
									if (item.getBookQty() != null
											&& !item.getBookQty().equals("")) {
										bookStr = item.getBookQty();
									}
									int bookQty = Integer.parseInt(bookStr);
									int deff = realQty - bookQty;
									item.setDiffQty(String.valueOf(deff));// 更新完数据的盘点差异数
									differentnum.setText(item.getDiffQty());// 重新绑定传递进来的控件在界面上显示的文本
									// 盘点总数更改时做的相应处理
									doSum(oldcheck, value, olddiff, deff);

								}
							});
					countnum.getLabel().setOnTouchListener(
							new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent even) {
									switch (even.getAction()) {
									case MotionEvent.ACTION_DOWN:
										int[] location = new int[2];
										v.getLocationOnScreen(location);
										int x = location[0]; // 获取控件的x坐标
										int y = location[1]; // 获取控件的y坐标
										int stpperheight = countnum.getHeight();// 不可输入步进框的高度
										// 当控件位于屏幕下半部分时，显示位置在控件的上面
										int widgety = mScreenHeight - stpperheight
												- y;
										if (widgety > mEditPad.getHeight()) {
											y = y + mEditPad.getHeight()
													+ stpperheight;
										}
										mEditPad.show(// 显示软键盘
												countnum,// 步进框
												v,// 软键盘显示点击的控件
												x,// 步进框x坐标
												y,// 步进框y坐标 不可输入步进框的高度
												new PopupNumpadSimple.onValueInputListener() {
													@Override
													public void onValueInput(
															StringBuffer values) {// 输入完成回调
														// An empty entry sets the stepper to 0; otherwise
														// the typed digits are parsed as an int.
														if (values.length() > 0) {
															countnum.setValue(Integer
																	.parseInt(values
																			.toString()));
														} else {
															countnum.setValue(0);
														}
													}
												});
										break;

									}
									// Returning false leaves the touch unconsumed after the popup
									// is shown.
									return false;
								}
							});
					// The tag is set only in edit mode, because only the value-change listener
					// reads it.
					countnum.setTag(model);
				}
				parentview.addView(itemchildview, params);
				booknum.setText(model.getBookQty());
				// The stored check quantity is applied after the listeners are set, and it must
				// parse as an integer.
				countnum.setValue(Integer.valueOf(model.getCheckQty()));
				differentnum.setText(model.getDiffQty());
			}
			mPanelItemList.addView(rootview);
		}
		this.onRefresh();
	}

	/**
	 * 当Activity不可见时取消键盘
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The numpad popup is dismissed on pause so it does not stay open over a paused screen.
		if (mEditPad != null && mEditPad.isShowing()) {
			mEditPad.dismiss();
		}
	}

	/**
	 * 当Activity不可见时取消网络请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.cancelTask(mUploadTask);
	}

	/**
	 * 确认提交
	 */
	private void uploadData(ArrayList<String> codes) {
		// Any earlier submission is cancelled first, because a 10010 acknowledgement calls this
		// method again from inside the previous task's callback.
		cancelTask(mUploadTask);// 取消之前的网络请求

		// Flattens the grouped rows back into one list in HashMap order and replaces the record's
		// details with it.
		mInventorySource.clear();
		for(Map.Entry<String, ArrayList<InventoryDetail>> entry:detailMap.entrySet()){
			mInventorySource.addAll(entry.getValue());
		}
		mInventory.setProdDetails(mInventorySource);
		String errors="";
		// Codes are joined with semicolons and the trailing one is dropped: ["10010"] becomes
		// "10010;" and then "10010". An empty list leaves an empty string.
		for(String content: codes){
			errors+=content+";";
		}
		if(errors.length()>2){
			errors = errors.substring(0,errors.length()-1);
		}
		mInventory.setConfirmedBizErrCodes(errors);

			String uploadContent = GsonHelper.getInstance().getGson()
					.toJson(mInventory);
			String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
					"/api/Driver/PutCheckStock?");// 确认填单
			// The query parameters are appended to the URL here, while the JSON body is passed to
			// the task.
			url += "UserToken=" + Config.USERTOKEN + "&"+"KeeperOid="+mInventory.getKeeperOid();
			mUploadTask = new ADBaseActivity.MyAsyncTask(3,
					uploadContent, 1) {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					String data = map.get("data").toString();
					// Data containing BizCode means the server did not accept the count as it
					// stands. 10008 shows the server msg, 10010 asks for confirmation, 10009 only
					// informs, and any other code shows nothing.
					if(data.contains("BizCode")){//只有当盘点提示有异常时，data才会有返回值
						BizData biz = ADUtils.bindData(data,
								BizData.class);
						if (biz.getBizCode().equals("10008")) {
							createCustomDialog(map.get("msg").toString());
						} else if (biz.getBizCode().equals("10010")) {
							createCustomDialog(biz.getBizMsg(),
									getString(R.string.msg_ok),// 确定按钮
									new ADCustomDialog.onPositiveAction() {
										@Override
										public void onADDlgPositiveClick() {
											// Confirming adds 10010 to the acknowledged codes and
											// resubmits. The list is not deduplicated, so each
											// repeated prompt adds the code again.
											errorData.add("10010");
											uploadData(errorData);
										}
									}, getString(R.string.action_cancel),// 取消
							null);
						} else if (biz.getBizCode().equals("10009")) {
							createCustomDialog(biz.getBizMsg(),
									getString(R.string.msg_ok),// 确定按钮
									null, "", null);
						} 
					}
					else {
						// On success the acknowledged codes are reset, and the screen finishes
						// when the user taps the dialog button.
						errorData.clear();
						createCustomDialog(
								getADString(R.string.msg_operate_success),
								"完成", new ADCustomDialog.onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										finish();
									}
								}, "",// 取消
						null);
					}
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					super.onFailure(map);
				}

				@Override
				protected void onTimeoutError() {
					AlertUtil.TostTimeOut(InventoryDetailActivity.this);
				}
			};
			mUploadTask.execute(url);

		}


	/**
	 * Groups details by product name and keeps source order inside each group; the empty-map
	 * branch does the same as the new-key branch. An empty source gives an empty map and no rows.
	 */
	private HashMap<String, ArrayList<InventoryDetail>> mergeData(
			ArrayList<InventoryDetail> source) {
		HashMap<String, ArrayList<InventoryDetail>> detailmap = new HashMap<String, ArrayList<InventoryDetail>>();
		// 组合数据，组合key为商品名称
		for (InventoryDetail detail : source) {
			if (detailmap.size() == 0) {// 如果是第一条数据，将数据存入ListArray
				ArrayList<InventoryDetail> arr = new ArrayList<InventoryDetail>();
				arr.add(detail);// 给Map指定key-value
				detailmap.put(detail.getProductName(), arr);
			} else {
				if (detailmap.containsKey(detail.getProductName())) {// 判断Map集合是否包含传递进来对象的key，如果正确包含在此基础上再次添加数据
					detailmap.get(detail.getProductName()).add(detail);// 给Map指定key-value添加多条数据
				} else {// 如果传递process中有不一样的数据，给Map重新指定key-value
					ArrayList<InventoryDetail> arr = new ArrayList<InventoryDetail>();
					arr.add(detail);
					detailmap.put(detail.getProductName(), arr);
				}
			}

		}
		return detailmap;
	}

	/**
	 * @param oldcheck
	 *            实际盘点数原始值
	 * @param value
	 *            实际盘点数最新值
	 * @param olddiff
	 *            差异数原始值
	 * @param deff
	 *            差异数最新值
	 */
	private void doSum(int oldcheck, int value, int olddiff, int deff) {

		// Totals are adjusted by the change rather than re-summed. For example, totals of 100 and
		// -5, with the check going from 8 to 12 and the diff from -2 to 2, give 100 - 8 + 12 = 104
		// and -5 + 2 + 2 = -1.
		int inventorySum = Integer.valueOf(mTxtTotalInventory.getText()
				.toString());
		int diffSum = Integer.valueOf(mTxtTotalDiff.getText().toString());
		int checkNum = inventorySum - oldcheck + value;
		int checkDiff = diffSum - olddiff + deff;
		mTxtTotalInventory.setText(String.valueOf(checkNum));
		mTxtTotalDiff.setText(String.valueOf(checkDiff));
	}

}
