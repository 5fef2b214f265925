/*
 * Shows cached route records as list rows, each with the record name, a distance, a pace, a
 * formatted duration and an optional environment icon. getView reuses a row when one is passed in
 * and takes its HolderView from the row's tag. That tag is stored again at the end of every bind.
 */
package com.neusoft.gbzyapp.adapter.personalInfor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gbzyapp.entity.RouteCacheEntity;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings("ALL")
public class HistoryCacheAdapter extends BaseAdapter {
	/**
	 * Holds the child views found once at inflation, so a reused row skips the findViewById
	 * lookups.
	 */
	class HolderView {
		TextView startDateTxt;
		TextView lenthTxt;
		TextView timeSpanTxt;
		ImageView tagImg;
		TextView psTxt;
	}

	private List<RouteCacheEntity> data;
	private Context mContext;
	private final int TIME = 60;
	/**
	 * The pattern always prints two decimals and at least one integer digit, so 0.5 becomes
	 * "0.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	private LayoutInflater inflater;

	public HistoryCacheAdapter(Context context, List<RouteCacheEntity> data) {
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_cache_event_list_item, null);
			holder = new HolderView();
			holder.startDateTxt = (TextView) convertView.findViewById(R.id.data_time);
			holder.lenthTxt = (TextView) convertView.findViewById(R.id.length);
			holder.tagImg = (ImageView) convertView.findViewById(R.id.img_item_environment);
			holder.psTxt = (TextView) convertView.findViewById(R.id.txt_pisu);
			holder.timeSpanTxt = (TextView) convertView.findViewById(R.id.txt_spand_time);
		} else {
			// This tag was stored at the end of an earlier getView call on the same row.
			holder = (HolderView) convertView.getTag();
		}
		RouteCacheEntity re = data.get(position);

		holder.startDateTxt.setText(re.getName());
		// The stored length is divided by 1000.0 in floating point before formatting, so a length
		// of 2500 is shown as "2.50".
		holder.lenthTxt.setText(decimalFormat.format(re.getItem().getLength() / 1000.0));
		// Pace is the time span per 1000 units of length: a time span of 300 over a length of 1500
		// gives 300 * 1000 / 1500 = 200, which RunDataUtil.getPisu then formats.
		holder.psTxt.setText(RunDataUtil.getPisu(re.getItem().getTimeSpan() * 1000 / re.getItem().getLength()));
		holder.timeSpanTxt.setText(RunDataUtil.getTimeFormatte(re.getItem().getTimeSpan()));

		// 显示环境图标
		switch (re.getItem().getTag()) {
			// Tag values 1 to 6 each pick one drawable and make the icon visible. A reused row
			// needs this because its icon may have been hidden by an earlier bind.
			case 1: {
				holder.tagImg.setImageResource(R.drawable.icon_run_playground);
				holder.tagImg.setVisibility(View.VISIBLE);
			}
				break;
			case 2: {
				holder.tagImg.setImageResource(R.drawable.icon_run_park);
				holder.tagImg.setVisibility(View.VISIBLE);
			}
				break;
			case 3: {
				holder.tagImg.setImageResource(R.drawable.icon_run_load);
				holder.tagImg.setVisibility(View.VISIBLE);
			}
				break;
			case 4: {
				holder.tagImg.setImageResource(R.drawable.icon_run_sandi);
				holder.tagImg.setVisibility(View.VISIBLE);
			}
				break;
			case 5: {
				holder.tagImg.setImageResource(R.drawable.icon_run_desert);
				holder.tagImg.setVisibility(View.VISIBLE);
			}
				break;
			case 6: {
				holder.tagImg.setImageResource(R.drawable.icon_run_sand);
				holder.tagImg.setVisibility(View.VISIBLE);
			}
				break;
			// Any other tag value hides the icon with INVISIBLE, which keeps its space in the row,
			// unlike GONE.
			default:
				holder.tagImg.setVisibility(View.INVISIBLE);
				break;
		}
		// The holder is stored on every call, fresh or reused, so the next getTag on this row
		// finds it.
		convertView.setTag(holder);
		return convertView;
	}

}
