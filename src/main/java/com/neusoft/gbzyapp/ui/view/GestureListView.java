/*
 * Watches every touch passing through the list for a horizontal fling and reports its direction to
 * a single listener. dispatchTouchEvent feeds each event to the GestureDetector built in init and
 * then hands it to normal ListView dispatch, so scrolling and item clicks work unchanged.
 */
package com.neusoft.gbzyapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 能识别左右快速滑动的 ListView：向右滑（看前一天）通知 2，向左滑（看后一天）通知 1。
 * 上下滚动不受影响。
 */
public class GestureListView extends ListView {

	/** 向左滑：较新的一页 */
	public static final int DIRECTION_NEWER = 1;
	/** 向右滑：较早的一页 */
	public static final int DIRECTION_OLDER = 2;

	private GestureDetector gestureDetector;
	private OnScrollDirectionListener onScrollDirectionListener;

	public GestureListView(Context context) {
		super(context);
		init(context);
	}

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 80 dp in pixels; at density 3 a fling must travel more than 240 px sideways.
		final float minDistance = 80 * context.getResources().getDisplayMetrics().density;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The detector may pass a null first event, and with no listener there is nothing
				// to report.
				if (e1 == null || e2 == null || onScrollDirectionListener == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// 水平距离足够且大于垂直距离才算左右滑动
				if (Math.abs(dx) > minDistance && Math.abs(dx) > Math.abs(dy)) {
					// A positive dx means the finger moved right. Example: 300 px right and 250 px
					// down counts as a fling; 300 px right and 350 px down does not.
					onScrollDirectionListener.onScrollDirection(dx > 0 ? DIRECTION_OLDER : DIRECTION_NEWER);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, and the event always goes on to super.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setOnScrollDirectionListener(OnScrollDirectionListener listener) {
		this.onScrollDirectionListener = listener;
	}

	public interface OnScrollDirectionListener {
		/**
		 * @param direction 1 向左滑（较新的一页），2 向右滑（较早的一页）
		 */
		void onScrollDirection(int direction);
	}
}
