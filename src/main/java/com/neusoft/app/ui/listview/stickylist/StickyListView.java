/*
 * Draws a floating group header over a ListView without adding it to the view tree. setAdapter
 * wraps a StickyListAdapter in WrapperAdapter, whose Row items hold the adapter's view plus, on
 * the first row of each group, an inline header. On every dispatchDraw, updateStickyHeader takes
 * the header of the first visible row, re-measures it only when the group, width or data changes,
 * and works out how far the next group pushes it up. The header is then drawn over the rows.
 * dispatchTouchEvent turns a tap on it into an OnHeaderClickListener call.
 */
package com.neusoft.app.ui.listview.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ClassName:StickyListView.java
 * 
 * 分组列表。适配器为 StickyListAdapter 时，每组第一行的上方显示组头，
 * 列表顶端始终显示第一可见行所在组的组头，下一组上来时把它推上去。
 * 行的位置与适配器的位置一一对应（组头不占位置）。
 */
public class StickyListView extends ListView {

	public interface OnHeaderClickListener {
		/**
		 * @param l
		 * @param header 被点的组头
		 * @param itemPosition 组头所属的行
		 * @param headerId
		 * @param currentlySticky 是否为顶端置顶的组头
		 */
		void onHeaderClick(StickyListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	/**
	 * Null whenever the current adapter is not a StickyListAdapter, which switches off all header
	 * logic.
	 */
	private StickyListAdapter stickyAdapter;
	private OnHeaderClickListener onHeaderClickListener;
	private boolean drawingListUnderStickyHeader = true;

	/** 顶端的组头，不加入 View 树，由本类测量和绘制 */
	private View stickyHeader;
	/**
	 * -1 marks the cached header as stale. While it is not -1, stickyHeader is non-null, because
	 * it is only set after a header is built.
	 */
	private int stickyPosition = -1;
	private long stickyHeaderId;
	/** 顶端组头被下一组推上去的距离（<= 0） */
	private int stickyOffset;

	private boolean headerTouched;
	private float headerDownY;
	private int touchSlop;

	/**
	 * Data changes can alter a header's content without changing its id, so both callbacks mark
	 * the cache stale and the next draw rebuilds it.
	 */
	private DataSetObserver headerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stickyPosition = -1;
		}

		@Override
		public void onInvalidated() {
			stickyPosition = -1;
		}
	};

