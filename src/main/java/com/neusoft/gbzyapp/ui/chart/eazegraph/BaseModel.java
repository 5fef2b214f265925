/*
 * Holds one chart item's legend label, its box in the legend strip, its measured text size and a
 * show flag; Utils.calculateLegendInformation fills in the last two, and BaseBarChart reads all
 * four to draw the legend.
 */
package com.neusoft.gbzyapp.ui.chart.eazegraph;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图表中一项的图例：文字、所占区域，以及是否显示（相邻文字重叠时不显示）。
 */
public abstract class BaseModel {

	/** 图例文字 */
	protected String mLegendLabel;
	/** 图例所在区域，纵向坐标相对图例栏 */
	private RectF mLegendBounds;
	/** 文字的大小 */
	private Rect mTextBounds;
	/**
	 * Starts true, so a label is drawn until calculateLegendInformation decides otherwise.
	 */
	private boolean mShowLabel = true;

	protected BaseModel(String legendLabel) {
		mLegendLabel = legendLabel;
	}

	protected BaseModel() {
	}

	public String getLegendLabel() {
		return mLegendLabel;
	}

	public RectF getLegendBounds() {
		return mLegendBounds;
	}

	public void setLegendBounds(RectF legendBounds) {
		mLegendBounds = legendBounds;
	}

	public Rect getTextBounds() {
		return mTextBounds;
	}

	public void setTextBounds(Rect textBounds) {
		mTextBounds = textBounds;
	}

	public boolean canShowLabel() {
		return mShowLabel;
	}

	public void setShowLabel(boolean showLabel) {
		mShowLabel = showLabel;
	}
}
