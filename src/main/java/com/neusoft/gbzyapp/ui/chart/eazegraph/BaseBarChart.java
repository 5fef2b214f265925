/*
 * Lays out and draws a bar chart view in three vertical bands: a top margin for the label above
 * the tallest bar, the bar area, and a legend strip of mLegendHeight under the bottom axis line. A
 * subclass must call initializeGraph in its constructor before layout, because onSizeChanged reads
 * mTopPadding and onDraw uses the paints. onSizeChanged sizes the bar area and hands bar width and
 * gap to the subclass's calculateBounds. onDataChanged replays the rise animation through
 * mRevealValue. onDraw draws the bars, then the axis, then the centred legend labels.
 */
package com.neusoft.gbzyapp.ui.chart.eazegraph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.smxk.app.R;

import java.util.List;

/**
 * 柱状图的基类：上面是柱子区（mGraphWidth × mGraphHeight，左边留 mLeftPadding、上边留 mTopPadding），
 * 下面是高 mLegendHeight 的图例栏，两者之间画底轴线。数据变化后柱子从底部升起（历时 egAnimationTime 毫秒）。
 * 子类在 calculateBounds 中算出每根柱子和图例的区域，在 drawBars 中画柱子。
 * <p>
 * 属性：egAnimationTime、egLegendHeight、egLegendTextSize（BaseChart），egBarWidth、egBarMargin、
 * egFixedBarWidth、egBottomAxisColor、egBottomAxisStroke、egBarUnit、egPaddingLeft、egPaddingRight
 * （BaseBarChart）。
 */
public abstract class BaseBarChart extends View {

	protected float mLeftPadding;
	protected float mRightPadding;
	protected float mTopPadding;
	/**
	 * Set in onSizeChanged to the view width minus both insets and the view height minus
	 * mTopPadding and mLegendHeight; it stays 0 until the first layout, and calculateBarPositions
	 * and onDraw do nothing while the width is 0.
	 */
	protected float mGraphWidth;
	protected float mGraphHeight;
	protected float mLegendHeight;
	protected float mLegendTextSize;
	/** 柱子升起的比例 0~1 */
	protected float mRevealValue = 1.0f;
	protected Paint mGraphPaint;
	protected Paint mLegendPaint;
	/** 值的单位，画在最高的柱子上方 */
	protected String mUnit;

	protected int mAnimationTime;
	protected float mBarWidth;
	protected float mBarMargin;
	protected boolean mFixedBarWidth;
	protected int mBottomAxisColor;
	protected float mBottomAxisStroke;

	private Paint mAxisPaint;
	private ValueAnimator mRevealAnimator;

	/**
	 * Uses the same defaults as the XML attributes, with dp sizes turned into pixels by the
	 * density; for example, a 32 dp bar is 96 px at density 3.
	 */
	public BaseBarChart(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mAnimationTime = 1000;
		mLegendHeight = 30 * density;
		mLegendTextSize = 12 * density;
		mBarWidth = 32 * density;
		mBarMargin = 12 * density;
		mFixedBarWidth = false;
		mBottomAxisColor = 0xFFD8D8D8;
		mBottomAxisStroke = 1 * density;
		mUnit = "";
		mLeftPadding = 0;
		mRightPadding = 0;
	}

