/*
 * RelativeLayout with the shared pressed overlay: a touch sets the paint color and invalidates,
 * and onDraw asks NeuWidgetUtil to paint it, beneath the children because they are drawn after
 * onDraw.
 */
package com.neusoft.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.neusoft_resource.code.R;

/**
 * ClassName:NeuRelativeLayout.java
 *
 */
public class NeuRelativeLayout extends RelativeLayout {
	
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound;
	int radius;
	
	/**
	 * @Description: 创 建 布局
	 * @param context
	 */
	public NeuRelativeLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public NeuRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		// Reads the round flag at index 0 and the pixel radius at index 1, with defaults false and
		// 0, then recycles the pooled array.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NeuClick);
		isRound = ta.getBoolean(0, false);
		radius = (int) ta.getDimension(1, 0);
		ta.recycle();
		// Layouts skip onDraw unless this is cleared, so the overlay would never appear.
		setWillNotDraw(false);
	}

	public NeuRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPress = true;
		NeuWidgetUtil.setPaintColor(mPaint, event.getAction());
		invalidate();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Base drawing runs first so the overlay is painted over the background.
		super.onDraw(canvas);
		NeuWidgetUtil.drawPressedState(this, canvas);
	}
}
