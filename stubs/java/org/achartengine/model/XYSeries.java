/*
 * Stand-in for achartengine's XYSeries (chart library not served by any registry): one named
 * series of (x, y) points in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private String title;
	private List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public void clear() {
		points.clear();
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	/** 0 when the series is empty. */
	public double getMinX() {
		return extreme(0, false);
	}

	/** 0 when the series is empty. */
	public double getMaxX() {
		return extreme(0, true);
	}

	/** 0 when the series is empty. */
	public double getMinY() {
		return extreme(1, false);
	}

	/** 0 when the series is empty. */
	public double getMaxY() {
		return extreme(1, true);
	}

	private double extreme(int axis, boolean max) {
		if (points.isEmpty()) {
			return 0;
		}
		double value = points.get(0)[axis];
		for (double[] p : points) {
			value = max ? Math.max(value, p[axis]) : Math.min(value, p[axis]);
		}
		return value;
	}
}
