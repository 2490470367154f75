/*
 * Shows a list of strings in a popup that closes on an outside touch, and reports the chosen row
 * through OnActionComplete. An inner BaseAdapter reads the mDataSource field on every call, so
 * setDataSource only swaps the list and notifies the adapter. Row clicks reach the callback by two
 * routes: the ListView item listener, which passes the real parent, view and id, and a listener on
 * each row view, which passes nulls and id 0. Callers can therefore count only on the position.
 */
package com.obverix.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obverix.activities.R;

import java.util.ArrayList;

/**
 * 弹出列表，实现相关事件逻辑
 * 
 */
public class PopupSpinner extends PopupWindow {
	//资源类成员
	private Context mContext;
	/**
	 * Shared with the adapter, which inflates its rows with it.
	 */
	private LayoutInflater mInflater;
	
	//构造类成员
	public ArrayList<String> mDataSource = new ArrayList<String>();
	
	//ui类成员
	private ListView mListContent;
	
	//数据类成员
	private OnActionComplete mCallBack;
	
	//适配器类成员
	private SimpleListAdapter mAdapter;
	
	/**
	 * 构造方法，初始化内部变量
	 */
	public PopupSpinner(Context context,OnActionComplete callBack) {
		//设置边框样式及遮罩样式
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_dialog_bg));
		setOutsideTouchable(true);
		this.mCallBack = callBack;
		
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//布局初始化
		mListContent = (ListView) mInflater.inflate(R.layout.spinner_list, null);
		
		mAdapter = new SimpleListAdapter();
		mListContent.setAdapter(mAdapter);
		mListContent.setOnItemClickListener(mItemClickListener);
		setContentView(mListContent);
	}
	
	/**
	 * 设置资源数据
	 * @param source
	 */
	public void setDataSource(ArrayList<String> source){
		// Stores the caller's list itself, so later edits to that list show up after another
		// notifyDataSetChanged.
		this.mDataSource = source;
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取适配器
	 * @return
	 */
	public BaseAdapter getPopAdapter(){
		// Returns the same SimpleListAdapter that was set in the constructor.
		return  ((BaseAdapter)mListContent.getAdapter());
	}
	
	/**
	 * 项目监听器
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mCallBack.onComplete(parent, view, position, id);
		}
	};
	
	/**
	 * 实际的数据源适配器
	 *
	 */
	private class SimpleListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return PopupSpinner.this.mDataSource.size();
		}
		@Override
		public Object getItem(int position) {
			return PopupSpinner.this.mDataSource.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is just the position, for example row 3 has id 3.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView liItem;
			// The tag holds the row view itself, so getTag on a recycled row returns the same
			// TextView.
			if(convertView==null){
				convertView = PopupSpinner.this.mInflater.inflate(R.layout.spinner_pop_child, null);
				liItem = (TextView) convertView;
				// Every row gets the full width and a fixed height taken from the
				// activity_app_size42 dimension.
				liItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
						,mContext.getResources().getDimensionPixelSize(R.dimen.activity_app_size42)));
				convertView.setTag(liItem);
			}else{
				liItem = (TextView) convertView.getTag();
			}
			// The listener is replaced each time a row is bound, so a recycled row reports its
			// current position and not the one it was first created for.
			liItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallBack.onComplete(null, null, position, 0);
				}
			});
			String itemStr = PopupSpinner.this.mDataSource.get(position);
			liItem.setText(itemStr);
			return convertView;
		}
	}
	
	/**
	 * 回调，子外需要实现
	 *
	 */
	public interface OnActionComplete{
		public void onComplete(AdapterView<?> parent, View view, int position, long id);
	}
}
