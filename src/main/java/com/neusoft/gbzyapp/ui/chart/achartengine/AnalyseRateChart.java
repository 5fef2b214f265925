/*
 * Draws step frequency against elapsed minutes, with an outside fill on the first series renderer.
 * setChartData converts each entry, replaces the shared series, sizes the axes, adds horizontal
 * lines at multiples of 50 when the data reaches 100, and redraws the view built in the
 * constructor.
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

public class AnalyseRateChart extends AbsChart {

	public AnalyseRateChart(Context context, LinearLayout parentLayout) {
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
	 * "time" is divided by 60, so 600 plots at 10.0. "steps" is divided by 10 unless
	 * time_distances is 60, so 1500 becomes 150. Both values pass through format1 and are parsed
	 * back before use, and negative step values are clamped to 0.
	 */
	public void setChartData(List<Map<String, Double>> rate_list ,int time_distances){
		series.clear();
		mDataset.removeSeries(series);
		double time , gubi;
		double maxX = 0;
		double minX = 0;
		for (int i = 0; i < rate_list.size(); i++) {
			if(time_distances == 60){
				time = Double.parseDouble(format1.format(rate_list.get(i).get("time"))) / 60 ;
				gubi = Double.parseDouble(format1.format(rate_list.get(i).get("steps")));
			}else{
				time = Double.parseDouble(format1.format(rate_list.get(i).get("time"))) / 60;
				gubi = Double.parseDouble(format1.format(rate_list.get(i).get("steps"))) / 10 ;
			}
			if(gubi < 0){
				gubi = 0;
			}
			series.add(time, gubi);
		}
		mDataset.addSeries(series);
		
		// For 600, the x axis starts at 8. For any other value it starts at 0.5. Up to 10 points,
		// the axis ends 10% past the largest x, so 50 gives 55. More than 10 points, or an empty
		// list, gives a fixed end.
		if(time_distances == 600){
			minX = 8;
			if(rate_list.size() > 10){
				maxX = 110;
				mRenderer.setXLabels(10);
			}else if(rate_list.size() > 0){
				mRenderer.setXLabels(rate_list.size());
				maxX = series.getMaxX() + series.getMaxX()/10;
			}else{
				maxX = 110;
			}
		}else{
			minX = 0.5;
			if(rate_list.size() > 10){
				maxX = 10;
				mRenderer.setXLabels(10);
			}else if(rate_list.size() > 0){
				mRenderer.setXLabels(rate_list.size());
				maxX = series.getMaxX() + series.getMaxX()/10;
			}else{
				maxX = 10.5;
			}
		}
		setYLines( series.getMaxY() );
		setChartSettings("", "(分钟)", "(步频)", minX, maxX, 0, series.getMaxY() + (series.getMaxY()/10));
		mChartView.invalidate();
	}
	
	/**
	 * Below 100 this returns before clearing, so lines from an earlier call stay. Otherwise count
	 * is max/50 plus 1, capped at 5, and the loop starts at 2. For example, max 170 gives count 4
	 * and lines at 100 and 150, and 200 is the highest line possible.
	 */
	private void setYLines( double max ){
		
		if(max < 100){
			return;
		}
		
		if(mYLineSeries != null){
			mYLineSeries.removeSeries();
		}
		
		int count =  ((int)(max / 50)) + 1;
		if(count > 5){
			count = 5;
		}
		for(int i = 2 ; i < count ; i++){
			YLineSeries series = mYLineSeries.new YLineSeries();
			series.setColor(mContext.getResources().getColor(R.color.red_dark));
			series.setValue(50 * i);
			series.setDesc("");
			// The "0" pattern shows each line's value as a whole number.
			series.setFormat(new DecimalFormat("0"));
			mYLineSeries.addLineSeries(series);
		}
		mChart.setYLine(mYLineSeries);
	}

}
