/*
 * Static helpers shared by the Neu widgets for their pressed overlay. setPaintColor is called from
 * each widget's onTouchEvent to switch the overlay color. Each widget class has its own
 * drawPressedState overload, called from its onDraw, which reads that widget's package-private
 * flag, radius and paint, since the classes share no common type holding them.
 */
package com.neusoft.app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * ClassName:NeuWidgetUtil.java
 * 
 */
public class NeuWidgetUtil {

	/**
	 * @Description: 设置 颜色
	 */
	public static void setPaintColor(Paint mPaint,int eventAction) {
		// Other actions, such as moves, leave the color unchanged, so the overlay keeps whatever
		// the last down, up or cancel set.
		switch (eventAction){
		case MotionEvent.ACTION_DOWN:
			mPaint.setColor(0x60636363);
			break;
		case MotionEvent.ACTION_UP:
			// Color 0 is fully transparent, which hides the overlay after release.
			mPaint.setColor(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			mPaint.setColor(0);
			break;
		}
	}
	
	/**
	 * @Description: 绘制按下状态
	 */
	public static void drawPressedState(NeuRelativeLayout view, Canvas canvas) {
		// Nothing is painted before the first touch or while the view is unclickable or disabled,
		// whatever the paint color.
		if (view.mPress && view.isClickable() && view.isEnabled()) {
			if (view.isRound) {
				// Draws a centered circle one pixel smaller than radius; with integer halves, a
				// 101 by 60 view with radius 30 gets center (50, 30) and radius 29.
				canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
						view.radius - 1, view.mPaint);
			} else {
				// Fills the whole view with corners of the given radius; a radius of 0 gives a
				// plain rectangle.
				canvas.drawRoundRect(new RectF(0, 0, view.getWidth(),
						view.getHeight()), view.radius, view.radius,
						view.mPaint);
			}
		}
	}
	public static void drawPressedState(NeuButton view, Canvas canvas) {
		if (view.mPress && view.isClickable() && view.isEnabled()) {
			if (view.isRound) {
				canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
						view.radius - 1, view.mPaint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, view.getWidth(),
						view.getHeight()), view.radius, view.radius,
						view.mPaint);
			}
		}
	}
	public static void drawPressedState(NeuImageView view, Canvas canvas) {
		if (view.mPress && view.isClickable() && view.isEnabled()) {
			if (view.isRound) {
				canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
						view.radius - 1, view.mPaint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, view.getWidth(),
						view.getHeight()), view.radius, view.radius,
						view.mPaint);
			}
		}
	}
	public static void drawPressedState(NeuLinearLayout view, Canvas canvas) {
		if (view.mPress && view.isClickable() && view.isEnabled()) {
			if (view.isRound) {
				canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
						view.radius - 1, view.mPaint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, view.getWidth(),
						view.getHeight()), view.radius, view.radius,
						view.mPaint);
			}
		}
	}
	public static void drawPressedState(NeuTextView view, Canvas canvas) {
		if (view.mPress && view.isClickable() && view.isEnabled()) {
			if (view.isRound) {
				canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
						view.radius - 1, view.mPaint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, view.getWidth(),
						view.getHeight()), view.radius, view.radius,
						view.mPaint);
			}
		}
	}
}
