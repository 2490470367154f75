/*
 * Runs an auto-advancing image carousel: a ViewPager whose pages are TIMES copies of one ImageView
 * per URL, with a row of dots marking the current image. initData builds the pages and starts
 * loading images, and startPlay then has a background scheduler post a message every 4 seconds,
 * which the Handler turns into a page advance. Touching the pager shuts the scheduler down, and
 * lifting the finger starts a new one. Page selection picks the dot with position modulo the URL
 * count, and each loaded drawable replaces every copy of its URL's page at index i + urlCount*j.
 */
package com.obverix.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADImageLoader;
import com.obverix.activities.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自定义的广告滚动图
 * 
 * 
 */
public class SlideShowView extends FrameLayout {

	// 图片URL
	private ArrayList<String> urlList;
	/** 轮播图片数量 */
	public static int IMAGE_COUNT = 0;
	/** 是否自动轮播 */
	public static boolean isAutoPlay = true;
	private static final int TIME_INTERVAL = 4;
	/** 轮播的viewpager */
	private ViewPager viewPager;
	/**
	 * The page index, shared by the Handler, which advances it, and the page listener, which syncs
	 * it after swipes.
	 */
	private int currentItem = 0; // 当前条目
	/** 移动小圆点数组 */
	private List<View> dotViewsList;
	/** 轮播图片数组 */
	private List<ImageView> imageViewsList;
	/** 此view的上下文引用 */
	private Context context;
	/**
	 * Static, so it is shared by every instance; it is applied when the pager is built in
	 * initViewPagerScroll.
	 */
	public static int SPEED = 500;
	/** 轮播图片重复的轮数 */
	private int TIMES = 100;
	/** 定时任务服务 */
	private ScheduledExecutorService scheduledExecutorService;
	/** 是否正在播放 */
	private boolean isPlaying = false;
	private MyPagerAdapter mAdapter;
	/**
	 * Stores only the context; nothing is inflated until initData runs.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SlideShowView(Context context) {
		this(context, null);

	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 开始播放滚动
	 */
	public void startPlay() {
		// 开始图片滚动任务
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每间隔4秒钟切换图片
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
		// The first advance comes after 1 second, and later ones every 4 seconds.
		isPlaying = true;
	}
	
