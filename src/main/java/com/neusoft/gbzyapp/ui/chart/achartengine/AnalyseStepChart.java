/*
 * Draws stride length against distance, with an outside fill on the first series renderer. One
 * setChartData takes parallel arrays and uses fixed axes. The other takes maps keyed "km" and
 * "steps", sizes the axes from the data like the pace chart, and adds red reference lines at 0.5,
 * 1.0 and 1.5 below the highest value.
 */
package com.neusoft.gbzyapp.ui.chart.achartengine;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.ui.chart.achartengine.CustomerYLineSeries.YLineSeries;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine.Type;

public class AnalyseStepChart extends AbsChart {

	public AnalyseStepChart(Context context, LinearLayout parentLayout) {
		super(context, parentLayout);
		XYSeriesRenderer r = (XYSeriesRenderer)mRenderer.getSeriesRendererAt(0);
        FillOutsideLine fillOutsideLine = new FillOutsideLine(Type.BOUNDS_ALL);
        fillOutsideLine.setColor(context.getResources().getColor(R.color.yellow_chart_block));
        r.addFillOutsideLine(fillOutsideLine);
		mChart = new CustomerLineChart(mDataset, mRenderer);
		mChartView = new GraphicalView(mContext , mChart);
		if (mParentView != null && mChartView != null) {
			mParentView.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Points are paired by index, and the loop runs over the length of the y array, so the x array
	 * must be at least that long. The axes are fixed at 0.08 to 1.02 and 0 to 100, and no
	 * reference lines are set.
	 */
	public void setChartData(double[] rate_list_x, double[] rate_list_y) {
		series.clear();
		mDataset.removeSeries(series);
		for (int i = 0; i < rate_list_y.length; i++) {
			series.add(rate_list_x[i], rate_list_y[i]);
		}
		mDataset.addSeries(series);
		setChartSettings("", "(公里)", "(步幅)", 0.08, 1.02, 0, 100);
		mChartView.invalidate();
	}

	/**
	 * x is km divided by 1000. With per_distances 1000 and four entries ending at 4000, the axis
	 * gets 4 labels and runs from 0.8 to 4.2. Step values go through format1 and are clamped at 0.
	 */
	public void setChartData(List<Map<String, Double>> rate_list, int per_distances) {
		series.clear();
		mDataset.removeSeries(series);
		double gubi;
		double maxX = 0;
		double minX = 0;
		for (Map<String, Double> map : rate_list) { 
			gubi = Double.parseDouble(format1.format(map.get("steps")));
			if (gubi < 0) {
				gubi = 0;
			}
			series.add(map.get("km") / 1000, gubi);
		}
		mDataset.addSeries(series);

		if (per_distances == 1000) {
			minX = 0.8;
			if (rate_list.size() > 10) {
				mRenderer.setXLabels(10);
				maxX = 10.2;
			} else if (rate_list.size() > 0) {
				mRenderer.setXLabels(rate_list.size());
				maxX = rate_list.get(rate_list.size()-1).get("km") / 1000 + 0.2;
			} else {
				maxX = 1.02;
			}
		} else {
			minX = 0.08;
			if (rate_list.size() > 10) {
				mRenderer.setXLabels(10);
				maxX = 1.02;
			} else if (rate_list.size() > 0) {
				mRenderer.setXLabels(rate_list.size());
				maxX = rate_list.get(rate_list.size()-1).get("km") / 1000 + 0.02;
			} else {
				maxX = 1.02;
			}
		}
		setYLines(series.getMaxY());
		// The y axis gets 10% headroom, so a highest stride of 1.2 gives a top of 1.32.
		setChartSettings("", "(公里)", "(步幅)", minX, maxX, 0,
				series.getMaxY() + (series.getMaxY() / 10));
		mChartView.invalidate();
	}

	/**
	 * Below 0.5 this returns without clearing, so earlier lines remain. Otherwise a line is added
	 * for each threshold strictly below max, from highest to lowest. Max 1.2 yields lines at 1.0
	 * and 0.5, and max exactly 0.5 clears the list but adds none.
	 */
	private void setYLines(double max) {

		if (max < 0.5) {
			return;
		}

		if (mYLineSeries != null) {
			mYLineSeries.removeSeries();
		}
		// One "0.0" format object is shared by every line built in this call.
		DecimalFormat format = new DecimalFormat("0.0");

		if( max > 1.5 ){
			YLineSeries series = mYLineSeries.new YLineSeries();
			series.setColor(mContext.getResources().getColor(R.color.red_dark));
			series.setValue(1.5f);
			series.setDesc("");
			series.setFormat(format);
			mYLineSeries.addLineSeries(series);
		}

		if( max > 1.0 ){
			YLineSeries series = mYLineSeries.new YLineSeries();
			series.setColor(mContext.getResources().getColor(R.color.red_dark));
			series.setValue(1.0f);
			series.setDesc("");
			series.setFormat(format);
			mYLineSeries.addLineSeries(series);
		}

		if( max > 0.5 ){
			YLineSeries series = mYLineSeries.new YLineSeries();
			series.setColor(mContext.getResources().getColor(R.color.red_dark));
			series.setValue(0.5f);
			series.setDesc("");
			series.setFormat(format);
			mYLineSeries.addLineSeries(series);
		}
		mChart.setYLine(mYLineSeries);
	}

}
