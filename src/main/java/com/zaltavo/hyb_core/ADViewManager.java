package com.zaltavo.hyb_core;

import com.zaltavo.utils.ADDebugger;

import java.util.Stack;

/**
 * @ClassName: ADViewManager
 * @Description: 用于管理用于显示网页内容的组件
 * 
 */
public class ADViewManager {

	private final String TAG = "ADViewManager";
	/** store webview view **/
	private Stack<ADWebView> mWebViewStack;

	public ADViewManager() {
		mWebViewStack = new Stack<ADWebView>();
	}

	public void add(ADWebView webview) {
		mWebViewStack.push(webview);
	}

	/**
	 * get top webview
	 */
	public ADWebView getCurrent() {
		if (!mWebViewStack.empty()) {
			return mWebViewStack.peek();
		}
		return null;
	}

	/** remove top webview **/
	public void Pop() {
		if (mWebViewStack.size() <= 0) {
			throw new IllegalArgumentException("view stack is empty!");
		}
		mWebViewStack.pop();
	}

	/** get webview view size */
	public int getViewSize() {
		return mWebViewStack.size();
	}

	/** clear all webview */
	public void clear() {
		mWebViewStack.clear();
	}

	/** check whether emply webview */
	public boolean isEmpty() {
		return mWebViewStack.isEmpty();
	}

	/** if exist webview return true */
	public boolean isContain(ADWebView webview) {
		return mWebViewStack.contains(webview);
	}

	/**
	 * Retrieve element index from stack
	 * if not exists return -1
	 */
	public int getIndex(ADWebView webview) {
		return mWebViewStack.indexOf(webview);
	}

	public ADWebView getView(int location) {
		if (mWebViewStack.isEmpty()) {
			throw new IllegalArgumentException("view stack is empty!");
		}
		return mWebViewStack.elementAt(location);
	}

	/** comprae with top webvview is */
	public boolean isTopView(ADWebView webview) {
		if (!mWebViewStack.isEmpty()) {
			return (1 == mWebViewStack.search(webview)) ? true : false;
		}
		return false;
	}

	/**
	 * remove the given webview if it exists
	 */
	public void removeView(ADWebView webview) {
		if (isContain(webview)) {
			mWebViewStack.remove(webview);
		}
	}

	/**
	 * remove webview from given location
	 */
	public void removeView(int index) {
		if (index >= 0 && index < mWebViewStack.size()) {
			mWebViewStack.remove(index);
		}
	}

	public void getElementsString() {
		for (int i = 0; i < mWebViewStack.size(); i++) {
			ADDebugger.LogDeb(mWebViewStack.get(i).getClass().getSimpleName());
		}
	}

}
