/*
 * Adapter for a list of PersonEntity rows that shows each person's display name and a state
 * marker. Names come from a separate map keyed by the entity's id, which is looked up for every
 * row. getView reuses cells through a Holder stored on the view's tag.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gbzyapp.entity.PersonEntity;
import com.neusoft.smxk.app.R;

import java.util.List;
import java.util.Map;

/**
 * 好友列表
 */
public class RunningPersonListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PersonEntity> list;
	private Map<Long, String> map;

	public RunningPersonListAdapter(Context context, List<PersonEntity> list, Map<Long, String> map) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.map = map;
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
			convertView = inflater.inflate(R.layout.running_list_item_1, null);
			hodler = new Holder();
			hodler.icon = (ImageView) convertView.findViewById(R.id.person_icon);
			hodler.stateImg = (ImageView) convertView.findViewById(R.id.state_img);
			hodler.name = (TextView) convertView.findViewById(R.id.person_name);
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}
		// TODO 跑友头像未加载
		PersonEntity pe = list.get(position);
		// Falls back to the literal "nickname" when the map has no entry for this id, so a reused
		// cell never keeps the previous row's name.
		if (map.get(pe.getId()) != null) {
			hodler.name.setText(map.get(pe.getId()));
		} else {
			hodler.name.setText("nickname");
		}
		// Only state 1 shows the marker; any other value hides it, which also clears it on reused
		// cells.
		if (pe.getState() == 1) {
			hodler.stateImg.setVisibility(View.VISIBLE);
		} else {
			hodler.stateImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView name;
		ImageView stateImg;
	}
}
