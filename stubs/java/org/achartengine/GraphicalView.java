/*
 * Stand-in for achartengine's GraphicalView (chart library not served by any registry): a plain
 * View that has its chart draw itself over the whole view.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.LineChart;

public class GraphicalView extends View {

	private LineChart mChart;
	private Paint mPaint = new Paint();

	public GraphicalView(Context context, LineChart chart) {
		super(context);
		mChart = chart;
	}

	public LineChart getChart() {
		return mChart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}
}
