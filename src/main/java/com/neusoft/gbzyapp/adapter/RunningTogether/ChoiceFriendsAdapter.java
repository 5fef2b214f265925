/*
 * Binds friends to a sticky-header picker list. Each row shows the nickname, a rounded avatar and
 * a checked or unchecked mark taken from isChoice. Rows are grouped by the upper-cased first
 * letter of the trimmed pinyin, and blank pinyin goes under "#". Header text and header id both
 * come from getSection, so a group's label and key always agree.
 */
package com.neusoft.gbzyapp.adapter.RunningTogether;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.ui.listview.stickylist.StickyListAdapter;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择跑友：按拼音分组的跑友，已选中的行打勾
 */
public class ChoiceFriendsAdapter extends BaseAdapter implements StickyListAdapter {

	private Context context;
	private ArrayList<PersonFriendsContactsInfo> list;

	public ChoiceFriendsAdapter(Context context, ArrayList<PersonFriendsContactsInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成新的跑友列表
	 */
	public void setCountries(ArrayList<PersonFriendsContactsInfo> list) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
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
		// A new row caches its three child views in a ViewHolder tag and a recycled row reads them
		// back, so the item layout must keep these ids.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.choicefriends_item, parent, false);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.choiceImageView = (ImageView) convertView.findViewById(R.id.choiceImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonFriendsContactsInfo info = list.get(position);
		// A null nickname shows as empty text, so a recycled row never keeps the previous name.
		holder.nameTextView.setText(info.getNickName() == null ? "" : info.getNickName());
		// Set on every bind, so a reused row never shows another friend's check state.
		holder.choiceImageView.setImageResource(info.isChoice() ? R.drawable.checked : R.drawable.uncheck);
		// The avatar address is IMAGE_URL followed by the friend id; id 42 appends "42".
		ImageLoader.getInstance().displayImage(ConstValue.getInstances().IMAGE_URL + info.getFriendId(),
				holder.headImageView, ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_sy_head, false, true, 500));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(getSection(position));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the section letter's code: "Z" gives 90 and "#" gives 35.
		return getSection(position).charAt(0);
	}

	/**
	 * 拼音的首字母（大写）；没有拼音的归入 "#"
	 */
	private String getSection(int position) {
		String pinyin = list.get(position).getNamePinyin();
		if (pinyin == null || "".equals(pinyin.trim())) {
			return "#";
		}
		// Example: "  zhang san" trims to "zhang san", whose first letter upper-cased is "Z".
		return pinyin.trim().substring(0, 1).toUpperCase();
	}

	class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		ImageView choiceImageView;
	}

}
