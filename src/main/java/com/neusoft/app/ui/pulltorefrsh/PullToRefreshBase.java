/*
 * Stacks the content view, weighted to fill, above a LoadingLayout footer, and hides the footer
 * with a negative bottom padding equal to its height. onInterceptTouchEvent takes over a clear
 * upward move once isReadyForPullEnd holds. onTouchEvent then scrolls this container by half the
 * finger distance to reveal the footer and switches its label. On release it either starts
 * refreshing or scrolls back. While refreshing, touches pass through until onRefreshComplete
 * resets the scroll.
 */
package com.neusoft.app.ui.pulltorefrsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ClassName:PullToRefreshBase.java
 * 
 * 上拉刷新容器：内容 View 滚到底后继续上拉，底部露出加载栏；拉过加载栏高度松手进入刷新状态并
 * 通知 OnRefreshListener，调用 onRefreshComplete() 后收回。Mode.DISABLED 时不能上拉。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 内容到底后上拉刷新 */
		PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private LoadingLayout footerLayout;
	private Mode mode = Mode.PULL_FROM_END;
	private OnRefreshListener<T> onRefreshListener;
	/**
	 * While true, pulls are ignored; setMode(DISABLED) also leaves the footer in view until
	 * onRefreshComplete clears it.
	 */
	private boolean refreshing;
	/**
	 * Shared by the intercept and touch handlers, so a drag begun in one is seen by the other.
	 */
	private boolean beingDragged;
	private float initialY;
	private int touchSlop;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the content all space left after the footer, which
		// onMeasure makes equal to the full visible height.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		footerLayout = new LoadingLayout(context);
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @Description: 生成被包装的内容 View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @Description: 内容是否已滚到底，可以开始上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// Snaps back only when no refresh is running, so disabling mid-refresh keeps the loading
		// bar showing.
		if (mode == Mode.DISABLED && !refreshing) {
			scrollTo(0, 0);
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * @Description: 加载栏的文字设置
	 */
	public LoadingLayout getLoadingLayoutProxy() {
		return footerLayout;
	}

	/**
	 * @Description: 刷新结束，收回加载栏
	 */
	public void onRefreshComplete() {
		refreshing = false;
		footerLayout.showPull();
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 加载栏放在可见区域之下：底边距设为负的加载栏高度，内容 View 占满整个高度
		footerLayout.measure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A 48 px footer gives padding -48: the weighted content fills the full height and the
		// footer lies in the hidden 48 px below, reachable only by scrolling. Comparing first
		// keeps setPadding from requesting another layout on every measure.
		int bottom = -footerLayout.getMeasuredHeight();
		if (getPaddingBottom() != bottom) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only an upward move longer than touchSlop, with the content already at its end,
			// starts a drag. initialY is reset so the pull is measured from here and does not jump
			// by the slop.
			if (!beingDragged && initialY - ev.getY() > touchSlop && isReadyForPullEnd()) {
				initialY = ev.getY();
				beingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		// true takes the rest of the gesture away from the content view.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			// For a down that reaches this handler, the gesture is claimed only if the content is
			// already at its end.
			return isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			beingDragged = true;
			// A 100 px upward move gives a 50 px pull; moving below the start point clamps to 0.
			int pull = Math.max(0, Math.round((initialY - event.getY()) / FRICTION));
			scrollTo(0, pull);
			// The footer's height is the threshold between the pull and release labels.
			if (pull >= footerLayout.getHeight()) {
				footerLayout.showRelease();
			} else {
				footerLayout.showPull();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// The height check matters: with a zero-height footer, scrollY >= 0 would always hold
			// and every release would start a refresh.
			if (getScrollY() >= footerLayout.getHeight() && footerLayout.getHeight() > 0) {
				refreshing = true;
				// Rests at exactly the footer height so the whole loading bar stays visible. State
				// is set before the listener runs, so the listener may call onRefreshComplete at
				// once.
				scrollTo(0, footerLayout.getHeight());
				footerLayout.showRefreshing();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return false;
	}

	/**
	 * 加载栏：进度圈 + 文字，分上拉、松开、刷新中三种状态
	 */
	public static class LoadingLayout extends LinearLayout {

		private ProgressBar progressBar;
		private TextView textView;
		private CharSequence pullLabel = "上拉加载更多";
		private CharSequence releaseLabel = "松开加载更多";
		private CharSequence refreshingLabel = "正在加载...";

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			// 12 dp converted to pixels with the screen density.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progressBar.setVisibility(GONE);
			addView(progressBar);
			textView = new TextView(context);
			textView.setPadding(padding, 0, 0, 0);
			addView(textView);
			// Starts in the pull state, the resting state after each onRefreshComplete.
			showPull();
		}

		/**
		 * @Description: 刷新中显示的文字
		 */
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			// The progress bar shows only in the refreshing state, so its visibility decides
			// whether the new label should appear right away.
			if (progressBar.getVisibility() == VISIBLE) {
				textView.setText(label);
			}
		}

		void showPull() {
			progressBar.setVisibility(GONE);
			textView.setText(pullLabel);
		}

		void showRelease() {
			progressBar.setVisibility(GONE);
			textView.setText(releaseLabel);
		}

		void showRefreshing() {
			progressBar.setVisibility(VISIBLE);
			textView.setText(refreshingLabel);
		}
	}
}
