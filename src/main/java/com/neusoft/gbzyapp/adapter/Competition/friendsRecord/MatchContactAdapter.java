/*
 * Binds a String array to a sticky-header list: each row shows one name, and each header shows the
 * name's first character and is keyed by it.
 */
package com.neusoft.gbzyapp.adapter.Competition.friendsRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.app.ui.listview.stickylist.StickyListAdapter;
import com.neusoft.smxk.app.R;

/**
 * 好友记录：一组名字，首字符相同的为一组
 */
public class MatchContactAdapter extends BaseAdapter implements StickyListAdapter {

	private Context context;
	/**
	 * Every entry must be non-null and non-empty, because the header methods read charAt(0).
	 */
	private String[] names;

	public MatchContactAdapter(Context context, String[] names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is cached, so findViewById runs on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.matchcontact_item, parent, false);
		}
		TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		nameTextView.setText(names[position]);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(String.valueOf(names[position].charAt(0)));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The char widens to its code, so grouping is case-sensitive: "Anna" gives 65 and "anna"
		// gives 97.
		return names[position].charAt(0);
	}

}
