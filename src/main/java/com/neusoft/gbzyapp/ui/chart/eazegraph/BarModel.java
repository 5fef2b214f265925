/*
 * Holds the data for one bar. The chart sets the bounds and position later; until then they are
 * null and 0.
 */
package com.neusoft.gbzyapp.ui.chart.eazegraph;

import android.graphics.RectF;

/**
 * 柱状图中的一根柱子：值、颜色、图例文字、柱子的区域和它在数据中的位置（点击时回传）。
 */
public class BarModel extends BaseModel {

	/** 未指定颜色时的柱子颜色 */
	private static final int DEFAULT_COLOR = 0xFF56B7F1;

	private double mValue;
	private int mColor;
	private RectF mBarBounds;
	private int mPosition;

	/**
	 * Uses an empty legend and the default colour; the float widens to a double, so 0.1f is stored
	 * as about 0.1000000015.
	 */
	public BarModel(float value) {
		super("");
		mValue = value;
		mColor = DEFAULT_COLOR;
	}

	/**
	 * Sets the legend label, value and colour in one call; the colour has no setter, so this is
	 * the only way to choose it.
	 */
	public BarModel(String legendLabel, double value, int color) {
		super(legendLabel);
		mValue = value;
		mColor = color;
	}

	public double getValue() {
		return mValue;
	}

	public void setValue(double value) {
		mValue = value;
	}

	public int getColor() {
		return mColor;
	}

	public RectF getBarBounds() {
		return mBarBounds;
	}

	/**
	 * Stores the given RectF reference itself, so later changes to that rect also show through
	 * getBarBounds.
	 */
	public void setBarBounds(RectF barBounds) {
		mBarBounds = barBounds;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Index of the bar in the data, returned when the bar is tapped; nothing here checks it
	 * against the data size.
	 */
	public void setPosition(int position) {
		mPosition = position;
	}
}
