/*
 * ImageView with the same pressed overlay as the other widgets here: touches set the paint color
 * and redraw, and drawing delegates to NeuWidgetUtil after the image itself is drawn.
 */
package com.neusoft.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.neusoft_resource.code.R;

/**
 * ClassName:NeuImageView.java
 * 
 */
public class NeuImageView extends ImageView {
	
	/**
	 * Raised on every touch action and never cleared here; only the paint color hides the overlay
	 * later.
	 */
	boolean mPress = false;
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean isRound;
	int radius;
	
	public NeuImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NeuClick);
		isRound = ta.getBoolean(0, false);
		radius = (int) ta.getDimension(1, 0);
		ta.recycle();
	}
	public NeuImageView(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}
	public NeuImageView(Context context) {
		// Without attributes isRound stays false and radius 0, so the overlay covers the full
		// rectangle.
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
