/*
 * Shows the pace of each split of a recorded route, per hundred metres or per kilometre, from a
 * list of RouteAnalysis points passed in through setData. Each point holds running totals of time
 * and length, and getView derives a split's pace from the difference to the previous point.
 * turnToLockMode only changes the text colour and redraws. mTimes is null until setData runs, so
 * setData has to be called before the list asks for its count.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RunInfoPerKmAdapter extends BaseAdapter {
	private List<RouteAnalysis> mTimes;
	private boolean mLock;
	/**
	 * 0 labels splits as hundreds of metres and 1 as kilometres; any other value leaves the label
	 * text as it was.
	 */
	private int type;
	
	@Override
	public int getCount() {
		return mTimes.size();
	}

	@Override
	public RouteAnalysis getItem(int position) {
		return mTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView txtPerKm;
		public TextView txtPace;
		public TextView txtPer;
		public TextView txtKm;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listitem_run_info_per_km, null);
			holder.txtPerKm = (TextView) convertView
					.findViewById(R.id.txt_per_km);
			holder.txtPace = (TextView) convertView.findViewById(R.id.txt_pace);
			holder.txtPer = (TextView) convertView.findViewById(R.id.txt_per);
			holder.txtKm = (TextView) convertView.findViewById(R.id.txt_km);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String ps;
		if (position == 0) {
			// The first split uses the totals directly; later splits use differences scaled to
			// time per 1000 length units, so totals (300, 1000) then (620, 2000) give 320 * 1000 /
			// 1000 = 320.
			ps = RunDataUtil.getPisu(mTimes.get(position).getTime() * 1000/ mTimes.get(position).getLength());
		} else {
			ps = RunDataUtil.getPisu((mTimes.get(position).getTime() - mTimes.get(position - 1).getTime()) * 1000
					/ (mTimes.get(position).getLength() - mTimes.get(position - 1).getLength()));
		}

		switch (type) {
		case 0:
			holder.txtPerKm.setText((position + 1) + "");
			holder.txtKm.setText("百米");
			break;
		case 1:
			// The last kilometre split may be partial, so its actual length is shown with one
			// decimal; when that ends in 0 the row number is used instead.
			if (position == mTimes.size() - 1) { // 判断是否最后一项
				// 最后一项按一位小数显示实际长度
				DecimalFormat df = new DecimalFormat("0.0");
				String lastL = df.format(mTimes.get(position).getLength() / 1000);

				if ("0".equals(lastL.substring(lastL.length() - 1))) {
					holder.txtPerKm.setText((position + 1) + "");
				} else {
					holder.txtPerKm.setText(lastL + "");
				}
			} else {
				holder.txtPerKm.setText((position + 1) + ""); // 其他项
			}
			holder.txtKm.setText("公里");
			break;
		}

		holder.txtPace.setText(ps);

		int color;
		// Lock mode switches the three text colours to a different grey.
		if (mLock) {
			color = parent.getResources().getColor(
					R.color.gray_run_lock_txt_circle);
		} else {
			color = parent.getResources().getColor(
					R.color.gray_run_unlock_txt_circle);
		}
		holder.txtPace.setTextColor(color);
		holder.txtPer.setTextColor(color);
		holder.txtKm.setTextColor(color);

		return convertView;
	}

	public void turnToLockMode(boolean b) {
		mLock = b;
		notifyDataSetChanged();
	}

	public void setData(Map<String, Object> data) {
		// Without a "time" entry the list becomes empty and kilometre labels are used; with one,
		// "type" must also be present as an Integer.
		if (data.get("time") != null) {
			mTimes = (List<RouteAnalysis>) data.get("time");
			type = (Integer) data.get("type");
		} else {
			mTimes = new ArrayList<RouteAnalysis>();
			type = 1;
		}

		notifyDataSetChanged();
	}
}
