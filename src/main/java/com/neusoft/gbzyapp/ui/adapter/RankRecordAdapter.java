/*
 * Shows a paged ranking of users with rank, avatar, nickname, average length in kilometres and
 * step count, using rows from view_listitem_rank_record. setData appends one page from a
 * RankRecord message, leaving out the current user's own entry. It also counts each call so
 * getPageIndex can give the offset for the next request. addData appends a list directly and
 * clearData empties it. getView gives the top three ranks trophy icons instead of numbers and
 * loads avatars with ImageLoader.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.api.RankRecord;
import com.neusoft.gbzyapp.entity.api.RankRecord.RankItem;
import com.neusoft.gbzyapp.util.DecimalUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

public class RankRecordAdapter extends CommonAdapter {
	private Context mContext;
	/**
	 * Counts setData calls, including calls that bring no rows.
	 */
	private int pageIndex = 0;
	DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public RankRecordAdapter(Context context) {
		mContext = context;
		// Avatars are cached in memory only and drawn as plain bitmaps, with the default head
		// image shown while loading, for empty URLs and on failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_head_man) // 图片默认
				.showImageForEmptyUri(R.drawable.ic_default_head_man).showImageOnFail(R.drawable.ic_default_head_man) // 加载失败
				.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起默认的ARGB_8888可以减少内存的使用，图片会稍差
				.build();

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_rank_record, null);
			viewHolder.txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
			viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.avgLength = (TextView) convertView.findViewById(R.id.txt_length);
			viewHolder.stepCount = (TextView) convertView.findViewById(R.id.txt_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RankRecord.RankItem item = (RankRecord.RankItem) mData.get(position);
		// Ranks 1, 2 and 3 get a trophy drawable placed below the cleared text, with negative
		// padding pulling it toward the text; bounds are set first because setCompoundDrawables
		// uses them as given.
		if (item.getRank() == 1) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_trophy_yellow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.txtRank.setCompoundDrawablePadding(-20);
			viewHolder.txtRank.setCompoundDrawables(null, null, null, drawable);
			viewHolder.txtRank.setText("");
		} else if (item.getRank() == 2) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_trophy_grey);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.txtRank.setCompoundDrawablePadding(-20);
			viewHolder.txtRank.setCompoundDrawables(null, null, null, drawable);
			viewHolder.txtRank.setText("");
		} else if (item.getRank() == 3) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_trophy_orange);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.txtRank.setCompoundDrawablePadding(-20);
			viewHolder.txtRank.setCompoundDrawables(null, null, null, drawable);
			viewHolder.txtRank.setText("");
		} else {
			// Recycled rows may still carry a trophy from a top-three item, so it is removed
			// before the plain number is shown.
			viewHolder.txtRank.setCompoundDrawables(null, null, null, null);
			viewHolder.txtRank.setText(item.getRank() + "");
		}

		String url = (new StringBuilder(ConstValue.getInstances().IMAGE_URL)).append(item.getUserId()).toString();
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewHolder.imgHead), options);

		viewHolder.nickName.setText(item.getNickName());
		// Average length is divided by 1000.0 so it shows as kilometres with two decimals via
		// DecimalUtil.
		viewHolder.avgLength.setText(DecimalUtil.format2decimal(item.getAvgLength() / 1000.0) + "km");
		viewHolder.stepCount.setText(item.getStepCount() + "");

		return convertView;
	}

	class ViewHolder {
		private TextView txtRank;
		private ImageView imgHead;
		private TextView nickName;
		private TextView avgLength;
		private TextView stepCount;
	}

	/**
	 * With notify false the list is emptied without a redraw, so the caller can refill it and
	 * refresh once.
	 */
	public void clearData(boolean notify) {
		this.mData.clear();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void setData(Message msg) {
		// The counter advances before the empty check, so an empty page still moves the next
		// offset forward.
		pageIndex += 1;
		RankRecord records = (RankRecord) msg.obj;
		if (records == null || records.getList() == null || records.getSize() == 0) {
			return;
		}
		for (RankItem r : records.getList()) {
			// The signed-in user's own entry is left out of the list.
			if(r.getUserId() != GBZYApplication.getInstance().getUserId_2()){
				this.mData.add(r);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike setData, this adds every record, leaves the page counter alone and refreshes even
	 * when nothing was added.
	 */
	public void addData(List<RankItem> records) {
		for (RankItem r : records) {
			this.mData.add(r);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Offset of the next page at twenty records per page: after two setData calls this returns 40.
	 */
	public int getPageIndex() {
		return pageIndex * 20;
	}

	/**
	 * Read and written only through getKey and setKey.
	 */
	public String key = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
