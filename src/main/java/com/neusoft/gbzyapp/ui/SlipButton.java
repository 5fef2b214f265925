/*
 * Draws a pill-shaped switch whose whole state is the isChecked flag. A finished touch flips the
 * flag, asks for a redraw and then calls the listener. setCheck sets the flag and redraws without
 * calling the listener, so code can update the display without starting its own change handler.
 */
package com.neusoft.gbzyapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知 OnChangedListener；setCheck 只改变显示的状态，不通知。
 * 开时滑块在右、底色为绿色，关时滑块在左、底色为灰色。
 */
public class SlipButton extends View {

	/**
	 * Track colours: green when on, light grey when off; the knob is always white.
	 */
	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private boolean isChecked = false;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Desired size is 50×28 dp. resolveSize takes an EXACTLY size as given, caps the desired
		// size at an AT_MOST limit and keeps it when the mode is UNSPECIFIED.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		// Half the height gives fully round ends and is also the distance from the knob's centre
		// to the end it rests against.
		float radius = height / 2;
		// 底
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块
		float margin = height / 14;
		float cx = isChecked ? width - radius : radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, radius - margin, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on DOWN is what lets the view receive the later UP.
			return true;
		case MotionEvent.ACTION_UP:
			// Toggles on every UP, wherever the finger lifts.
			isChecked = !isChecked;
			invalidate();
			// Runs after the new state is stored, so isChecked() inside the listener already
			// returns the new value.
			if (listener != null) {
				listener.OnChanged(isChecked);
			}
			return true;
		default:
			// MOVE and CANCEL are consumed too; neither one toggles.
			return true;
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	/** 设置状态（不通知监听器） */
	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	/**
	 * Keeps a single listener: a later call replaces it, and passing null stops notifications.
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
