/*
 * Shows one adapter item per page, each as wide as the view, in a horizontal strip that the user
 * drags or that a timer advances. setSelection loads the pages within mSideBuffer of a position
 * into mLoadedViews and the child list. onLayout places them side by side and scrolls to the
 * current page. Touch handling moves the scroll offset, and snapToScreen animates to a page
 * through mScroller. When that animation ends, computeScroll calls postViewSwitched once per page
 * passed; each call drops a page at one end of the loaded window and makes one at the other. Each
 * switch and each scroll goes to the optional indicator.
 */
package com.neusoft.gbzyapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.neusoft.smxk.app.R;

import java.util.LinkedList;

/**
 * 横向翻页的图片栏：每页一个适配器项，宽度与本视图相同，可拖动或按间隔自动翻到下一页。
 * 只加载当前项前后各 mSideBuffer 项；mSideBuffer 同时是指示器显示的圆点数
 * （适配器项数很大、按实际图片数循环时，设为实际图片数）。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in pixels per second (computeCurrentVelocity uses 1000 ms) above which a release
	 * turns the page however short the drag was.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Pages for consecutive adapter positions starting at mCurrentAdapterIndex -
	 * mCurrentBufferIndex, in the same order as the children.
	 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/** 当前页在 mLoadedViews 中的下标 */
	private int mCurrentBufferIndex;
	/** 当前页在适配器中的位置 */
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	/**
	 * Buffer index that a running snap animation heads for, or INVALID_SCREEN when no page change
	 * is pending; computeScroll consumes it once the scroller finishes.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Makes onLayout jump to the current page; set after every buffer change because adding or
	 * removing a front page shifts every page by one width.
	 */
	private boolean mFirstLayout = true;
	private Adapter mAdapter;
	private FlowIndicator mIndicator;

	/** 自动翻页的间隔（毫秒） */
	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private Handler handler = new Handler();
	private Runnable autoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances only while a later page is loaded, so it stops at the adapter's last item,
			// but it still reposts itself until removeCallbacks runs.
			if (mAdapter != null && mCurrentBufferIndex + 1 < mLoadedViews.size()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 前后各加载的页数，也是指示器的圆点数 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** 指示器显示的圆点数 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/** 自动翻页的间隔（毫秒） */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/** 开始每隔 timeSpan 自动翻到下一页；拖动时暂停 */
	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first keeps repeated starts (one per touch release) from stacking several
		// chains that would advance faster than timeSpan.
		handler.removeCallbacks(autoFlowRunnable);
		handler.postDelayed(autoFlowRunnable, timeSpan);
	}

	private void pauseAutoFlowTimer() {
		handler.removeCallbacks(autoFlowRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	/** 显示适配器中第 position 项 */
	@Override
	public void setSelection(int position) {
		// Cancelling the pending target and animation keeps computeScroll from later switching
		// pages against the newly built buffer.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		for (View view : mLoadedViews) {
			removeViewInLayout(view);
		}
		mLoadedViews.clear();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			requestLayout();
			return;
		}
		// Example: count 5, mSideBuffer 2, position 1 gives start 0 and end 3, so four pages load
		// and mCurrentBufferIndex is 1.
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		int start = Math.max(0, position - mSideBuffer);
		int end = Math.min(mAdapter.getCount() - 1, position + mSideBuffer);
		for (int i = start; i <= end; i++) {
			mLoadedViews.addLast(makeView(i, true));
		}
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - start;
		mFirstLayout = true;
		requestLayout();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	private View makeView(int position, boolean addToEnd) {
		// convertView is null, so every page is inflated anew.
		View child = mAdapter.getView(position, null, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends, keeping the child order equal to mLoadedViews; the
		// final true suppresses a layout request per add.
		addViewInLayout(child, addToEnd ? -1 : 0, params, true);
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every page gets exactly the view's width, so page i starts at x = i * width, which the
		// scroll arithmetic relies on.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Takes the parent's exact height, else the tallest page.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (View child : mLoadedViews) {
			int width = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		if (mFirstLayout || changed) {
			mScroller.forceFinished(true);
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
			mFirstLayout = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag has begun, every further move is taken from the children.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch during a running snap is intercepted at once, so the finger catches the
			// moving strip.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			if (autoFlow) {
				pauseAutoFlowTimer();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			if (autoFlow) {
				startAutoFlowTimer();
			}
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// 停在拖动开始处，松手时再决定翻到哪一页
				mScroller.abortAnimation();
				mNextScreen = INVALID_SCREEN;
			}
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_REST;
			if (autoFlow) {
				pauseAutoFlowTimer();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which increases scrollX toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(deltaX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mLastMotionX = x;
				// Keeps the scroll within the loaded strip: three pages 480 px wide allow 0 to
				// 960.
				int maxScroll = (getChildCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Positive velocity means the finger moved right, so the previous page is shown.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			if (autoFlow) {
				startAutoFlowTimer();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel has no useful velocity, so only the position decides.
			snapToDestination();
			mTouchState = TOUCH_STATE_REST;
			if (autoFlow) {
				startAutoFlowTimer();
			}
			break;
		}
		return true;
	}

	/** 滚到离当前位置最近的页 */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest page: width 480 and scrollX 700 give (700 + 240) / 480 = 1.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration is twice the distance in milliseconds: 480 px takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			// Pages moved, e.g. from index 1 to 3 gives two forward switches, each shifting the
			// buffer by one.
			int direction = mNextScreen - mCurrentBufferIndex;
			// Cleared before switching so the computeScroll that follows the relayout does not
			// repeat the switches.
			mNextScreen = INVALID_SCREEN;
			for (int i = 0; i < Math.abs(direction); i++) {
				postViewSwitched(direction > 0 ? 1 : -1);
			}
		}
	}

	/**
	 * 翻过一页后：前进时卸掉最前面多出的页、在后面补上新页；后退时相反。
	 */
	private void postViewSwitched(int direction) {
		int count = mAdapter.getCount();
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			// More than mSideBuffer pages before the current one: with mSideBuffer 2, index 3
			// drops the first page and returns to 2.
			if (mCurrentBufferIndex > mSideBuffer) {
				removeViewInLayout(mLoadedViews.removeFirst());
				mCurrentBufferIndex--;
			}
			int newPosition = mCurrentAdapterIndex + mSideBuffer;
			if (newPosition < count) {
				mLoadedViews.addLast(makeView(newPosition, true));
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			// Going back, the last page goes when more than mSideBuffer pages follow the current
			// one.
			if (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
				removeViewInLayout(mLoadedViews.removeLast());
			}
			int newPosition = mCurrentAdapterIndex - mSideBuffer;
			if (newPosition >= 0) {
				mLoadedViews.addFirst(makeView(newPosition, false));
				// Prepending shifts the current page one place right in the buffer.
				mCurrentBufferIndex++;
			}
		}
		// The front page changed, so the strip must re-scroll to the current page or the wrong
		// page would show.
		mFirstLayout = true;
		requestLayout();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成相对适配器第 0 项的位置
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	/**
	 * 页切换的监听
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view     切换后显示的视图
		 * @param position 它在适配器中的位置
		 */
		void onSwitched(View view, int position);
	}
}
