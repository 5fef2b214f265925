/*
 * Lists one day's activity records, each row showing three value/unit pairs, the start-end time
 * and an address. The layout of the pairs is chosen by record type: 3 for walking, 1 for running,
 * and any other value as another sport. setData replaces the list and then, for each running
 * record, asks LocationService to resolve its coordinates to an address. Each reply is written
 * into the record and the list is refreshed again. Rows are reused through a ViewHolder, and
 * getItem hands back the stored RecordEntity.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.service.LocationService;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RunHistoryDayAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount works before setData; setData replaces this reference with the
	 * caller's list rather than copying it.
	 */
	private List<RecordEntity> mData = new ArrayList<RecordEntity>();

	public RunHistoryDayAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return this.mData.size();
	}

	@Override
	public RecordEntity getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_listitem_history_day, null);
			viewHolder.linBackground = (LinearLayout) convertView
					.findViewById(R.id.lin_background);
			viewHolder.imgType = (ImageView) convertView
					.findViewById(R.id.img_type);
			viewHolder.txtLength = (TextView) convertView
					.findViewById(R.id.txt_length);
			viewHolder.txtLengthUnit = (TextView) convertView
					.findViewById(R.id.txt_length_unit);
			viewHolder.txtTimeCoast = (TextView) convertView
					.findViewById(R.id.txt_time_coast);
			viewHolder.txtUnit2 = (TextView) convertView
					.findViewById(R.id.txt_unit2);
			viewHolder.txtValue3 = (TextView) convertView
					.findViewById(R.id.txt_3_value);
			viewHolder.txtUnit3 = (TextView) convertView
					.findViewById(R.id.txt_3_unit);
			viewHolder.txtAddress = (TextView) convertView
					.findViewById(R.id.txt_address);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.imgIsbackup = (ImageView) convertView
					.findViewById(R.id.img_isbackup);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final RecordEntity dayInfo = mData.get(position);

		// Duration is end minus start in the record's own time units; it is cast to int wherever
		// it is formatted.
		final long timeCoast = (dayInfo.getEndTime() - dayInfo.getStartTime());
		// Walking rows show steps, duration and calories.
		if (dayInfo.getType() == 3) { // 走路记录
			viewHolder.linBackground.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.run_history_list_item_walk));
			viewHolder.imgType.setImageResource(R.drawable.zl);
			viewHolder.txtLength.setText(dayInfo.getStep() + "");
			viewHolder.txtLengthUnit.setText("步数"); // 步数

			viewHolder.txtTimeCoast.setText(RunDataUtil
					.getTimeFormatte((int) timeCoast));
			viewHolder.txtUnit2.setText("时长"); // 时间

			viewHolder.txtValue3.setText((int) (dayInfo.getCalori()) + "");
			viewHolder.txtUnit3.setText("卡路里");
		} else if (dayInfo.getType() == 1) { // 跑步记录
			viewHolder.linBackground.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.run_history_list_item_run));
			viewHolder.imgType.setImageResource(R.drawable.run_history_run);

			DecimalFormat df = new DecimalFormat("#0.00");
			// Mileage is rounded to the nearest ten before dividing by 100, giving kilometres with
			// two decimals: 12345 becomes round(1234.5) = 1235, then 12.35.
			viewHolder.txtLength.setText((df.format(Math
					.round(dayInfo.getMileage() / 10.0) / 100.0)));
			viewHolder.txtLengthUnit.setText("距离(公里)");

			viewHolder.txtTimeCoast.setText(RunDataUtil
					.getTimeFormatte((int) timeCoast));
			viewHolder.txtUnit2.setText("时长"); // 时间

			// Pace is duration per kilometre: a duration of 3600 over a mileage of 12000 gives
			// 3600 / 12.0 = 300, which getPisu then formats.
			double pace = (double) timeCoast / (dayInfo.getMileage() / 1000.0);
			viewHolder.txtValue3.setText(RunDataUtil.getPisu(pace));
			viewHolder.txtUnit3.setText("配速"); // 配速

		} else { // 运动
			viewHolder.linBackground.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.run_history_list_item_run));

			viewHolder.txtLength.setText(RunDataUtil
					.getTimeFormatte((int) timeCoast));
			viewHolder.txtLengthUnit.setText("时长");

			viewHolder.txtTimeCoast.setText((int) (dayInfo.getCalori()) + "");
			viewHolder.txtUnit2.setText("卡路里");

			viewHolder.txtValue3.setText("");
			viewHolder.txtUnit3.setText("");

			if (dayInfo.getType() == 11) {
				viewHolder.imgType.setImageResource(R.drawable.zl);
			} else if (dayInfo.getType() == 12) {
				viewHolder.imgType.setImageResource(R.drawable.qx);
			} else if (dayInfo.getType() == 13) {
				viewHolder.imgType.setImageResource(R.drawable.yy);
			} else if (dayInfo.getType() == 14) {
				viewHolder.imgType.setImageResource(R.drawable.pp);
			} else if (dayInfo.getType() == 15) {
				viewHolder.imgType.setImageResource(R.drawable.lq);
			} else if (dayInfo.getType() == 16) {
				viewHolder.imgType.setImageResource(R.drawable.ym);
			} else if (dayInfo.getType() == 17) {
				viewHolder.imgType.setImageResource(R.drawable.wq);
			} else if (dayInfo.getType() == 18) {
				viewHolder.imgType.setImageResource(R.drawable.zq);
			} else if (dayInfo.getType() == 19) {
				viewHolder.imgType.setImageResource(R.drawable.yj);
			}
		}
		// The time line is the start and end hour and minute joined by a dash.
		viewHolder.txtTime.setText(DateUtil.getHourAndMin(dayInfo
				.getStartTime())
				+ "-" + DateUtil.getHourAndMin(dayInfo.getEndTime()));

		// For running records this is the address filled in later by the lookup started in
		// setData.
		viewHolder.txtAddress.setText(dayInfo.getAddress());

		return convertView;
	}

	/**
	 * Replaces the data and redraws at once, before any addresses are known.
	 */
	public void setData(List<RecordEntity> data) {
		mData = data;
		notifyDataSetChanged();
		
		for(int i = 0; i < mData.size(); i++){
			final RecordEntity entity = mData.get(i);
			if(entity.getType() == 1){
				// The Handler is created on the calling thread, so setData has to run on a thread
				// with a Looper; each reply's obj becomes the address string and triggers another
				// full refresh, one redraw per running record.
				LocationService.getLocationAddr(mContext, new LatLng(entity.getLatitude(), entity.getLongitude()), Message.obtain(new Handler() {
					public void handleMessage(Message msg) {
						entity.setAddress(msg.obj.toString());
						notifyDataSetChanged();
					}
				}));
			}
		}
	}

	/**
	 * Caches the row's child views so getView can rebind recycled rows without lookups.
	 */
	class ViewHolder {
		public LinearLayout linBackground;
		public ImageView imgType; // 类型
		public TextView txtLength; // 第一项数值
		public TextView txtLengthUnit; // 第一项单位

		public TextView txtTimeCoast; // 第二项数值
		public TextView txtUnit2; // 第二项单位
		public TextView txtValue3; // 第三项数值
		public TextView txtUnit3; // 第三项单位

		public TextView txtAddress; // 地址
		public TextView txtTime; // 时间
		public ImageView imgIsbackup; // 是否备份
	}
}