	public BaseBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray base = context.obtainStyledAttributes(attrs, R.styleable.BaseChart);
		mAnimationTime = base.getInt(R.styleable.BaseChart_egAnimationTime, 1000);
		mLegendHeight = base.getDimension(R.styleable.BaseChart_egLegendHeight, 30 * density);
		mLegendTextSize = base.getDimension(R.styleable.BaseChart_egLegendTextSize, 12 * density);
		base.recycle();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseBarChart);
		mBarWidth = a.getDimension(R.styleable.BaseBarChart_egBarWidth, 32 * density);
		mBarMargin = a.getDimension(R.styleable.BaseBarChart_egBarMargin, 12 * density);
		mFixedBarWidth = a.getBoolean(R.styleable.BaseBarChart_egFixedBarWidth, false);
		mBottomAxisColor = a.getColor(R.styleable.BaseBarChart_egBottomAxisColor, 0xFFD8D8D8);
		mBottomAxisStroke = a.getDimension(R.styleable.BaseBarChart_egBottomAxisStroke, 1 * density);
		mUnit = a.getString(R.styleable.BaseBarChart_egBarUnit);
		// A layout without egBarUnit gives null, which is mapped to "" so drawing code can use the
		// unit without a null check.
		if (mUnit == null) {
			mUnit = "";
		}
		mLeftPadding = a.getDimension(R.styleable.BaseBarChart_egPaddingLeft, 0);
		mRightPadding = a.getDimension(R.styleable.BaseBarChart_egPaddingRight, 0);
		a.recycle();
	}

	/**
	 * 创建画笔，子类在构造方法中调用
	 */
	protected void initializeGraph() {
		mGraphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGraphPaint.setStyle(Paint.Style.FILL);

		mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLegendPaint.setColor(0xFF898989);
		mLegendPaint.setTextSize(mLegendTextSize);

		mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisPaint.setColor(mBottomAxisColor);
		mAxisPaint.setStrokeWidth(mBottomAxisStroke);

		// 最高柱子上方的标签占用的高度
		mTopPadding = mLegendTextSize * 2;
	}

	/**
	 * 数据变化后重画，柱子重新升起
	 */
	protected void onDataChanged() {
		// Cancelling first stops two animators from writing mRevealValue in turn when data changes
		// twice within mAnimationTime.
		if (mRevealAnimator != null) {
			mRevealAnimator.cancel();
		}
		// With egAnimationTime 0 or less, or in the layout editor, the bars are shown at full
		// height at once.
		if (mAnimationTime > 0 && !isInEditMode()) {
			mRevealAnimator = ValueAnimator.ofFloat(0f, 1f);
			mRevealAnimator.setDuration(mAnimationTime);
			mRevealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mRevealValue = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mRevealAnimator.start();
		} else {
			mRevealValue = 1.0f;
		}
		invalidate();
	}

	/**
	 * 算出柱宽和间距后交给 calculateBounds：egFixedBarWidth 时用 egBarWidth 和 egBarMargin，
	 * 否则把柱子区宽度均分给 dataSize 根柱子，每份中 egBarMargin 为间距。没有数据或尚未布局时不计算。
	 */
	protected void calculateBarPositions(int dataSize) {
		// Returns before dividing by dataSize, and before the first layout, when there is no width
		// to share out.
		if (dataSize <= 0 || mGraphWidth <= 0) {
			return;
		}
		float barWidth;
		float margin;
		if (mFixedBarWidth) {
			barWidth = mBarWidth;
			margin = mBarMargin;
		} else {
			// Example: 700 px and 7 bars give a 100 px slot, and a 36 px margin leaves a 64 px
			// bar. The margin is capped at half the slot, so 20 px slots give a 10 px margin and a
			// 10 px bar.
			float slot = mGraphWidth / dataSize;
			margin = Math.min(mBarMargin, slot / 2);
			barWidth = slot - margin;
		}
		calculateBounds(barWidth, margin);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mGraphWidth = w - mLeftPadding - mRightPadding;
		mGraphHeight = h - mTopPadding - mLegendHeight;
		calculateBarPositions(getDataSize());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn, not even the axis, when there is no data or no width yet.
		if (getDataSize() == 0 || mGraphWidth <= 0) {
			return;
		}
		drawBars(canvas);
		// 底轴线
		float axisY = mTopPadding + mGraphHeight;
		canvas.drawLine(mLeftPadding, axisY, mLeftPadding + mGraphWidth, axisY, mAxisPaint);
		drawLegend(canvas, axisY);
	}

	/** 在图例栏中居中画出可显示的图例文字 */
	private void drawLegend(Canvas canvas, float legendTop) {
		for (BaseModel model : getLegendData()) {
			RectF bounds = model.getLegendBounds();
			if (bounds == null || !model.canShowLabel() || model.getLegendLabel() == null) {
				continue;
			}
			String label = model.getLegendLabel();
			float textWidth = mLegendPaint.measureText(label);
			// Uses the height measured by Utils.calculateLegendInformation when it is set, and
			// otherwise the text size.
			float textHeight = model.getTextBounds() != null ? model.getTextBounds().height() : mLegendTextSize;
			float x = bounds.centerX() - textWidth / 2;
			// bounds.top is relative to the legend strip, so legendTop is added to it. The
			// baseline goes half the text height below the box centre, which centres the text; for
			// example, a 90 px box with 36 px text puts the baseline 63 px below the box top.
			float y = legendTop + bounds.top + (bounds.height() + textHeight) / 2;
			canvas.drawText(label, x, y, mLegendPaint);
		}
	}

	/**
	 * 算出每根柱子的区域（setBarBounds）和图例区域（setLegendBounds）
	 *
	 * @param width  柱宽
	 * @param margin 柱间距（每根柱子前后各一半）
	 */
	protected abstract void calculateBounds(float width, float margin);

	/** 画柱子 */
	protected abstract void drawBars(Canvas canvas);

	/** 图例数据 */
	protected abstract List<? extends BaseModel> getLegendData();

	/** 柱子数 */
	protected abstract int getDataSize();
}
