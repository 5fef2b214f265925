/*
 * TextView that draws the pressed overlay after its text: touch events update the paint color and
 * trigger a redraw, and NeuWidgetUtil paints the shape from the fields below.
 */
package com.neusoft.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.neusoft_resource.code.R;

/**
 * ClassName:NeuTextView.java
 */
public class NeuTextView extends TextView {
	
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound;
	int radius;
	
	public NeuTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NeuClick);
		isRound = ta.getBoolean(0, false);
		radius = (int) ta.getDimension(1, 0);
		ta.recycle();
	}
	public NeuTextView(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}
	public NeuTextView(Context context) {
		// This path reads no attributes, so the overlay is an unrounded full-size rectangle.
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPress = true;
		NeuWidgetUtil.setPaintColor(mPaint, event.getAction());
		// Forces onDraw so the color just set by setPaintColor shows at once.
		invalidate();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		NeuWidgetUtil.drawPressedState(this, canvas);
	}
}
