/*
 * ListView whose rows are reordered by dragging a handle view. A press on a row's visible handle
 * is intercepted, the row follows the finger vertically through translation, and on release it
 * snaps back and DropListener.drop gets the start and target positions. The list moves no data
 * itself; the listener must reorder the adapter. mFrom marks an active drag, and INVALID_POSITION
 * means none.
 */
package com.zaltavo.mobeta.dslv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zaltavo.activities.R;

/**
 * @ClassName: ADDragSortListView
 * @Description: 可拖动排序的 ListView: 拖动可用时,按住行内的拖动把手(ADdrag_handle_id 指定的视图)拖到目标行松开,
 *               以 (原位置, 目标位置) 回调 DropListener
 */
public class ADDragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private boolean mDragEnabled = true;
	private int mHandleId;
	private int mFrom = INVALID_POSITION;
	private View mDragView;
	private float mDownY;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	public ADDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ADDragSortListView);
		mDragEnabled = a.getBoolean(R.styleable.ADDragSortListView_ADdrag_enabled, true);
		// A handle id of 0 means onHandle never matches, so no drag can start.
		mHandleId = a.getResourceId(R.styleable.ADDragSortListView_ADdrag_handle_id, 0);
		a.recycle();
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Returning true takes the gesture from the rows and from list scrolling, so the rest
			// of it arrives in onTouchEvent.
			if (position != INVALID_POSITION && onHandle(position, (int) ev.getX(), (int) ev.getY())) {
				mFrom = position;
				mDragView = getChildAt(position - getFirstVisiblePosition());
				mDownY = ev.getY();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active drag the list behaves normally.
		if (mFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.setTranslationY(ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION)
				to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			// The translation is cleared before drop, so rows relaid out by the listener's data
			// change are not shifted.
			endDrag();
			if (mDropListener != null && to != INVALID_POSITION)
				mDropListener.drop(mFrom, to);
			mFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			mFrom = INVALID_POSITION;
			break;
		}
		return true;
	}

	private void endDrag() {
		if (mDragView != null)
			mDragView.setTranslationY(0);
		mDragView = null;
	}

	/**
	 * 按下点是否落在该行可见的拖动把手上
	 */
	private boolean onHandle(int position, int x, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row == null || mHandleId == 0 ? null : row.findViewById(mHandleId);
		if (handle == null || !handle.isShown())
			return false;
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		// getDrawingRect is in the handle's own coordinates; the offset converts it into list
		// coordinates, where the touch x and y are.
		offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains(x, y);
	}
}
