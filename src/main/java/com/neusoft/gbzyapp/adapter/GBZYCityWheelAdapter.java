/*
 * Feeds city names from a CityEntity list to a wheel picker. Each visible item is a fresh TextView
 * styled by the base class's configureTextView.
 */
package com.neusoft.gbzyapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.app.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.neusoft.gbzyapp.entity.CityEntity;

import java.util.List;

public class GBZYCityWheelAdapter extends AbstractWheelTextAdapter {

	/** 数据源. */
	private List<CityEntity> items = null;

	/** 上下文. */
	private Context mContext = null;

	/**
	 * 构造函数，传入数据源
	 * 
	 * @param context
	 * @param items
	 */
	public GBZYCityWheelAdapter(Context context, List<CityEntity> items) {
		super(context);
		this.mContext = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	/**
	 * Ignores convertView and builds a new TextView on every call. An index outside the list
	 * throws from items.get.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = new TextView(mContext);
		text.setText(items.get(index).getName());
		configureTextView(text);
		return text;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return null;
	}
}
