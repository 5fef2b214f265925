/*
 * Holds the horizontal reference lines for a chart, each carrying a colour, a y value, a label and
 * a number format. Charts clear the holder, create lines through the inner class, add them, and
 * pass the holder to the chart.
 */
package com.neusoft.gbzyapp.ui.chart.achartengine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerYLineSeries {

	List<YLineSeries> lineSeries = new ArrayList<CustomerYLineSeries.YLineSeries>();
	public List<YLineSeries> getLineSeries() {
		return lineSeries;
	}
	public void setLineSeries(List<YLineSeries> lineSeries) {
		// The holder keeps the given list itself, so later changes through either reference are
		// seen by both.
		this.lineSeries = lineSeries;
	}
	
	public YLineSeries getLineSeries(int index) {
		return lineSeries.get(index);
	}
	public void addLineSeries( YLineSeries series ) {
		this.lineSeries.add(series);
	}
	
	/**
	 * 删除所有数据线
	 */
	public void removeSeries(){
		this.lineSeries.clear();
	}
	
	
	
	/**
	 * Being a non-static inner class, each line must be created from a holder, as in holder.new
	 * YLineSeries(). Values are stored as float.
	 */
	public class YLineSeries{
		private int Color;
		private float value;
		private String desc;
		private DecimalFormat format;
		
		public int getColor() {
			return Color;
		}
		public void setColor(int color) {
			Color = color;
		}
		public float getValue() {
			return value;
		}
		public void setValue(float value) {
			this.value = value;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public DecimalFormat getFormat() {
			return format;
		}
		public void setFormat(DecimalFormat format) {
			this.format = format;
		}
		
		

	}


}
