/*
 * Adapter for the running screen's menu strip, where each list entry is an integer code that
 * decides what its cell shows. getView inflates one item layout and caches its image and text
 * views in a Holder on the view's tag, so a reused cell is only rebound. Code 2 shows the text
 * PM2.5 instead of an icon. Codes 0, 1, 3, 4 and 5 each show their own drawable and hide the text.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

import java.util.List;

/**
 * 运动中的tag菜单栏子页
 */
public class RunningMenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Integer> list;

	public RunningMenuAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hodler = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.running_menu_item1, null);
			hodler = new Holder();
			hodler.image = (ImageView) convertView.findViewById(R.id.menu_img);
			hodler.tip = (TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}
		// Each handled code sets the visibility of both views, because a recycled cell may still
		// carry the other state. Codes outside 0–5 leave the cell as it was recycled, or with the
		// fresh layout's defaults.
		switch (list.get(position)) {
		case 0:
			hodler.image.setVisibility(View.VISIBLE);
			hodler.image.setImageResource(R.drawable.icon_run_sos);
			hodler.tip.setVisibility(View.GONE);
			break;
		case 1:
			hodler.image.setVisibility(View.VISIBLE);
			hodler.image.setImageResource(R.drawable.icon_run_friend);
			hodler.tip.setVisibility(View.GONE);
			break;
		case 2:
			hodler.tip.setVisibility(View.VISIBLE);
			hodler.tip.setText("PM2.5");
			hodler.image.setVisibility(View.GONE);
			break;
		case 3:
			hodler.image.setVisibility(View.VISIBLE);
			hodler.image.setImageResource(R.drawable.icon_run_cmap);
			hodler.tip.setVisibility(View.GONE);
			break;
		case 4:
			hodler.image.setVisibility(View.VISIBLE);
			hodler.image.setImageResource(R.drawable.icon_run_position);
			hodler.tip.setVisibility(View.GONE);
			break;
		case 5:
			hodler.image.setVisibility(View.VISIBLE);
			hodler.image.setImageResource(R.drawable.icon_run_weather2);
			hodler.tip.setVisibility(View.GONE);
			break;
		default:

			break;
		}
		return convertView;
	}

	/**
	 * Keeps the two child views so findViewById runs only when a cell is first inflated.
	 */
	class Holder {
		TextView tip;
		ImageView image;
	}
}
