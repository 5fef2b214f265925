/*
 * Sets up the shared AChartEngine objects for one line chart: an empty dataset, a multi-renderer
 * with one series renderer, margins, colours and a reference-line holder. Subclasses build the
 * chart from mDataset and mRenderer and add the view to mParentView, and setChartSettings fixes
 * the titles and the axis limits.
 */
package com.neusoft.gbzyapp.ui.chart.achartengine;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 分析折线图的基类：一条数据线 series（渲染器为 mRenderer 的第 0 个）和若干参考线 mYLineSeries。
 * 子类创建 mChart、mChartView 并加入 mParentView，再填充 series。
 */
public abstract class AbsChart {

	protected Context mContext;
	protected LinearLayout mParentView;
	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;
	protected XYSeries series;
	protected CustomerLineChart mChart;
	protected GraphicalView mChartView;
	/** 参考线，子类用 mYLineSeries.new YLineSeries() 创建后加入 */
	protected CustomerYLineSeries mYLineSeries;
	/** 数值取两位小数 */
	protected DecimalFormat format1 = new DecimalFormat("0.00");

	public AbsChart(Context context, LinearLayout parentView) {
		mContext = context;
		mParentView = parentView;
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		// Created empty and with an empty title; it shows only after it is added to mDataset.
		series = new XYSeries("");
		mYLineSeries = new CustomerYLineSeries();

		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(context.getResources().getColor(R.color.brown_dark_1));
		r.setLineWidth(3f);
		// Added first, so it is renderer 0 and pairs with series 0, which is the series and colour
		// CustomerLineChart uses for its extreme dots.
		mRenderer.addSeriesRenderer(r);

		float density = context.getResources().getDisplayMetrics().density;
		// Margins in AChartEngine's order of top, left, bottom, right, scaled by density: at 2.0
		// they are 60, 80, 50 and 40 px.
		mRenderer.setMargins(new int[] { (int) (30 * density), (int) (40 * density),
				(int) (25 * density), (int) (20 * density) });
		mRenderer.setAxesColor(Color.GRAY);
		mRenderer.setLabelsColor(Color.GRAY);
		mRenderer.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 标题和坐标范围
	 */
	protected void setChartSettings(String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax) {
		// The axis limits are fixed, so callers should pass ranges that cover the data and the
		// reference lines; CustomerLineChart skips any reference line that falls outside the plot.
		mRenderer.setChartTitle(title);
		mRenderer.setXTitle(xTitle);
		mRenderer.setYTitle(yTitle);
		mRenderer.setXAxisMin(xMin);
		mRenderer.setXAxisMax(xMax);
		mRenderer.setYAxisMin(yMin);
		mRenderer.setYAxisMax(yMax);
	}
}