	public StickyListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public StickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public StickyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * @Description: true 时列表画在顶端组头下面；false 时列表不画到组头区域
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
		this.onHeaderClickListener = onHeaderClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so its later changes no longer reset this list's
		// header state.
		if (stickyAdapter != null) {
			stickyAdapter.unregisterDataSetObserver(headerObserver);
		}
		// Drops the cached view so the new adapter is never handed, as convertView, a header that
		// a different adapter created.
		stickyHeader = null;
		stickyPosition = -1;
		if (adapter instanceof StickyListAdapter) {
			stickyAdapter = (StickyListAdapter) adapter;
			stickyAdapter.registerDataSetObserver(headerObserver);
			// WrapperAdapter forwards observer registration to the same delegate, so the list's
			// own observer and headerObserver both see the original adapter's notifications.
			super.setAdapter(new WrapperAdapter(stickyAdapter));
		} else {
			stickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/**
	 * @Description: position 行是否为所在组的第一行（其上方显示组头）
	 */
	boolean isFirstInGroup(int position) {
		// Compares ids with the row before. With ids A, A, B, position 2 starts group B.
		// stickyAdapter must be non-null, which every caller ensures.
		return position == 0
				|| stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
	}

	/** 取第一可见行所在组的组头，并算出它被推上去的距离 */
	private void updateStickyHeader() {
		int first = getFirstVisiblePosition();
		// No rows, or a first visible position past the adapter's count (only footers on screen),
		// means no header is shown.
		if (stickyAdapter == null || getChildCount() == 0 || first >= stickyAdapter.getCount()) {
			stickyHeader = null;
			stickyPosition = -1;
			return;
		}
		long id = stickyAdapter.getHeaderId(first);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Rebuilds on a stale cache, a new group, or a changed content width. When stickyPosition
		// is -1, the first test short-circuits, so a null stickyHeader is never dereferenced.
		if (stickyPosition == -1 || id != stickyHeaderId || stickyHeader.getWidth() != width) {
			stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
			ViewGroup.LayoutParams lp = stickyHeader.getLayoutParams();
			// Honours a fixed positive layout height; otherwise the header is measured at its
			// natural height. Its width always equals the list's content width.
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightSpec);
			// Laid out at the origin; dispatchDraw places it by translating the canvas.
			stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
			stickyHeaderId = id;
		}
		stickyPosition = first;
		int headerHeight = stickyHeader.getHeight();
		stickyOffset = 0;
		// Starts at child 1 because child 0 is the first visible row. It checks only rows whose
		// top lies within the header's height; the first that starts a new group pushes the header
		// up. Example: header 40, new group's row at top 25 gives offset -15.
		for (int i = 1; i < getChildCount(); i++) {
			int top = getChildAt(i).getTop() - getPaddingTop();
			if (top >= headerHeight) {
				break;
			}
			if (isFirstInGroup(first + i)) {
				stickyOffset = top - headerHeight;
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		updateStickyHeader();
		// With list drawing under the header turned off, rows are clipped to below the header's
		// bottom edge, which rises with stickyOffset.
		if (stickyHeader != null && !drawingListUnderStickyHeader) {
			canvas.save();
			canvas.clipRect(0, getPaddingTop() + stickyOffset + stickyHeader.getHeight(),
					getWidth(), getHeight());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
		// Drawn after the rows so the header covers them.
		if (stickyHeader != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + stickyOffset);
			stickyHeader.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			headerDownY = ev.getY();
			// A down counts as a header touch only if a listener is set and y is above the
			// header's current bottom edge.
			headerTouched = onHeaderClickListener != null && stickyHeader != null
					&& headerDownY < getPaddingTop() + stickyOffset + stickyHeader.getHeight();
		} else if (headerTouched && action == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - headerDownY) > touchSlop) {
			// 拖动则按列表滚动处理
			headerTouched = false;
		} else if (headerTouched && action == MotionEvent.ACTION_UP) {
			headerTouched = false;
			// Reports the first visible row, which need not be the first row of its group, and
			// marks the header as the sticky one.
			onHeaderClickListener.onHeaderClick(this, stickyHeader, stickyPosition,
					stickyHeaderId, true);
			// 组头下面的行不再收到点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			// The list receives CANCEL so the row under the header loses its pressed state and
			// pending click. The action is restored afterwards because the event object belongs to
			// the caller.
			super.dispatchTouchEvent(ev);
			ev.setAction(action);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 一行：组头（仅组内第一行显示）+ 适配器的行 */
	private static class Row extends LinearLayout {

		/** 组头；不显示时移出本行，留作复用 */
		View header;
		/**
		 * Always sits after the header, because showHeader inserts at index 0.
		 */
		View item;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		/**
		 * Swaps children only when the adapter returned a different view; a reused convertView
		 * stays in place.
		 */
		void setItem(View view) {
			if (item != view) {
				if (item != null) {
					removeView(item);
				}
				item = view;
				addView(item);
			}
		}

		/**
		 * Any previous header is removed only while it is still a child here. The new one goes in
		 * at index 0 so it sits above the item.
		 */
		void showHeader(View view) {
			if (header != view && header != null && header.getParent() == this) {
				removeView(header);
			}
			header = view;
			if (view.getParent() != this) {
				addView(view, 0);
			}
		}

		/**
		 * Keeps the reference in header so the next bind can pass it back to the adapter as
		 * convertView.
		 */
		void hideHeader() {
			if (header != null && header.getParent() == this) {
				removeView(header);
			}
		}
	}

	/** 把适配器的行包进 Row，其余全部转给原适配器 */
	private class WrapperAdapter extends BaseAdapter {

		/**
		 * All list-facing calls except getView are forwarded unchanged, so positions and ids match
		 * the original adapter one to one.
		 */
		private StickyListAdapter delegate;

		WrapperAdapter(StickyListAdapter delegate) {
			this.delegate = delegate;
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The ListView registers its observer straight on the delegate, so
			// notifyDataSetChanged on the original adapter refreshes the list.
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are Rows, so their stored item and header are offered back to the
			// delegate for reuse.
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.setItem(delegate.getView(position, row.item, StickyListView.this));
			if (isFirstInGroup(position)) {
				final View header = delegate.getHeaderView(position, row.header,
						StickyListView.this);
				row.showHeader(header);
				// Set on every bind because the listener captures this position. A listener set
				// later reaches a header only after its row is bound again.
				if (onHeaderClickListener != null) {
					header.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							onHeaderClickListener.onHeaderClick(StickyListView.this, header,
									position, delegate.getHeaderId(position), false);
						}
					});
				}
			} else {
				row.hideHeader();
			}
			return row;
		}
	}
}
