/*
 * Feeds a grid with sport names read once from a string array resource in the constructor. Each
 * cell shows a name and an icon chosen by matching that name against fixed strings. Views are
 * recycled through a holder stored as the view's tag, so the two child lookups happen only when a
 * cell is first inflated.
 */
package com.neusoft.smxk.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

/**
 * 运动类型网格的适配器：每项为 R.array.runType 中的一个类型名和它的图标，
 * 位置即数组下标（布局 runtypedialog_item：runTypeImageView、runTypeTextView）。
 */
public class RunTypeAdapter extends BaseAdapter {

	private Context mContext;
	private String[] runTypes;

	public RunTypeAdapter(Context context) {
		mContext = context;
		runTypes = context.getResources().getStringArray(R.array.runType);
	}

	@Override
	public int getCount() {
		return runTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return runTypes[position];
	}

	@Override
	public long getItemId(int position) {
		// The names have no other key, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the grid's layout params while
			// leaving the grid to add the view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.runtypedialog_item, parent, false);
			holder = new ViewHolder();
			holder.imgType = (ImageView) convertView.findViewById(R.id.runTypeImageView);
			holder.txtType = (TextView) convertView.findViewById(R.id.runTypeTextView);
			convertView.setTag(holder);
		} else {
			// A recycled view carries the holder that was set when it was inflated above.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtType.setText(runTypes[position]);
		// The icon is set on every bind, including to 0, so a recycled cell does not keep the
		// previous type's icon.
		holder.imgType.setImageResource(getIcon(runTypes[position]));
		return convertView;
	}

	/** 与历史列表中各类型（11~19）的图标相同；其它类型为 0（不显示图标） */
	private int getIcon(String runType) {
		// Matching is on the exact text, so renaming or translating an entry in the array loses
		// its icon.
		if ("走路".equals(runType)) {
			return R.drawable.zl;
		} else if ("骑行".equals(runType)) {
			return R.drawable.qx;
		} else if ("游泳".equals(runType)) {
			return R.drawable.yy;
		} else if ("乒乓".equals(runType)) {
			return R.drawable.pp;
		} else if ("篮球".equals(runType)) {
			return R.drawable.lq;
		} else if ("羽毛球".equals(runType)) {
			return R.drawable.ym;
		} else if ("网球".equals(runType)) {
			return R.drawable.wq;
		} else if ("足球".equals(runType)) {
			return R.drawable.zq;
		} else if ("瑜伽".equals(runType)) {
			return R.drawable.yj;
		}
		return 0;
	}

	private static class ViewHolder {
		ImageView imgType;
		TextView txtType;
	}
}
