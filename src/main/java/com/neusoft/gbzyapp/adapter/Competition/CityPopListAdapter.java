/*
 * Supplies the rows of a competition-city list, each showing a city's name and its competition
 * count followed by "场赛事". The row at selectIndex is drawn in indian_red_color and every other row
 * in white. Each inflated row keeps its ViewHolder as the view's tag, so recycled rows skip the
 * view lookups.
 */
package com.neusoft.gbzyapp.adapter.Competition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.CompetitionCityInfo;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 赛事城市选择列表
 */
public class CityPopListAdapter extends BaseAdapter {
	/**
	 * Caches one row's two text views. nameStr and numberStr keep the last values bound, so a null
	 * list item leaves the row showing whatever city it held before.
	 */
	public final class ViewHolder {

		public TextView nameTextView; // 城市名
		public TextView numberTextView; // 赛事数
		public String nameStr; // 城市名
		public int numberStr; // 赛事数

	}

	private ArrayList<CompetitionCityInfo> competitionCityInfoList;
	
	private CompetitionCityInfo competitionCityInfo;
	
	private Context context;
	
	/**
	 * Starts at 0, so the first city is highlighted until setSelectIndex is called.
	 */
	private int selectIndex = 0;

	public CityPopListAdapter(Context context,ArrayList<CompetitionCityInfo> competitionCityInfoList) {
		this.competitionCityInfoList = competitionCityInfoList;
		this.context = context;
	}

	public int getCount() {
		return competitionCityInfoList.size();
	}

	public Object getItem(int position) {
		return competitionCityInfoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the index. Rows take the new colour the next time getView runs for them, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectIndex(int position){
		this.selectIndex = position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		competitionCityInfo = competitionCityInfoList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.competitioncity_item, null);

			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (competitionCityInfo != null) {
			holder.nameStr = competitionCityInfo.getCityName();
			holder.numberStr = competitionCityInfo.getCityCompetition();
		}
		if (holder.nameStr != null) {
			holder.nameTextView.setText(holder.nameStr);
		} else {
			holder.nameTextView.setText("");
		}
		// The count is an int, so 3 shows as "3场赛事".
		holder.numberTextView.setText(holder.numberStr+"场赛事");
		
		// Both colours are set in both branches because a recycled row may still carry the
		// previous highlight.
		if(selectIndex == position){
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.indian_red_color));
			holder.numberTextView.setTextColor(context.getResources().getColor(R.color.indian_red_color));
		}else{
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.white));
			holder.numberTextView.setTextColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

}
