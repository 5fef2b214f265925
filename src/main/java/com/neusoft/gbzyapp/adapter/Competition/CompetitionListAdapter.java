/*
 * Binds a CompetitionInfo list to rows of competition_main_item, showing title, capacity, length
 * in Km, duration in days, star rating, a favourite icon and an image loaded through Universal
 * Image Loader. Tapping the favourite icon casts the context to CompetitionMainActivity and calls
 * collec with the row position. The adapter must therefore be built with that activity.
 * getWsdfInfoList and setWsdfInfoList expose and swap the backing list.
 */
package com.neusoft.gbzyapp.adapter.Competition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.gbzyapp.activity.Competition.CompetitionMainActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.CompetitionInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Competition主页listview
 */
public class CompetitionListAdapter extends BaseAdapter {
	/**
	 * Caches one row's views and the last values bound to it. When the item is null, the previous
	 * item's values are shown again.
	 */
	public final class ViewHolder {

		public ImageView competitionImageView; // activity图片image
		public ImageView collectImageView; // 收藏button
		public TextView titleTextView; // title
		public TextView numberTextView; // 参加人数
		public TextView distanceTextView; // 距离
		public TextView daysTextView; // 活动时间
		public RatingBar ratingBar; // 评价
		public String titleStr; // title
		public int numberStr; // 参加人数
		public String distanceStr; // 参加距离
		public long startTime; // 开始时间
		public long endTime; // 结束时间
		public String competitionImageStr; // url
		public int ratNumber; //评价星数
		public int collectFlag;
	}

	private Context context;

	private long userId;
	/**
	 * activity 信息列表
	 */
	private ArrayList<CompetitionInfo> competitionInfoList;

	private CompetitionInfo competitionInfo;

	public CompetitionListAdapter(Context context, ArrayList<CompetitionInfo> competitionInfoList, long userId) {
		this.userId = userId;
		this.context = context;
		this.competitionInfoList = competitionInfoList;
	}

	public int getCount() {
		return competitionInfoList.size();
	}

	public Object getItem(int position) {
		return competitionInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only read within this call. It is a field, so every getView call overwrites it.
		competitionInfo = competitionInfoList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.competition_main_item, null);

			holder.competitionImageView = (ImageView) convertView.findViewById(R.id.competitionImageView);
			holder.collectImageView = (ImageView) convertView.findViewById(R.id.collectImageView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
			holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
			holder.daysTextView = (TextView) convertView.findViewById(R.id.daysTextView);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (competitionInfo != null) {
			holder.numberStr = competitionInfo.getCmptCapacity();
			// Divides the length by 1000 before formatting; "Km" is appended when the text is set
			// below.
			holder.distanceStr = String.valueOf(competitionInfo.getCmptLength() / 1000);
			holder.competitionImageStr = competitionInfo.getCompetitionImageUrl();

			holder.ratNumber = competitionInfo.getCmptStarLevel();
			holder.collectFlag = competitionInfo.getCmptFavorByMe();
			holder.titleStr = competitionInfo.getCmptName();
			holder.startTime = competitionInfo.getStartTime();
			holder.endTime = competitionInfo.getStopTime();
		}
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for. A context that is not a CompetitionMainActivity
		// makes the cast throw ClassCastException on click.
		holder.collectImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CompetitionMainActivity mainActivity =(CompetitionMainActivity) context;
				mainActivity.collec(position);
			}
		});
		if (holder.titleStr != null) {
			holder.titleTextView.setText(holder.titleStr);
		} else {
			holder.titleTextView.setText("");
		}
		holder.numberTextView.setText(holder.numberStr + "人");
		holder.distanceTextView.setText(holder.distanceStr + "Km");
		try {
			// The difference is divided by 86,400, the seconds in a day, so start and stop times
			// are read as seconds. Rounding mode 0 is ROUND_UP, so 90,000 seconds shows as 2 days
			// and 1 second as 1 day. Any exception falls back to "0天".
			BigDecimal time = new BigDecimal((holder.endTime - holder.startTime));
			BigDecimal ts = new BigDecimal(24 * 60 * 60);
			holder.daysTextView.setText(time.divide(ts, 0).longValue() + "天");
		} catch (Exception e) {
			holder.daysTextView.setText("0天");
		}
		holder.ratingBar.setRating(holder.ratNumber);
		// Only a flag of exactly 1 counts as favourited; any other value shows the plain icon.
		if (1 == holder.collectFlag) {
			holder.collectImageView.setImageResource(R.drawable.icon_gy_collect_pressed);
		} else {
			holder.collectImageView.setImageResource(R.drawable.icon_gy_collect);
		}

		String imageUrl = null;
		if (holder.competitionImageStr != null) {
			// trim drops leading and trailing whitespace, and replaceAll removes the inner space
			// characters. A null URL stays null.
			imageUrl = holder.competitionImageStr.trim().replaceAll(" ", "");
		}
		holder.competitionImageView.setTag(imageUrl);

		DisplayImageOptions opts = ImageLoaderUtil.getImageOptionRounded(R.drawable.default_pic_one_big, false, true,
				0);
		ImageLoader.getInstance().displayImage(imageUrl, holder.competitionImageView, opts);
		return convertView;
	}

	public ArrayList<CompetitionInfo> getWsdfInfoList() {
		return competitionInfoList;
	}

	/**
	 * Only replaces the reference; the list does not redraw until notifyDataSetChanged is called.
	 */
	public void setWsdfInfoList(ArrayList<CompetitionInfo> competitionInfoList) {
		this.competitionInfoList = competitionInfoList;
	}

}
