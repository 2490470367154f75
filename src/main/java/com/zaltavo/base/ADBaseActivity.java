/*
 * Base Activity that screens extend to get shared startup, navigation, messaging and networking
 * behaviour. onCreate inflates a layout named after the subclass, lays a hidden centred progress
 * bar over it, loads an error sound and keeps the FragmentManager used by the startFragment
 * helpers. Background work (image downloads via Download, HTTP calls via MyAsyncTask) reports back
 * through mADHandler, which runs on the thread that built the activity. That handler turns known
 * codes into sounds and toasts, and passes any other code to onHandleMessage. runningFlag is set
 * by the lifecycle callbacks and read by Download, so a refresh is posted only while the activity
 * is resumed.
 */
package com.zaltavo.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentManager.OnBackStackChangedListener;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltavo.activities.R;
import com.zaltavo.cache.ADCacheConfig;
import com.zaltavo.cache.ADCacheManager;
import com.zaltavo.config.ADConfig;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADSoundManager;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class ADBaseActivity extends Activity {

	/**
	 * Connection modes for MyAsyncTask. doInBackground uses the value to choose the ADUtils GET or
	 * POST call, either the client variant or the connection variant.
	 */
	public static final int CLIENTGET = 0;
	public static final int CONNGET = 1;
	public static final int CLIENTPOST = 2;
	public static final int CONNPOST = 3;

	/**
	 * Progress styles shared by showAlert and hideAlert: none, the ProgressDialog set through
	 * setProgressDialog, or the centred mProgressBar.
	 */
	public static final int NO_PROGRESS_ALERT = 0;
	public static final int SHOW_PGS_DIALOG = 1;
	public static final int SHOW_PGS_BAR = 2;


	public ADSoundManager mSoundManager;
	public ProgressDialog mProgressDialog;
	public ProgressBar mProgressBar;
	/**
	 * Static, so a single pool of 10 worker threads serves every instance of every subclass. Tasks
	 * queue once all 10 threads are busy.
	 */
	public static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;
	public LayoutInflater mLayoutInflater;
	public Resources mResources;

	private String mPackageName = "";
	private String mClassName = "";
	private int mLayoutResId;
	/**
	 * True only between onStart/onResume and onPause. Download checks it before and after a
	 * transfer, so no REFRESH is posted to a paused activity.
	 */
	private boolean runningFlag = true;
	/**
	 * In-memory cache of decoded images, keyed by absolute file path, filled by getDrawable.
	 */
	private Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();
	/**
	 * Key under which the error sound is registered in onCreate and played by mADHandler and
	 * onFailure.
	 */
	public String SOUND_ERROR = "error";

	/**
	 * 声音播放开关
	 */
	public boolean playAlertSound;

	/*
	 * 退出控制参数
	 */
	public Boolean isExit = false;

	/*
	 * ActionBar
	 */
	public View mActionBar;
	public RelativeLayout mActionPanel;
	public TextView mTxtActionBackup;
	public Spinner mSpinActionSelector;
	public ImageButton mBtnActionMore;

	/*
	 * Title
	 */
	public Button mBtnTitleLeft;
	public RelativeLayout mTitlePanel;
	public TextView mTxtTitle;
	public Button mBtnTitleRight;

	/**
	 * The order matters. init must call setContentView before addContentView stacks the progress
	 * bar on top of that layout. The sound manager must exist before any handler message can try
	 * to play SOUND_ERROR.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		mResources = getResources();
		// A single progress bar is shared by every MyAsyncTask of this activity. It is centred
		// over the content and stays INVISIBLE until showAlert(SHOW_PGS_BAR).
		mProgressBar = new ProgressBar(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addContentView(mProgressBar, params);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSoundManager = new ADSoundManager(this);
		mSoundManager.addSound(SOUND_ERROR, R.raw.ad_crush);

		// 初始化Fragment管理器
		mLayoutInflater = getLayoutInflater();
		mFragmentManager = getFragmentManager();
		// The back-stack listener only logs the entry count after each push or pop and does not
		// change navigation.
		mFragmentManager.addOnBackStackChangedListener(new OnBackStackChangedListener(){

			@Override
			public void onBackStackChanged() {
				ADDebugger.LogDeb("manager:"+mFragmentManager.getBackStackEntryCount());
			}
			
		});
	}

	/**
	 * Picks the layout by convention. It takes the simple class name, lowercases it, drops its
	 * last 8 characters and looks up a layout resource with that name. Subclass names must
	 * therefore be at least 8 characters long, or substring throws before the try.
	 */
	private void init() {
		this.mPackageName = getPackageName();
		this.mClassName = getClass().getSimpleName();
		int classLength = this.mClassName.length();
		// Example: "MainActivity" has length 12, so 12 - 8 = 4 characters are kept,
		// "mainactivity".substring(0, 4) gives "main", and the layout resource "main" is loaded.
		int detaildClassLength = classLength - 8;
		this.mClassName = this.mClassName.toLowerCase(Locale.ENGLISH)
				.substring(0, detaildClassLength);
		this.mLayoutResId = getResources().getIdentifier(this.mClassName,
				"layout", this.mPackageName);
		// getIdentifier gives 0 when no layout has the derived name. The exception setContentView
		// then throws is only printed, and the activity continues without that layout.
		try {
			setContentView(this.mLayoutResId);
		} catch (Exception e) {
			System.err.println("Find Layout Error! ");
		}
	}

	/**
	 * Fragment 切换
	 * 
	 * @param parentId
	 *            父容器ID
	 * @param self
	 *            被隐藏的Fragment
	 * @param fragment
	 *            需要切换到的Fragment
	 * @param ani
	 *            是否添加到FragmentManager管理的栈中
	 */
	public void startFragment(int parentId, Fragment self, Fragment fragment,
			boolean ani) {
		// Passes false in the animation position and forwards the caller's flag as addtostack.
		// Through this overload the boolean only decides whether the transaction joins the back
		// stack, and it never animates.
		startFragment(parentId, self, fragment, false, ani);
	}

	/**
	 * Fragment 切换
	 * 
	 * @param parentId
	 *            父容器ID
	 * @param fragment
	 *            需要切换到的Fragment
	 * @param tag
	 *            标志Fragment
	 * @param ani
	 *            是否需要切换动画
	 */
	@SuppressLint("CommitTransaction")
	public void startFragment(int parentId, Fragment fragment, String tag,
			boolean ani) {
		// Tag-based switch. The tag argument is not used; the fragment's simple class name serves
		// as its tag. Only enter and exit animations are set, so popping the back stack runs
		// without animation.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (ani) {
			mFragmentTransaction.setCustomAnimations(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		// With an empty back stack the first fragment is added. After that each call replaces
		// whatever sits in parentId. If a fragment with the same class-name tag is already
		// present, the passed instance is removed before the replace.
		if (mFragmentManager.getBackStackEntryCount() > 0) {
			if (mFragmentManager.findFragmentByTag(fragment.getClass()
					.getSimpleName()) != null) {
				mFragmentTransaction.remove(fragment);
			}
			mFragmentTransaction.replace(parentId, fragment, fragment.getClass()
					.getSimpleName());
		} else {
			mFragmentTransaction.add(parentId, fragment, fragment.getClass()
					.getSimpleName());
		}
		// Every switch made here is pushed under the same back-stack name. A single back press
		// therefore undoes one switch.
		mFragmentTransaction.addToBackStack(ADBaseActivity.class
				.getSimpleName());
		mFragmentTransaction.commit();
	}

	/**
	 * Fragment 切换
	 * 
	 * @param parentId
	 *            父容器ID
	 * @param self
	 *            被隐藏的Fragment
	 * @param fragment
	 *            需要切换到的Fragment
	 * @param addtostack
	 *            是否添加到FragmentManager管理的栈中
	 * @param ani
	 *            是否需要切换动画
	 */
	public void startFragment(int parentId, Fragment self, Fragment fragment,
			boolean ani, boolean addtostack) {
		// Show/hide switch. Fragments already added are kept alive and only hidden, not destroyed,
		// so their view state survives. The four animations also cover the reverse transition when
		// the back stack is popped.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		if (ani) {
			mFragmentTransaction.setCustomAnimations(R.anim.push_right_in,
					R.anim.push_left_out, R.anim.push_left_in,
					R.anim.push_right_out);
		}
		// An instance that is already added is shown again; otherwise it is added under its
		// class-name tag.
		if (fragment.isAdded()) {
			mFragmentTransaction.show(fragment);
		} else {
			mFragmentTransaction.add(parentId, fragment, fragment.getClass()
					.getSimpleName());
		}
		// self is hidden only when it is a different instance. Passing the target fragment as
		// self, or passing null, leaves everything visible except the newly shown one.
		if (self != null && self != fragment) {
			mFragmentTransaction.hide(self);
		}
		// Without addtostack the switch cannot be undone with back. The previous fragment stays
		// hidden until another call shows it.
		if (addtostack) {
			mFragmentTransaction.addToBackStack(ADBaseActivity.class
					.getSimpleName());
		}
		mFragmentTransaction.commit();
	}

	/**
	 * Fragment 切换
	 * 
	 * @param parentId
	 *            父容器ID
	 * @param self
	 *            被隐藏的Fragment
	 * @param fragment
	 *            需要切换到的Fragment
	 * @param addtostack
	 *            是否添加到FragmentManager管理的栈中
	 * @param ani0
	 *            进入动画res id
	 * @param ani1
	 *            退出动画res id
	 * @param ani2
	 *            返回进入动画 res id
	 * @param ani3
	 *            返回退出动画 res id
	 */
	public void startFragment(int parentId, Fragment self, Fragment fragment,
			int ani0, int ani1, int ani2, int ani3, boolean addtostack) {
		// Same show/hide switch, but the caller supplies all four animation resources: enter,
		// exit, pop enter and pop exit. setCustomAnimations is always applied.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.setCustomAnimations(ani0, ani1, ani2, ani3);
		if (fragment.isAdded()) {
			mFragmentTransaction.show(fragment);
		} else {
			mFragmentTransaction.add(parentId, fragment, fragment.getClass()
					.getSimpleName());
		}
		if (self != null && self != fragment) {
			mFragmentTransaction.hide(self);
		}
		if (addtostack) {
			mFragmentTransaction.addToBackStack(ADBaseActivity.class
					.getSimpleName());
		}
		mFragmentTransaction.commit();
	}

	/**
	 * 获取当前Activity的Fragment管理器
	 * 
	 * @return FragmentManager
	 */
	public FragmentManager getADFragmentManager() {
		return mFragmentManager;
	}

	/**
	 * Every plain startActivity from a subclass gets the push animation, because
	 * overridePendingTransition must follow the start call directly.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * Calls super.startActivity rather than this class's override, so only the given animations
	 * apply and the default push pair is not used.
	 */
	protected void startActivityWithAni(Intent intent, int enterAnim,
			int exitAnim) {
		super.startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}

	protected void startActivityforResultWithAni(Intent intent,
			int requestCode, int enterAnim, int exitAnim) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Binds the action bar views from the current layout. It must run before setActionbarBackup,
	 * setActionbarMore, addActionChild or setActionBarSpinner, which dereference these fields.
	 */
	public void initActionBar() {
		mActionBar = findViewById(R.id.adactionbar);
		mTxtActionBackup = (TextView) findViewById(R.id.ad_txt_actionbar_backup);
		mSpinActionSelector = (Spinner) findViewById(R.id.ad_spinner_actionbar_selector);
		mActionPanel = (RelativeLayout) findViewById(R.id.ad_panel_actionbar_action);
		mBtnActionMore = (ImageButton) findViewById(R.id.ad_btn_actionbar_more);
	}

	/**
	 * Created during construction, so it is bound to the constructing thread's looper, normally
	 * the main thread. Background threads (Download, MyAsyncTask) can then send codes here, and
	 * toasts and dialogs run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mADHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADConfig.REFRESH:
				onRefresh();
				break;
			case ADConfig.ASYNC_TASK_EXCEPTION:
				if (playAlertSound) {
					mSoundManager.playSound(SOUND_ERROR);
				}
				ADToastS("获取数据出错,请检查网络或重试!");
				break;
			case ADConfig.GET_DATA_EXCEPTION:
				if (playAlertSound) {
					mSoundManager.playSound(SOUND_ERROR);
				}
				ADToastS("数据解析出错!");
				break;
			case ADConfig.OPERATE_SUCCESS:
				ADToastS("操作成功!");
				break;
			case ADConfig.EMPTY_DATA_INFO:
				ADToastS("暂无数据!");
				break;
			case ADConfig.ALERT:
				if (playAlertSound) {
					mSoundManager.playSound(SOUND_ERROR);
				}
				break;
			case ADConfig.INSERT_DATA_ERROR:
				if (playAlertSound) {
					mSoundManager.playSound(SOUND_ERROR);
				}
				ADToastS("插入数据出错!");
				break;
			case ADConfig.HTTP_TIMEOUT:
				if (playAlertSound) {
					mSoundManager.playSound(SOUND_ERROR);
				}
				ADToastS("连接超时,请重试!");
				break;
			// Codes not handled above go to the subclass hook. Subclasses should pick values that
			// do not collide with the ADConfig codes listed here.
			default:
				ADBaseActivity.this.onHandleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Returns the first child of the android.R.id.content frame. When the layout was set in init,
	 * that child is the layout, because the progress bar is added after it.
	 */
	public View getContentView() {
		View rootView = ((ViewGroup) this.getWindow().getDecorView())
				.findViewById(android.R.id.content);
		View contentView = ((FrameLayout) rootView).getChildAt(0);
		return contentView;
	}

	/**
	 * Hook for handler codes mADHandler does not handle itself. The default ignores them.
	 */
	protected void onHandleMessage(Message msg) {

	}

	/**
	 * These four setters only make views visible and need initActionBar to have run first.
	 */
	protected void setActionbarBackup() {
		mTxtActionBackup.setVisibility(View.VISIBLE);
	}

	protected void setActionbarMore() {
		mBtnActionMore.setVisibility(View.VISIBLE);
	}

	protected void addActionChild() {
		mActionPanel.setVisibility(View.VISIBLE);
	}

	protected void setActionBarSpinner() {
		mSpinActionSelector.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks the title views up again on each call, so the layout must contain ad_title_panel.
	 * Views are only ever switched to VISIBLE: passing null later does not hide a button that an
	 * earlier call showed.
	 */
	public void setTitleContent(String left, View.OnClickListener listenerleft,
			String title, String right, View.OnClickListener listenerright) {
		mTitlePanel = (RelativeLayout) findViewById(R.id.ad_title_panel);
		mBtnTitleLeft = (Button) mTitlePanel.findViewById(R.id.ad_btn_title_left);
		mBtnTitleRight = (Button) mTitlePanel.findViewById(R.id.ad_btn_title_right);
		mTxtTitle = (TextView) mTitlePanel.findViewById(R.id.ad_txt_title);

		// A null left or right text leaves that button's visibility unchanged. An empty string
		// still shows the button, unlike the title, which needs non-empty text.
		if (left != null) {
			mBtnTitleLeft.setVisibility(View.VISIBLE);
			mBtnTitleLeft.setText(left);
			mBtnTitleLeft.setOnClickListener(listenerleft);
		}

		if (title != null && !title.equals("")) {
			mTxtTitle.setVisibility(View.VISIBLE);
			mTxtTitle.setText(title);
		}

		if (right != null) {
			mBtnTitleRight.setVisibility(View.VISIBLE);
			mBtnTitleRight.setText(right);
			mBtnTitleRight.setOnClickListener(listenerright);
		}

	}

	public Button getTitleBtnLeft() {
		return mBtnTitleLeft;
	}

	public Button getTitleBtnRight() {
		return mBtnTitleRight;
	}

	/**
	 * These styling setters depend on fields that setTitleContent fills. Called earlier, the field
	 * is null and the stack trace is printed, so the call has no effect.
	 */
	public void setTitleBackgroundColor(int color) {
		try {
			mTitlePanel.setBackgroundColor(color);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public void setTitleTextColor(int color) {
		try {
			mTxtTitle.setTextColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitleBackgroundDrawable(Drawable d) {
		try {
			mTitlePanel.setBackgroundDrawable(d);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public void setLeftDrawable(Drawable d) {
		try {
			mBtnTitleLeft.setBackgroundDrawable(d);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	public void setRightDrawable(Drawable d) {
		try {
			mBtnTitleRight.setBackgroundDrawable(d);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hook run from onStart, so it runs on every start, including a return from the stopped state,
	 * not only once after creation.
	 */
	protected void onPrepareData() {

	}

	/**
	 * Hook called when mADHandler receives ADConfig.REFRESH, for example after Download has saved
	 * an image. Subclasses can call getDrawable again here to pick up the file.
	 */
	protected void onRefresh() {
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag stops pending Download runs from starting a transfer and stops
		// finished ones from posting REFRESH.
		this.runningFlag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.runningFlag = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onPrepareData runs before the flag is set. Any Download it queues may see false and
		// return at once if it starts before the flag is set here or by onResume.
		onPrepareData();
		this.runningFlag = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Takes a Message from the handler's pool and queues it. It is safe to call from worker
	 * threads because handling happens on the handler's thread.
	 */
	protected final void sendMessage(int what) {
		this.mADHandler.sendMessage(this.mADHandler.obtainMessage(what));
	}

	public void setProgressDialog(ProgressDialog Dialog) {
		mProgressDialog = Dialog;
	}

	protected void processData(Map<?, ?> data) {
	}

	/**
	 * Runs the task on the shared static pool, not on a thread owned by this activity.
	 */
	protected void doAsync(Runnable r) {
		mThreadPool.execute(r);
	}

	public Drawable getADDrawable(int resId) {
		return mResources.getDrawable(resId);
	}

	public String getADString(int resId) {
		return mResources.getString(resId);
	}

	public int getADDimen(int resId) {
		return mResources.getDimensionPixelSize(resId);
	}

	/**
	 * Loads a remote image through a disk cache. The file name is the MD5 of the URI plus ".png"
	 * in ADConfig.FILE_IMG. A missing file queues a Download and returns the error placeholder at
	 * once. The caller is expected to call again after REFRESH.
	 */
	protected Drawable getDrawable(String uri) {
		Drawable image = null;
		String f = MD5.MD5(uri);
		File file = new File(ADConfig.FILE_IMG, f + ".png");
		if (!file.exists() || !file.isFile()) {
			doAsync(new Download(file, uri));
			return getResources().getDrawable(R.drawable.ad_ic_pic_error);
		}

		// A decoded drawable is stored per absolute path, so later calls for the same URI return
		// the same Drawable without decoding the file again.
		Map<String, Drawable> map = Collections.synchronizedMap(this.drawableMap);
		String filepath = file.getAbsolutePath();
		if (!map.containsKey(filepath)) {
			try {
				image = Drawable.createFromPath(file.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// A failed decode, whether null or out of memory, returns the placeholder without
			// caching it. The next call tries decoding again.
			if (image == null) {
				image = getADDrawable(R.drawable.ad_ic_pic_error);
				return image;
			} else {
				map.put(filepath, image);
			}
		}
		return map.get(filepath);
	}

	/**
	 * Background task that saves one URI to the given file. On success it posts REFRESH so the UI
	 * can reload images through getDrawable.
	 */
	public class Download implements Runnable {
		private File file;
		private String uri;

		public Download(File file, String uri) {
			this.file = file;
			this.uri = uri;
		}

		public void run() {
			if (!ADBaseActivity.this.runningFlag)
				return;
			try {
				boolean flag = ADUtils.download(this.file, this.uri);
				// REFRESH is sent only when ADUtils.download reports success and the activity is
				// still running. A transfer that finishes after onPause leaves the file on disk
				// but posts nothing.
				if ((flag == true) && (ADBaseActivity.this.runningFlag))
					ADBaseActivity.this.sendMessage(ADConfig.REFRESH);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog helpers are synchronized on the activity, build on the given context and print
	 * any exception thrown while building or showing, leaving no dialog.
	 */
	public synchronized void createDialog(String title, String msg,
			Context context, DialogInterface.OnClickListener Pos,
			DialogInterface.OnClickListener Neg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title).setMessage(msg)
					.setPositiveButton(android.R.string.ok, Pos)
					.setNegativeButton(android.R.string.cancel, Neg);
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 包含标题的dialog
	 * 
	 * @param msg
	 * @param context
	 */
	public synchronized void createDialog(String msg, Context context) {
		// Not cancelable. The OK listener does nothing beyond the dismiss AlertDialog performs on
		// any button press.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 包含标题带取消按钮,可选择确定后退出的dialog
	 * 
	 * @param msg
	 * @param context
	 * @param finish
	 */
	public synchronized void createAlertDialog(String msg, Context context,
			boolean finish) {
		// OK finishes this activity when finish is true. Cancel has a null listener and only
		// dismisses the dialog.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									if (finish) {
										finish();
									}
								}
							})
					.setNegativeButton(android.R.string.cancel, null);
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 包含标题带是否退出的dialog
	 * 
	 * @param msg
	 * @param context
	 * @param finishActivity
	 */
	public synchronized void createDialog(String msg, Context context,
			boolean finishActivity) {
		// Like createAlertDialog but with no Cancel button. Since the dialog is not cancelable, OK
		// is the only way out.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("温馨提示");
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									if (finishActivity) {
										finish();
									}
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toast A message quickly
	 * 
	 * @param content
	 */
	public void ADToastS(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast A message lengthy
	 * 
	 * @param content
	 */
	public void ADToastL(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * HTTP request task. Run it with execute(url), because doInBackground reads the URL from
	 * param[0]. Results go to the abstract onSuccess or to the overridable error hooks, always on
	 * the UI thread.
	 */
	public abstract class MyAsyncTask extends AsyncTask<String, Integer, String> {

		private ArrayList<NameValuePair> list;
		private String cacheKey = null;
		private ADCacheConfig cacheconfig = null;
		/**
		 * Defaults to 0, which is CLIENTGET, so constructors that set no type issue a client GET.
		 */
		private int connectType = 0;
		private String queryString = "";
		private int showProgressStyle = SHOW_PGS_BAR;
		/**
		 * 0 selects the ADUtils overloads without a timeout argument. Any other value is passed to
		 * the ConnGet or ConnPost overload that takes one.
		 */
		private int timeOut = 0;

		/**
		 * The list constructors serve CLIENTPOST, which sends name/value pairs. The queryString
		 * constructors serve the Conn* variants.
		 */
		public MyAsyncTask(int connectType, ArrayList<NameValuePair> list) {
			this.connectType = connectType;
			this.list = list;
		}

		public MyAsyncTask(int connectType, ArrayList<NameValuePair> list,
				int showProgressStyle) {
			this.connectType = connectType;
			this.list = list;
			this.showProgressStyle = showProgressStyle;
		}

		public MyAsyncTask(int connectType, ArrayList<NameValuePair> list,
				int showProgressStyle, int timeOut) {
			this.connectType = connectType;
			this.list = list;
			this.showProgressStyle = showProgressStyle;
			this.timeOut = timeOut;
		}

		public MyAsyncTask(int connectType, String queryString) {
			this.connectType = connectType;
			this.queryString = queryString;
		}

		public MyAsyncTask(int connectType, String queryString,
				int showProgressStyle) {
			this.connectType = connectType;
			this.queryString = queryString;
			this.showProgressStyle = showProgressStyle;
		}

		public MyAsyncTask(int connectType, String queryString,
				int showProgressStyle, int timeOut) {
			this.connectType = connectType;
			this.queryString = queryString;
			this.showProgressStyle = showProgressStyle;
			this.timeOut = timeOut;
		}

		public MyAsyncTask(int connectType, String queryString,
				String cacheKey, ADCacheConfig cacheConfig) {
			this.connectType = connectType;
			this.queryString = queryString;
			this.cacheconfig = cacheConfig;
			this.cacheKey = cacheKey;
		}

		public MyAsyncTask(ADCacheConfig cacheconfig) {
			this.cacheconfig = cacheconfig;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before the worker starts, so the chosen progress
			// indicator is visible for the whole request.
			showAlert(showProgressStyle);
		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;

			// A task cancelled before the worker starts returns "canceled". After a cancel,
			// though, AsyncTask calls onCancelled, not onPostExecute.
			if (isCancelled()) {
				result = "canceled";
				return result;
			}

			// A cache read happens only when cacheKey is set. It looks up the MD5 of the URL, and
			// a hit skips the network call entirely.
			if(this.cacheKey!= null){
				result = ADCacheManager.getCacheValue(MD5.MD5(param[0]));
			}
			
			// Each ADUtils call returns either a response body or a marker string ("timeout",
			// "filenotfound", "false") that onPostExecute handles.
			if (result == null) {
				try {
					if (this.connectType == CLIENTGET) {
						result = new ADUtils().ClientGet(param[0]);
					} else if (this.connectType == CONNGET) {
						if (timeOut == 0) {
							result = new ADUtils().ConnGet(param[0],
									queryString);
						} else {
							result = new ADUtils().ConnGet(param[0],
									queryString, timeOut);
						}
					} else if (this.connectType == CLIENTPOST) {
						result = new ADUtils().ClientPost(param[0], list);
					} else if (this.connectType == CONNPOST) {
						if (timeOut == 0) {
							result = new ADUtils().ConnPost(param[0],
									queryString);
						} else {
							result = new ADUtils().ConnPost(param[0],
									queryString, timeOut);
						}

					}

					// 按请求地址缓存结果
					if (cacheconfig != null && result != null && !result.equals("timeout")) {
						// Any successful, non-timeout response is cached under the URL's hash
						// whenever a cache config is present, even without a cacheKey.
						ADCacheManager.addCache(MD5.MD5(param[0]), result,
								cacheconfig);
					}

					// 缓存结果
					if (!result.equals("timeout") && cacheKey != null	&& cacheconfig != null) {
						// When cacheKey and cacheConfig are both set, the result is also stored
						// under the hash of cacheKey. A null queryString stores it under the URL's
						// hash again instead. The default queryString is "", not null.
						if (queryString == null) {
							ADCacheManager.addCache(MD5.MD5(param[0]), result,	cacheconfig);
						} else {
							ADCacheManager.addCache(MD5.MD5(cacheKey), result,cacheconfig);
						}
					}

				} catch (Exception e) {
					// Any failure, including a null result reaching result.equals above, ends as
					// null. onPostExecute treats null as a network error.
					e.printStackTrace();
					result = null;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Hides progress before any callback runs, so dialogs and toasts from the callbacks do
			// not appear behind the indicator.
			ADDebugger.LogInfo("RESULT---" + result);
			super.onPostExecute(result);
			/**
			 * 隐藏 ProgressDialog
			 */
			hideAlert(showProgressStyle);
			// Example: an empty body "" shows the network toast via ASYNC_TASK_EXCEPTION and then
			// calls onNetworkError. doFinilly still runs at the end.
			if (result == null || result.equals("")) {
				/**
				 * 显示网络请求失败 Toast
				 */
				sendMessage(ADConfig.ASYNC_TASK_EXCEPTION);
				this.onNetworkError();
			} else if (result.equals("canceled")) {
				ADDebugger.LogInfo("Task was canceled!!");
			} else if (result.equals("timeout")) {
				this.onTimeoutError();
			} else if (result.equals("filenotfound")) {
				this.onFileNotFoundError();
			} else {
				// Text that starts with "{" and ends with "}" is treated as JSON. Without a
				// literal "\"data\"" key, onOtherDataProcess(String) runs first and binding is
				// still attempted, so a subclass can receive both that call and a later callback.
				Map<?, ?> resultMap = new HashMap<Object, Object>();
				/*
                 * 判断 result 是否为JSON
				 */
				if (result.startsWith("{") && result.endsWith("}")) {
					// 未找到data字段
					if (!result.contains("\"data\"")) {
						// 把未能绑定到 Model 的结果发送到处理模块进行针对性处理
						onOtherDataProcess(result);
					}

					/*
					 * 绑定数据
					 */
					resultMap = ADUtils.bindDataToModel(result);
					// A bound map must contain "code", or toString throws here. Example: a body
					// binding to code "1" reaches onSuccess. "error" goes to
					// onOtherDataProcess(Map). Any other value, such as "0", reaches onFailure.
					if (resultMap != null) {
						String code = resultMap.get("code").toString();
						if (code.equals("1")) {

							/*
							 * 成功回调
							 */
							this.onSuccess(resultMap);
						} 
						else {
							if (code.equals("error")) {
								onOtherDataProcess(resultMap);
							} else {
								/*
								 * 业务逻辑失败回调
								 */
								this.onFailure(resultMap);
							}
						}
					} else {
						// Binding returned null, so the raw JSON text goes to the string hook.
						onOtherDataProcess(result);
					}

				} else {
                    /*
                     * 判断result 是否为 false
					 */
					if (result.equals("false")) {
						/*
						 * 网络请求失败回调
						 */
						this.onNetworkError();
						// The body is not JSON. "false" counts as a network failure; any other
						// text shows the same toast and is also passed to
						// onOtherDataProcess(String).
						sendMessage(ADConfig.ASYNC_TASK_EXCEPTION);
					} else {
                        /*
                         * 发送 Toast 消息
						 */
						sendMessage(ADConfig.ASYNC_TASK_EXCEPTION);
						onOtherDataProcess(result);
					}
				}
			}
			// Runs after every branch of a completed task. A cancelled task goes to onCancelled
			// and never gets here.
			this.doFinilly();
		}

		/**
		 * 请求成功时执行的操作
		 * 
		 * @param map
		 */
		protected abstract void onSuccess(Map<?, ?> map);

		/**
		 * 请求失败时执行的操作
		 * 
		 * @param map
		 */
		protected void onFailure(Map<?, ?> map) {
			// Default business-failure handling. It plays the error sound if enabled, then shows
			// the server's "msg" in a non-cancelable dialog, or a generic text when "msg" is
			// absent.
			if (playAlertSound) {
				mSoundManager.playSound(SOUND_ERROR);
			}
			if (map.get("msg") != null) {
				createDialog(map.get("msg").toString(), ADBaseActivity.this);
			} else {
				createDialog("未知的异常,请保证网络通畅", ADBaseActivity.this);
			}
		}

		/**
		 * 网络失败时执行的操作,net.work错误
		 */
		protected void onNetworkError() {
		}

		/**
		 * 访问超时时执行的操作
		 */
		protected void onTimeoutError() {
		}

		/**
		 * 找不到文件时执行的操作
		 */
		protected void onFileNotFoundError() {
		}

		/**
		 * 未经过数据绑定时数据处理的方法,正确的JOSN格式
		 * 
		 * @param map
		 */
		protected void onOtherDataProcess(Map<?, ?> map) {

		}

		/**
		 * 未经过数据绑定及JOSN格式化处理的方法
		 * 
		 * @param result
		 */
		protected void onOtherDataProcess(String result) {

		}

		/**
		 * 执行完成后最终执行的操作
		 */
		protected void doFinilly() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Called in place of onPostExecute once the task is cancelled. It only hides the progress
		 * indicator, and no result callback or doFinilly follows.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			hideAlert(showProgressStyle);
		}

	}

	/**
	 * 取消任务
	 * 
	 * @param task
	 *            MyAsyncTask 类型的任务
	 */
	@SuppressLint("NewApi")
	public void cancelTask(MyAsyncTask task) {
		// Only a RUNNING task is cancelled. A PENDING or FINISHED one is left as it is. true lets
		// the worker thread be interrupted during its blocking call.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}

	/**
	 * 显示Alert 样式
	 * 
	 * @param style
	 *            定义显示的样式
	 */
	public void showAlert(int style) {
		switch (style) {
		case NO_PROGRESS_ALERT:

			break;
		case SHOW_PGS_DIALOG:
			// SHOW_PGS_DIALOG works only after setProgressDialog. With no dialog set, nothing is
			// shown.
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}

			break;
		case SHOW_PGS_BAR:
			// isShown also reflects the parents' visibility, so the bar is made visible only when
			// it is not already on screen. Concurrent tasks share the bar, and the first to finish
			// hides it.
			if (mProgressBar != null && !mProgressBar.isShown()) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏Alert
	 * 
	 * @param style
	 *            定义隐藏的样式
	 */
	public void hideAlert(int style) {
		switch (style) {
		case NO_PROGRESS_ALERT:
			break;
		case SHOW_PGS_DIALOG:
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			break;
		case SHOW_PGS_BAR:
			if (mProgressBar != null && mProgressBar.isShown()) {
				mProgressBar.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	// 捕获返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In a child activity the back key goes to the parent. Every other key goes to
		// super.onKeyDown, so the volume keys keep working.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getParent is non-null only for an activity embedded in another, such as a tab child.
			Activity parent = getParent();
			if (parent == null) {
				return super.onKeyDown(keyCode, event);
			} else {
				parent.onKeyDown(keyCode, event);
			}
		}
		// Back always returns true here, consuming the key after forwarding it to the parent.
		// Other keys return whatever super.onKeyDown returns.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void exitBy2Click() {
		Timer tExit = null;
		// The first call arms isExit and shows a hint. A second call within 2000 ms exits. After
		// that, a Timer thread clears the flag, so a later press starts over.
		if (isExit == false) {
			isExit = true; // 准备退出
			ADToastS("再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000); // 2秒后重置退出标志

		} else {
			// doExit runs first so subclasses can release resources. finish and System.exit(0)
			// then end the activity and the process.
			doExit();
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * Hook called just before the process exits in exitBy2Click. The default does nothing.
	 */
	public void doExit(){
		
	}
}
