/*
 * Decides which legend labels fit by scanning them left to right and keeping a label only if it
 * clears the last label that was shown.
 */
package com.neusoft.gbzyapp.ui.chart.eazegraph;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * 图表的辅助计算
 */
public class Utils {

	/**
	 * 量出每个图例文字的大小，并决定是否显示：文字居中于自己的图例区域，超出 startX~endX
	 * 或与前一个显示的文字重叠时不显示（柱子多时只显示一部分日期）。
	 */
	public static void calculateLegendInformation(List<? extends BaseModel> models, float startX,
			float endX, Paint legendPaint) {
		// Holds the right edge of the last shown label plus a half-character gap; hidden labels do
		// not move it. Example with text size 30: a 100 px label centred at 60 is shown and sets
		// this to 125, so a label centred at 110 (left edge 60) is hidden, while one centred at
		// 210 is shown.
		float lastRight = startX;
		for (BaseModel model : models) {
			String label = model.getLegendLabel() != null ? model.getLegendLabel() : "";
			Rect textBounds = new Rect();
			legendPaint.getTextBounds(label, 0, label.length(), textBounds);
			model.setTextBounds(textBounds);
			// Must already be set by the subclass's calculateBounds; only its centre is read here.
			RectF legendBounds = model.getLegendBounds();
			float textWidth = legendPaint.measureText(label);
			float left = legendBounds.centerX() - textWidth / 2;
			float right = left + textWidth;
			boolean show = left >= lastRight && right <= endX;
			model.setShowLabel(show);
			if (show) {
				// 两个文字之间至少空一个字的一半
				lastRight = right + legendPaint.getTextSize() / 2;
			}
		}
	}
}