	/**
	 * 重新开启滚动
	 */
	public void restartPlay() {
		// 开始图片滚动任务
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每间隔4秒钟切换图片
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 4, 4, TimeUnit.SECONDS);
		// Waits a full 4 seconds before the first advance, so a page the user has just swiped to
		// is not moved on at once.
		isPlaying = true;
	}
	
	/**
	 * 停止播放滚动
	 */
	public void stopPlay() {
		// Needs startPlay or restartPlay to have created the scheduler first.
		if(!scheduledExecutorService.isShutdown()){
			// 停止图片滚动任务
			scheduledExecutorService.shutdown();
			isPlaying = false;
		}
	}
	
	public boolean getPlayingStatus(){
		return isPlaying;
	}

	/**
	 * 回调方法
	 */
	public interface doOnClick {
		void doOnClickItem(int index);
	}

	private doOnClick doOnClickAction;

	/**
	 * 把获得的图片显示到界面，并进行轮播
	 * @param imagelist	图片URL
	 * @param action	回调方法
	 */
	public void initData(ArrayList<String> imagelist, doOnClick action) {
		// Makes initData a one-time call: once pages exist, later calls do nothing.
		if(imageViewsList != null && imageViewsList.size() != 0 ) return;
		urlList = imagelist;
		doOnClickAction = action;
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		// TIMES belongs to this instance, so setting it to 1 here affects only this view.
		if(urlList.size() == 1)TIMES = 1;
		// 一步任务获取图
		initUI(context);
		downLoadPic(urlList);
	}

	/*
	 * 初始化动作
	 */
	private void initUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.roll_img_view, this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.panel_points);
		// 生成Views data empty
		if(urlList == null || urlList.size() == 0){
			urlList = new ArrayList<String>();
			urlList.add("0");
			urlList.add("0");
		}
		//先切空UI
		dotLayout.removeAllViews();
		// Pages are laid out round by round, so URL index k in round i sits at i*urlCount + k;
		// with 3 URLs, round 2 of URL 1 is page 7.
		for (int i = 0; i < TIMES; i++) {
			for (int index = 0; index < urlList.size(); index++) {
				ImageView view = new ImageView(context);
				// Only the first round gets the default background; the other copies stay blank
				// until an image loads.
				if (i == 0) {
					view.setBackgroundResource(R.drawable.main_top);
				}
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(view);
			}
		}

		for (int i = 0; i < urlList.size(); i++) {
			// 出现小圆点
			View dotview = LayoutInflater.from(context).inflate(R.layout.roll_img_view_item, null);
			// Dot size and margins are in raw pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.leftMargin = 8;
			params.rightMargin = 8;
			dotLayout.addView(dotview, params);
			dotViewsList.add(dotview);
			if (i == 0) {
				dotview.setBackgroundResource(R.drawable.shape_oval_selected);
			} else {
				dotview.setBackgroundResource(R.drawable.shape_oval_unselected);
			}
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager_main);
		//设置滚动速率
		initViewPagerScroll();
		viewPager.setFocusable(true);
		mAdapter = new MyPagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// With one image there is no touch listener, so touching it never stops or restarts
		// playback.
		if(urlList.size() > 1){
			viewPager.setOnTouchListener(new MyTouchListener());
		}
	}
	
	/**
	 * 设置滚动的速率
	 */
	private void initViewPagerScroll() {
		//读取View中的滚动器，初始化参数
		try {
			// Swaps the ViewPager's private mScroller for a ViewPagerScroller set to SPEED. If the
			// reflection fails, the exceptions are swallowed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
			scroller.setSpeed(SPEED);
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 解除前IMAGE_COUNT个图片drawable的回调
	 */
	@SuppressWarnings("unused")
	private void destoryBitmaps() {
		for (int i = 0; i < SlideShowView.IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	private class MyTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN and MOVE stop the scheduler and UP starts a fresh one, and returning false
			// still lets the ViewPager handle the swipe.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 停止图片滚动
				stopPlay();

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				restartPlay();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 停止图片滚动
				stopPlay();
			}
			return false;
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Reuses the ImageView already in the list. The index sent to the callback is the page
			// index, not the URL index: with 3 URLs, page 7 is image 1, so callers must reduce it.
			ImageView imageview = imageViewsList.get(position);
			imageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (urlList != null && !urlList.isEmpty() && !urlList.get(0).equals("0")) 
							doOnClickAction.doOnClickItem(position);
				}
			});
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * 下载广告图片
	 * @param urlarr	下载路径
	 */
	private void downLoadPic(ArrayList<String> urlarr){
		// Only the first two entries are checked, which matches the two "0" placeholders from
		// initUI.
		if(urlarr.get(0).equals("0") && urlarr.get(1).equals("0")){
			//如果url都是‘0’，使用本地默认图片
			for(int i = 0 ; i < urlarr.size();i++){
				for (int j = 0; j < TIMES; j++) {
					// Removing and then adding at the same index keeps the list length and the
					// page order. With 2 URLs, i = 1 and j = 2 replace page 5.
					imageViewsList.remove(urlList.size() * j + i);
					ImageView view = new ImageView(context);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_top));
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViewsList.add(urlList.size() * j + i, view);
				}
				mAdapter.notifyDataSetChanged();
			}
		}else{
			for (int i = 0; i < urlarr.size(); i++) {
					// i为可铺图的标识，j的一圈铺完了，加i的铺一层
					final int index = i;
					// 加载图片：返回值不为空时直接使用，否则在回调中替换
					Drawable draw = new ADImageLoader(context).getImage(new com.zaltavo.utils.ADImageLoader.ImageLoaderCallBack() {
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							// A null result is ignored, so those pages keep the default or blank
							// look.
							if(imageDrawable != null){
								for (int j = 0; j < TIMES; j++) {
									imageViewsList.remove(index + urlList.size() * j);
									ImageView view = new ImageView(context);
									view.setBackgroundDrawable(imageDrawable);
									view.setScaleType(ImageView.ScaleType.FIT_XY);
									imageViewsList.add(index + urlList.size() * j, view);
									ADDebugger.LogDeb("pic"+index+" done");
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					}, urlarr.get(i), "");
					if(draw != null){
						for (int j = 0; j < TIMES; j++) {
							imageViewsList.remove(urlList.size() * j + i);
							ImageView view = new ImageView(context);
							view.setBackgroundDrawable(draw);
							view.setScaleType(ImageView.ScaleType.FIT_XY);
							imageViewsList.add(urlList.size() * j + i, view);
						}
						mAdapter.notifyDataSetChanged();
					}
			}
		}
	}
	/* 执行轮播图切换任务 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// The Handler was created without a Looper argument, so it is bound to the looper of
			// the thread that built this view. The page change therefore runs there and not on the
			// scheduler thread.
			synchronized (viewPager) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 接收子线程传递过来的数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages still queued when stopPlay shuts the scheduler down are dropped here.
			if(!scheduledExecutorService.isShutdown()){
				// Wraps to the first page: with 200 pages, 199 goes to 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				viewPager.setCurrentItem(currentItem);
			}
		};
	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shadows the static field of the same name. It is false while dragging (state 1) and true
		 * while settling (state 2), so at idle it tells whether the page actually moved.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int pos) {
			// Keeps auto-advance moving on from the page the user swiped to.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				// Maps the page to a dot by modulo: with 3 dots, page 7 lights dot 1.
				if (pos % dotViewsList.size() == i) {
					((View) dotViewsList.get(i)).setBackgroundResource(R.drawable.shape_oval_selected);
				} else {
					((View) dotViewsList.get(i)).setBackgroundResource(R.drawable.shape_oval_unselected);
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case 1:// 手势滑动中
				isAutoPlay = false;
				break;
			case 2:// 界面切换中
				isAutoPlay = true;
				break;
			case 0:// 滑动结束，即切换完毕或者加载完毕
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

	}
}
