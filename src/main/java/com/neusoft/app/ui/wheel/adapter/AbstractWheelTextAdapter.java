package com.neusoft.app.ui.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ClassName:AbstractWheelTextAdapter.java
 * 
 * WheelView 的文字项适配器。给出布局时每项由该布局生成、文字写入其中的 TextView；
 * 未给出布局时每项是一个按 setTextColor/setTextSize 设置的居中 TextView。
 */
public abstract class AbstractWheelTextAdapter {

	/** 默认文字颜色 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** 默认文字大小(sp) */
	private static final int DEFAULT_TEXT_SIZE = 18;

	private Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	/**
	 * @param context
	 * @param itemResource 每项的布局
	 * @param itemTextResource 布局中显示文字的 TextView 的 id
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/**
	 * @return 项数
	 */
	public abstract int getItemsCount();

	/**
	 * @return 第 index 项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * @param textSize 文字大小(sp)
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * @Description: 第 index 项的 View
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (itemResourceId == 0) {
			TextView text = convertView instanceof TextView ? (TextView) convertView
					: new TextView(context);
			configureTextView(text);
			text.setText(getItemText(index));
			return text;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return convertView;
	}

	/**
	 * @Description: 设置代码生成的文字项的样式
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine();
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
	}
}
