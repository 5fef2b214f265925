package com.neusoft.gbzyapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.smxk.app.R;

/**
 * ViewFlow 的圆点指示器：圆点数为 ViewFlow.getViewsCount()，当前页的圆点随拖动移动，
 * 页的位置按圆点数取余（适配器循环显示同一组图片时）。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	/** 相对适配器第 0 项的横向滚动距离 */
	private int currentScroll = 0;
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		activeRadius = radius;
		circleSeparation = 2 * radius + 4 * density;
		initColors(0xFFFFFFFF, 0x44FFFFFF, STYLE_FILL, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * radius + 4 * density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaintInactive.setColor(inactiveColor);
		mPaintActive.setStyle(activeType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaintActive.setColor(activeColor);
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float left = getPaddingLeft();
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight()
					- (count - 1) * circleSeparation - 2 * radius) / 2.0f;
		}
		float cy = getPaddingTop() + Math.max(radius, activeRadius);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + radius + i * circleSeparation, cy, radius, mPaintInactive);
		}
		// 当前页（含拖动中的小数部分），按圆点数取余
		float position = flowWidth > 0 ? (float) currentScroll / flowWidth : 0;
		position = position % count;
		if (position < 0) {
			position += count;
		}
		canvas.drawCircle(left + radius + position * circleSeparation, cy, activeRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, getCount() - 1) * circleSeparation
					+ 2 * Math.max(radius, activeRadius) + 1);
		}
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height = (int) (2 * Math.max(radius, activeRadius) + getPaddingTop() + getPaddingBottom() + 1);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		flowWidth = viewFlow.getWidth();
		if (flowWidth > 0) {
			currentScroll = position * flowWidth;
		}
		invalidate();
	}
}
