/*
 * Binds match records to a sticky-header list. Each row shows the title, match date and head
 * count. Headers show the record's date string and are keyed by its hash, so records with equal
 * date strings share one header id.
 */
package com.neusoft.gbzyapp.adapter.runFriendsRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.app.ui.listview.stickylist.StickyListAdapter;
import com.neusoft.gbzyapp.entity.RunFriendsRecordInfo;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 跑友记录：赛事按月份分组，每行是赛事名、日期和人数
 */
public class RunFriendsRecordAdapter extends BaseAdapter implements StickyListAdapter {

	private Context context;
	private ArrayList<RunFriendsRecordInfo> list;

	public RunFriendsRecordAdapter(Context context, ArrayList<RunFriendsRecordInfo> list) {
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A new row caches its three text views in the tag, and a recycled row reads them
			// back.
			convertView = LayoutInflater.from(context).inflate(R.layout.runrecord_matchcontact_item, parent, false);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.matchTitleTextView);
			holder.matchDateTextView = (TextView) convertView.findViewById(R.id.matchDateTextView);
			holder.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RunFriendsRecordInfo info = list.get(position);
		holder.titleTextView.setText(info.getTitle());
		holder.matchDateTextView.setText(info.getMatchDate());
		// Appends the people suffix, so number 12 shows "12人".
		holder.numberTextView.setText(info.getNumber() + "人");
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// getHeaderId reads the same getDate value, keeping the label and the key in step.
		text.setText(list.get(position).getDate());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		String date = list.get(position).getDate();
		// A null date maps to 0; otherwise equal strings, such as two identical month labels, give
		// equal ids.
		return date == null ? 0 : date.hashCode();
	}

	class ViewHolder {
		TextView titleTextView;
		TextView matchDateTextView;
		TextView numberTextView;
	}

}
