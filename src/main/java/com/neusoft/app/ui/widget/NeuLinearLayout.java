/*
 * LinearLayout that paints a pressed overlay. Touch events set the paint color and redraw, and
 * onDraw hands off to NeuWidgetUtil; since a ViewGroup draws its children after onDraw, the
 * overlay lies beneath child views.
 */
package com.neusoft.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.neusoft_resource.code.R;

/**
 * ClassName:NeuLinearLayout.java
 * 
 */
@SuppressLint("NewApi")
public class NeuLinearLayout extends LinearLayout {
	
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound;
	int radius;
	
	/**
	 * @Description: 创建 LinearLayout
	 * @param context
	 */
	public NeuLinearLayout(Context context) {
		super(context);
		// ViewGroups skip onDraw by default, so without this the overlay would never be painted.
		setWillNotDraw(false);
	}

	public NeuLinearLayout(Context context, AttributeSet attrs,int defStyle) {
		// defStyle is dropped; the two-argument constructor does all the setup.
		this(context,attrs);
	}

	public NeuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NeuClick);
		isRound = ta.getBoolean(0, false);
		radius = (int) ta.getDimension(1, 0);
		ta.recycle();
		setWillNotDraw(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPress = true;
		NeuWidgetUtil.setPaintColor(mPaint, event.getAction());
		invalidate();
		// The base class still decides whether the event is consumed; the overlay state does not
		// affect that result.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		NeuWidgetUtil.drawPressedState(this, canvas);
	}
}
