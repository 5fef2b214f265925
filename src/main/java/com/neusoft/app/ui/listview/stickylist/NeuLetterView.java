/*
 * Draws the strings from setKey in equal vertical cells and maps touches to a cell index. choose
 * holds the highlighted index (-1 for none), and touching turns on a translucent backdrop.
 * onTouchEvent updates both, notifies the listener only when the index changes, and invalidates so
 * onDraw repaints. Lifting or cancelling the touch clears the highlight.
 */
package com.neusoft.app.ui.listview.stickylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ClassName:NeuLetterView.java
 * 
 * 列表右侧的字母索引条：setKey 给出的字母自上而下等分排列，
 * 手指按下或滑过某个字母时通知 OnTouchingLetterChangedListener（同一字母只通知一次）。
 */
public class NeuLetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** 字母颜色 */
	private static final int TEXT_COLOR = 0xFF666666;
	/** 选中字母颜色 */
	private static final int CHOSEN_COLOR = 0xFF3399FF;
	/** 按下时的背景色 */
	private static final int TOUCH_BG_COLOR = 0x30000000;
	/** 字母最大字号(sp) */
	private static final int MAX_TEXT_SIZE = 14;

	/**
	 * Starts as an empty array so that onDraw and onTouchEvent can test length before dividing by
	 * it.
	 */
	private String[] keys = new String[0];
	private int choose = -1;
	private boolean touching;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public NeuLetterView(Context context) {
		super(context);
	}

	public NeuLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NeuLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @Description: 设置显示的字母
	 */
	public void setKey(String[] keys) {
		this.keys = keys;
		// Reset because an old index may lie beyond the new array or point at a different letter.
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	/** 每个字母占的高度 */
	private float getCellHeight() {
		// Example: height 520 with 10 px padding top and bottom and 26 keys gives 500 / 26 ≈ 19.2
		// px per cell.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) keys.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(TOUCH_BG_COLOR);
		}
		if (keys.length == 0) {
			return;
		}
		float cell = getCellHeight();
		float maxSize = MAX_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
		// Text fills 80% of a cell but never exceeds 14sp. A 19.2 px cell gives 15.4 px unless
		// 14sp converts to fewer pixels.
		paint.setTextSize(Math.min(cell * 0.8f, maxSize));
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < keys.length; i++) {
			paint.setColor(i == choose ? CHOSEN_COLOR : TEXT_COLOR);
			float x = (getWidth() - paint.measureText(keys[i])) / 2;
			// ascent is negative, so this baseline centres the glyph box in the cell. Example:
			// cell 20, ascent -12, descent 3 gives (20 + 12 - 3) / 2 = 14.5; the text spans 2.5 to
			// 17.5, centred at 10.
			float y = getPaddingTop() + cell * i + (cell - fm.ascent - fm.descent) / 2;
			canvas.drawText(keys[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			if (keys.length > 0) {
				// floor keeps a touch just above the first cell negative: y = -5 with 20 px cells
				// gives -1, which is rejected. A plain int cast would truncate it to 0 and select
				// the first letter.
				int index = (int) Math.floor((event.getY() - getPaddingTop()) / getCellHeight());
				// The index != choose test limits notifications to one per letter while the finger
				// stays inside it.
				if (index >= 0 && index < keys.length && index != choose) {
					choose = index;
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(keys[index]);
					}
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			choose = -1;
			invalidate();
			break;
		}
		// Claiming every event keeps MOVE and UP coming to this view for the whole gesture.
		return true;
	}
}
