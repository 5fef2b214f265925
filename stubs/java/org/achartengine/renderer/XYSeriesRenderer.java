/*
 * Stand-in for achartengine's XYSeriesRenderer (chart library not served by any registry): how one
 * series is drawn, its line colour and the fills the app adds.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesRenderer {

	private int color = 0xff0000ff;
	private float lineWidth = 1;
	private List<FillOutsideLine> fillOutsideLines = new ArrayList<FillOutsideLine>();

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void addFillOutsideLine(FillOutsideLine fill) {
		fillOutsideLines.add(fill);
	}

	/**
	 * A fill between the line and a bound, kept as the app sets it; the stand-in view draws plain
	 * lines only.
	 */
	public static class FillOutsideLine {

		public enum Type {
			BOUNDS_ALL
		}

		private Type type;
		private int color;

		public FillOutsideLine(Type type) {
			this.type = type;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
