/*
 * Extends AChartEngine's LineChart. draw lets the base class render first, then paints the
 * reference lines and the max and min markers on top, using toScreenX and toScreenY to map values
 * to pixels. The setters only store state, and nothing shows until the next draw. Both markers are
 * matched against series 0 of the dataset and drawn in the colour of renderer 0.
 */
package com.neusoft.gbzyapp.ui.chart.achartengine;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import com.neusoft.gbzyapp.ui.chart.achartengine.CustomerYLineSeries.YLineSeries;

import java.text.DecimalFormat;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 折线图，另外画出：
 * <ul>
 * <li>参考线（setYLine）：每条是一根横贯图表的虚线，右端标出它的值（用线自己的格式，没有时用数据格式）和说明；</li>
 * <li>最大值、最小值（setMaxData、setMinData）：在第一个等于它的数据点上画圆点并标出值。</li>
 * </ul>
 * 数据格式默认为整数；setDataFormate 后按配速显示，秒数写成 分'秒"，例如 330 → 5'30"。
 */
public class CustomerLineChart extends LineChart {

	/**
	 * NaN marks an extreme that was never set; drawExtreme tests it with isNaN because NaN == NaN
	 * is false.
	 */
	private static final double NO_DATA = Double.NaN;

	private CustomerYLineSeries yLineSeries;
	private double maxData = NO_DATA;
	private double minData = NO_DATA;
	private boolean paceFormat = false;
	private DecimalFormat defaultFormat = new DecimalFormat("0");

	public CustomerLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	public void setMaxData(double maxData) {
		this.maxData = maxData;
	}

	public void setMinData(double minData) {
		this.minData = minData;
	}

	/** 值按配速（秒 → 分'秒"）显示 */
	public void setDataFormate() {
		paceFormat = true;
	}

	public void setYLine(CustomerYLineSeries yLineSeries) {
		this.yLineSeries = yLineSeries;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		// The base chart is drawn first so the extras land on top of it.
		super.draw(canvas, x, y, width, height, paint);
		Rect plot = getPlotArea();
		// Text scales with the plot at one eighteenth of its height but never below 10 px: a 360
		// px plot gives 20 px, and a 120 px plot gives 10 px.
		float textSize = Math.max(10f, plot.height() / 18f);
		drawYLines(canvas, plot, textSize);
		drawExtreme(canvas, maxData, textSize, true);
		drawExtreme(canvas, minData, textSize, false);
	}

	private void drawYLines(Canvas canvas, Rect plot, float textSize) {
		// With no setYLine call, no reference lines are drawn.
		if (yLineSeries == null) {
			return;
		}
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		// 10 px dashes with 6 px gaps.
		linePaint.setPathEffect(new DashPathEffect(new float[] { 10, 6 }, 0));
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (YLineSeries line : yLineSeries.getLineSeries()) {
			float lineY = toScreenY(line.getValue());
			// Screen y grows downward, so a value above the y maximum maps above plot.top; such
			// lines are skipped along with their labels.
			if (lineY < plot.top || lineY > plot.bottom) {
				continue;
			}
			linePaint.setColor(line.getColor());
			canvas.drawLine(plot.left, lineY, plot.right, lineY, linePaint);
			textPaint.setColor(line.getColor());
			// A line's own format wins; otherwise the chart-wide integer or pace format is used.
			String value = line.getFormat() != null ? line.getFormat().format(line.getValue())
					: format(line.getValue());
			String desc = line.getDesc() != null ? line.getDesc() : "";
			// Right-aligned at plot.right and set 4 px above the line so the label sits clear of
			// the dashes.
			canvas.drawText(value + desc, plot.right, lineY - 4, textPaint);
		}
	}

	/** 在第一个值等于 value 的数据点上画圆点和值，最大值标在点上方，最小值标在点下方 */
	private void drawExtreme(Canvas canvas, double value, float textSize, boolean above) {
		if (Double.isNaN(value) || mDataset.getSeriesCount() == 0) {
			return;
		}
		XYSeries data = mDataset.getSeriesAt(0);
		for (int i = 0; i < data.getItemCount(); i++) {
			// Exact equality, so the extreme must be one of the series' own values; a computed
			// number that matches no point draws nothing. Only the first matching point is marked.
			if (data.getY(i) == value) {
				float px = toScreenX(data.getX(i));
				float py = toScreenY(data.getY(i));
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(mRenderer.getSeriesRendererAt(0).getColor());
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(px, py, 5, paint);
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				// The max label's baseline is 10 px above the dot; the min label starts a full
				// text height plus 6 px below it, so its glyphs clear the dot.
				canvas.drawText(format(value), px, above ? py - 10 : py + textSize + 6, paint);
				return;
			}
		}
	}

	private String format(double value) {
		if (!paceFormat) {
			return defaultFormat.format(value);
		}
		// Rounded to whole seconds first: 329.6 becomes 330, which is 5 minutes 30 seconds and
		// prints as 5'30". Seconds under 10 get a leading zero, so 65 prints as 1'05".
		int seconds = (int) Math.round(value);
		int minute = seconds / 60;
		int second = seconds % 60;
		return minute + "'" + (second < 10 ? "0" + second : String.valueOf(second)) + "\"";
	}
}
