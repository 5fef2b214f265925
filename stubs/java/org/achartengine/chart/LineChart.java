/*
 * Stand-in for achartengine's LineChart (chart library not served by any registry): draws each
 * series of the dataset as a plain line in its renderer's colour, inside the renderer's margins,
 * over the axis ranges the renderer holds (or the data's own range where none is set).
 * Subclasses may draw more after super.draw, placing values with toScreenX/toScreenY.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart {

	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;

	// Set by draw: the plot area and the value ranges it shows.
	private Rect plot = new Rect();
	private double minX, maxX, minY, maxY;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] m = mRenderer.getMargins();
		plot.set(x + m[1], y + m[0], x + width - m[3], y + height - m[2]);
		computeRange();

		paint.setAntiAlias(true);
		if ((mRenderer.getBackgroundColor() >>> 24) != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mRenderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}

		// axes and their titles
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mRenderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(mRenderer.getYTitle(), x + 2, plot.top - 4, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mRenderer.getXTitle(), plot.right, y + height - 2, paint);
		paint.setTextAlign(Paint.Align.LEFT);

		// the series
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			if (series.getItemCount() < 2 || i >= mRenderer.getSeriesRendererCount()) {
				continue;
			}
			XYSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			Path path = new Path();
			path.moveTo(toScreenX(series.getX(0)), toScreenY(series.getY(0)));
			for (int k = 1; k < series.getItemCount(); k++) {
				path.lineTo(toScreenX(series.getX(k)), toScreenY(series.getY(k)));
			}
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	/** The plot area of the last draw. */
	protected Rect getPlotArea() {
		return plot;
	}

	/** Where value x falls across the plot area of the last draw. */
	protected float toScreenX(double x) {
		return (float) (plot.left + (x - minX) / (maxX - minX) * plot.width());
	}

	/** Where value y falls down the plot area of the last draw. */
	protected float toScreenY(double y) {
		return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
	}

	private void computeRange() {
		double dMinX = 0, dMaxX = 0, dMinY = 0, dMaxY = 0;
		boolean any = false;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries s = mDataset.getSeriesAt(i);
			if (s.getItemCount() == 0) {
				continue;
			}
			dMinX = any ? Math.min(dMinX, s.getMinX()) : s.getMinX();
			dMaxX = any ? Math.max(dMaxX, s.getMaxX()) : s.getMaxX();
			dMinY = any ? Math.min(dMinY, s.getMinY()) : s.getMinY();
			dMaxY = any ? Math.max(dMaxY, s.getMaxY()) : s.getMaxY();
			any = true;
		}
		minX = pick(mRenderer.getXAxisMin(), dMinX);
		maxX = pick(mRenderer.getXAxisMax(), dMaxX);
		minY = pick(mRenderer.getYAxisMin(), dMinY);
		maxY = pick(mRenderer.getYAxisMax(), dMaxY);
		if (!(maxX > minX)) {
			maxX = minX + 1;
		}
		if (!(maxY > minY)) {
			maxY = minY + 1;
		}
	}

	private static double pick(double set, double fromData) {
		return Double.isNaN(set) || Double.isInfinite(set) ? fromData : set;
	}
}
