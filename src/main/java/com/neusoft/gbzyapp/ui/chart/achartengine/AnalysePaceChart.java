/*
 * Draws a pace line chart against distance, with an outside fill in the chart-block colour and one
 * horizontal reference line. The constructor adds the fill to the first series renderer, builds
 * the chart and its view, and attaches the view to the parent layout when both exist. setData then
 * refills the shared series, sets the axis ranges and label count, picks the reference line from
 * how far the data reaches along x, and redraws.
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

public class AnalysePaceChart extends AbsChart {
	
	DecimalFormat format = new DecimalFormat("0.0");
	public AnalysePaceChart(Context context, LinearLayout parentLayout) {
		super(context , parentLayout);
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
	 * Each map needs "time" and "km" keys, and x is km divided by 1000, so 3000 plots at 3.0. When
	 * per_distances is 100, time is multiplied by 10, so 30 becomes 300.
	 */
	public void setData(double start_threshold , double end_threshold ,List<Map<String, Double>> pace_list , int per_distances ){
		// Clearing the series and removing it before re-adding it makes each call replace the
		// previous data rather than stack a second copy.
		series.clear();
		mDataset.removeSeries(series);
		Map<String, Double> map = null;
		double time = 0;
		for (int i = 0; i < pace_list.size(); i++) {
			map = pace_list.get(i);
			time = map.get("time");
			if (per_distances == 100)
				time = time * 10;
			series.add(map.get("km") / 1000, time);
		}
		mDataset.addSeries(series);
		
		double maxY = series.getMaxY();
		
		mChart.setMaxData(end_threshold);
		mChart.setMinData(start_threshold);
		
		// This gives the y axis 10% headroom, so a highest pace of 300 gives a top of 330.
		maxY = maxY + maxY/10;
		double maxX = 0;
		double minX = 0;
		// With more than 10 points, the x axis is capped at 10 labels. Otherwise there is one
		// label per point, and the axis ends just past the last km value: for 1000-metre steps the
		// last value 5000 gives 5.2. An empty list falls back to 1.02.
		if(per_distances == 1000){
			minX = 0.8;
			if(pace_list.size() > 10){
				mRenderer.setXLabels(10);
				maxX = 10.2;
			}else if(pace_list.size() > 0){
				mRenderer.setXLabels(pace_list.size());
				maxX = pace_list.get(pace_list.size()-1).get("km") / 1000 + 0.2;
			}else{
				maxX = 1.02;
			}
		}else{
			minX = 0.08;
			if(pace_list.size() > 10){
				mRenderer.setXLabels(10);
				maxX = 1.02;
			}else if(pace_list.size() > 0){
				mRenderer.setXLabels(pace_list.size());
				maxX = pace_list.get(pace_list.size()-1).get("km") / 1000 + 0.02;
			}else{
				maxX = 1.02;
			}
		}
		// The reference line is chosen from the series' largest x value, not from the maxX
		// computed above.
		setYLines( series.getMaxX() );
		mChart.setDataFormate();
		setChartSettings("", "(公里)", "(配速)", minX, maxX, 0, maxY);
		mChartView.invalidate();
	}
	
	/**
	 * Clears the previous lines and adds one red line whose value and label follow the band that
	 * xmax falls in. For example, xmax 8 lands in the 6 to 12 band and gives value 158, labelled
	 * "10公里".
	 */
	private void setYLines(double xmax){
		
		//按公里的方式确定
		if(mYLineSeries != null){
			mYLineSeries.removeSeries();
		}
		
		{
			YLineSeries series = mYLineSeries.new YLineSeries();
			series.setColor(mContext.getResources().getColor(R.color.red_dark));
			if(xmax < 2){
				series.setValue(132);
				series.setDesc(" 1公里");
			}else if(xmax >= 2 && xmax < 6){
				series.setValue(151);
				series.setDesc(" 5公里");
			}else if(xmax >= 6 && xmax < 12){
				series.setValue(158);
				series.setDesc("10公里");
			}else if(xmax >= 12 && xmax < 25){
				series.setValue(166);
				series.setDesc(" 半马");
			}else if(xmax >= 25){
				series.setValue(176);
				series.setDesc(" 全马");
			}
			mYLineSeries.addLineSeries(series);
		}
		
		mChart.setYLine(mYLineSeries);
	}

}
