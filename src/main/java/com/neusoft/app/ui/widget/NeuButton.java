/*
 * Button that shows a pressed overlay on top of its normal drawing. Each touch event sets the
 * overlay paint's color and redraws; onDraw then passes the view to NeuWidgetUtil, which reads the
 * package-private fields to paint a circle or rounded rectangle.
 */
package com.neusoft.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.neusoft_resource.code.R;

/**
 * ClassName:NeuButton.java
 * 
 */
public class NeuButton extends Button {
	
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound;
	int radius;
	
	/**
	 * @Description: 创  建 按 钮
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public NeuButton(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 is the round flag and index 1 the radius, converted to pixels and truncated by
		// the cast; both default to off and 0.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NeuClick);
		isRound = ta.getBoolean(0, false);
		radius = (int) ta.getDimension(1, 0);
		ta.recycle();
	}
	public NeuButton(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	public NeuButton(Context context) {
		super(context);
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
		super.onDraw(canvas);
		NeuWidgetUtil.drawPressedState(this, canvas);
	}
}
