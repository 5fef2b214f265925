/*
 * Supplies a plain ListView to the pull-to-refresh base and judges whether a pull may start from
 * its last child. Load-more is separate: a footer TextView added or removed by setLoadMoreEnable.
 * A scroll listener feeds checkLoadMore, which fires OnLoadMoreListener when the list reaches its
 * end. loadingMore is set only by onLoadMore and cleared by onLoadMoreComplete or
 * onLoadMoreFailed, and while it is set the end of the list fires nothing.
 */
package com.neusoft.app.ui.pulltorefrsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ClassName:PullToRefreshListView.java
 * 
 * 可上拉刷新的 ListView。另可开启“加载更多”：列表底部加一行，滚到底（或点这一行）时通知
 * OnLoadMoreListener；调用方用 onLoadMore()/onLoadMoreComplete()/onLoadMoreFailed()
 * 切换这一行的状态，加载中不会再次通知。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView loadMoreView;
	private boolean loadMoreEnable;
	private boolean loadingMore;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean lastAtEnd;
	private int lastTotal;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 在父类构造中调用，此时本类的字段尚未初始化，这里不能给字段赋值
		ListView listView = new ListView(context);
		// Gives the inner list the standard android.R.id.list id.
		listView.setId(android.R.id.list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// No adapter or no rows counts as ready, so an empty list can still be pulled.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// getAdapter includes any footer views, so with load-more enabled the footer row must be
		// visible as well.
		if (listView.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The last child must end inside the padded content area; a partly visible last row is not
		// enough.
		return last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * @Description: 开启或关闭“加载更多”行
	 */
	public void setLoadMoreEnable(boolean enable) {
		// Returning on an unchanged value keeps the footer from being added twice.
		if (enable == loadMoreEnable) {
			return;
		}
		loadMoreEnable = enable;
		if (enable) {
			// The footer view is created once and kept, so disabling and enabling again reuses it.
			if (loadMoreView == null) {
				loadMoreView = new TextView(getContext());
				loadMoreView.setGravity(Gravity.CENTER);
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				loadMoreView.setPadding(0, padding, 0, padding);
				loadMoreView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!loadingMore && onLoadMoreListener != null) {
							onLoadMoreListener.onLoadMore();
						}
					}
				});
			}
			// Enabling always starts from idle text, even if a load was pending.
			loadingMore = false;
			loadMoreView.setText("加载更多");
			// Added as not selectable, so it is not treated as a list item; its own click listener
			// still handles taps.
			getRefreshableView().addFooterView(loadMoreView, null, false);
		} else {
			getRefreshableView().removeFooterView(loadMoreView);
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/**
	 * @Description: 进入加载中状态
	 */
	public void onLoadMore() {
		loadingMore = true;
		if (loadMoreView != null) {
			loadMoreView.setText("正在加载...");
		}
	}

	/**
	 * @Description: 加载完成
	 */
	public void onLoadMoreComplete() {
		loadingMore = false;
		if (loadMoreView != null) {
			loadMoreView.setText("加载更多");
		}
	}

	/**
	 * @Description: 加载失败，点这一行重试
	 */
	public void onLoadMoreFailed() {
		loadingMore = false;
		if (loadMoreView != null) {
			loadMoreView.setText("加载失败，点击重试");
		}
	}

	/** 列表刚滚到底，或到底后行数有变时通知加载更多 */
	private void checkLoadMore(int first, int visible, int total) {
		// Example: first 10, visible 8, total 18 gives 18 >= 18, so the list is at its end. total
		// includes the footer row. Firing again when total changes covers new rows that still fit
		// on screen without scrolling.
		boolean atEnd = total > 0 && first + visible >= total;
		if (atEnd && (!lastAtEnd || total != lastTotal) && loadMoreEnable && !loadingMore
				&& onLoadMoreListener != null) {
			onLoadMoreListener.onLoadMore();
		}
		// Saved on every callback so the next call can detect arriving at the end rather than
		// staying there.
		lastAtEnd = atEnd;
		lastTotal = total;
	}
}
