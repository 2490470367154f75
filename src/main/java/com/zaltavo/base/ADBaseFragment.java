/*
 * Base fragment that inflates a layout chosen from its own class name and calls subclass hooks
 * from the lifecycle: onFragmentChildInit once the view exists, onFragmentPrepareData on each
 * start, and onFragmentChildDestroy before teardown. Network calls go through the inner
 * MyFragmentAsyncTask, which runs an ADUtils GET or POST in the background, shows and dismisses
 * the dialog given to setProgressDialog, and routes the reply to onSuccess, onFailure,
 * onNetworkError or onTimeoutError. setProgressDialog must be called before a task that asks for a
 * dialog starts.
 */
package com.zaltavo.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;

import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: ADBaseFragment
 * @Description: Fragment 基类,与 ADBaseActivity 对应: 按类名取布局(CleanUnusedFragment -> cleanunused),
 *               视图建好后回调 onFragmentChildInit,onStart 时回调 onFragmentPrepareData,网络请求用 MyFragmentAsyncTask
 */
public class ADBaseFragment extends Fragment {

	/**
	 * Built in onCreate from the host activity; null before that.
	 */
	public LayoutInflater mLayoutInflater;
	private Dialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 与 ADBaseActivity 相同: 类名去掉末尾8个字符("Fragment")后小写即布局名
		String name = getClass().getSimpleName();
		// The name is lowercased first and then its last 8 characters are cut:
		// "CleanUnusedFragment" (19 characters) becomes "cleanunusedfragment", and keeping the
		// first 11 gives "cleanunused".
		name = name.toLowerCase(Locale.ENGLISH).substring(0, name.length() - 8);
		// getIdentifier returns 0 when no layout has that name; inflating 0 then throws, and the
		// catch returns null, so the fragment has no view.
		int layoutResId = getResources().getIdentifier(name, "layout", getActivity().getPackageName());
		try {
			return inflater.inflate(layoutResId, container, false);
		} catch (Exception e) {
			System.err.println("Find Layout Error! ");
			return null;
		}
	}

	/**
	 * 视图(onCreateView 的返回值)建好后回调 onFragmentChildInit
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view from onCreateView already exists here, so findViewById works inside the hook.
		onFragmentChildInit(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including a return from the background, so data is prepared again
		// each time.
		onFragmentPrepareData();
	}

	@Override
	public void onDestroy() {
		// The subclass hook runs before the superclass teardown, for example so it can cancelTask
		// its requests.
		onFragmentChildDestroy();
		super.onDestroy();
	}

	protected void onFragmentChildInit(Bundle savedInstanceState) {
	}

	protected void onFragmentPrepareData() {
	}

	protected void onFragmentRefresh() {
	}

	protected void onFragmentChildDestroy() {
	}

	/**
	 * 在 Fragment 的根视图中查找
	 */
	public View findViewById(int id) {
		View root = getView();
		// getView is null before the view is created, after it is destroyed, or when the layout
		// was not found; null is returned then instead of throwing.
		return root == null ? null : root.findViewById(id);
	}

	public void setProgressDialog(Dialog dialog) {
		mProgressDialog = dialog;
	}

	public void ADToastS(String content) {
		// The toast is dropped once the fragment is detached, for example when a task finishes
		// after the user has left.
		if (getActivity() != null)
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	public void cancelTask(MyFragmentAsyncTask task) {
		// Only a RUNNING task is cancelled. cancel(true) interrupts the background thread, and
		// onCancelled then runs instead of onPostExecute.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}

	/**
	 * 与 ADBaseActivity.MyAsyncTask 相同的请求流程: param[0] 为 url,connectType 为 CONNGET/CONNPOST,
	 * showProgressStyle 为 SHOW_PGS_DIALOG 时显示 setProgressDialog 设置的对话框
	 */
	public abstract class MyFragmentAsyncTask extends AsyncTask<String, Integer, String> {

		private int connectType;
		private String queryString;
		private int showProgressStyle;

		/**
		 * connectType picks GET or POST, queryString is sent as the query or the body, and
		 * showProgressStyle decides whether the dialog is shown.
		 */
		public MyFragmentAsyncTask(int connectType, String queryString, int showProgressStyle) {
			this.connectType = connectType;
			this.queryString = queryString;
			this.showProgressStyle = showProgressStyle;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opens only for SHOW_PGS_DIALOG, only if one was set, and never twice when
			// tasks overlap.
			if (showProgressStyle == ADBaseActivity.SHOW_PGS_DIALOG && mProgressDialog != null
					&& !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... param) {
			// A task cancelled before it starts sends no request; onPostExecute only logs
			// "canceled".
			if (isCancelled())
				return "canceled";
			if (connectType == ADBaseActivity.CONNGET) {
				return new ADUtils().ConnGet(param[0], queryString);
			} else if (connectType == ADBaseActivity.CONNPOST) {
				return new ADUtils().ConnPost(param[0], queryString);
			}
			// Any other connectType yields null, which onPostExecute treats as a network error.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ADDebugger.LogInfo("RESULT---" + result);
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// A null, empty or "false" reply counts as a network error: a toast is shown, then the
			// onNetworkError hook runs.
			if (result == null || result.equals("") || result.equals("false")) {
				ADToastS("获取数据出错,请检查网络或重试!");
				onNetworkError();
			} else if (result.equals("timeout")) {
				onTimeoutError();
			} else if (result.equals("canceled") || result.equals("filenotfound")) {
				ADDebugger.LogInfo("Task result: " + result);
			} else {
				Map<?, ?> resultMap = null;
				// Only text wrapped in braces is parsed; any other reply, such as an HTML page,
				// gets the generic toast and no hook call.
				if (result.startsWith("{") && result.endsWith("}")) {
					resultMap = ADUtils.bindDataToModel(result);
				}
				if (resultMap == null) {
					ADToastS("获取数据出错,请检查网络或重试!");
				} else {
					// bindDataToModel stores primitives as text, so a numeric 1 arrives as "1".
					// Code "1" calls onSuccess, "error" does nothing more, and any other code
					// calls onFailure.
					String code = resultMap.get("code").toString();
					if (code.equals("1")) {
						onSuccess(resultMap);
					} else if (!code.equals("error")) {
						onFailure(resultMap);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// onPostExecute does not run after a cancel, so the dialog is closed here.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		protected abstract void onSuccess(Map<?, ?> map);

		/**
		 * 默认显示服务端返回的 msg
		 */
		protected void onFailure(Map<?, ?> map) {
			// Skipped once detached, because the dialog needs the activity.
			if (getActivity() == null)
				return;
			// The dialog cannot be dismissed without pressing OK; a fixed text replaces an absent
			// msg.
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
					.setMessage(map.get("msg") != null ? map.get("msg").toString() : "未知的异常,请保证网络通畅")
					.setCancelable(false).setPositiveButton(android.R.string.ok, null).show();
		}

		protected void onNetworkError() {
		}

		protected void onTimeoutError() {
		}
	}
}
