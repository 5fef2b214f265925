/*
 * Shows a ranking list of either groups or individual people, ranked by distance or by time, in
 * rows built from view_listitem_gbcyx. The two mode fields decide both how setData casts the
 * incoming message payload and how getView casts each row, so setMode has to be called before data
 * of a new kind is added, and it empties the list for that reason. setData appends each page of
 * results to the inherited mData and refreshes the list. getView reuses rows through a ViewHolder
 * and loads avatars with ImageLoader using the shared round, memory-only options.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.http.util.MessageObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.entity.ActivityGroupRankEntity;
import com.neusoft.gbzyapp.entity.ActivityPesronRankEntity;
import com.neusoft.gbzyapp.entity.api.ActivityGroupRank;
import com.neusoft.gbzyapp.entity.api.ActivityPersonRank;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment.RankBy1;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment.RankBy2;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;

public class GbcyxAdapter extends CommonAdapter {
	private Context mContext;

	/**
	 * Two fixed decimals with at least one integer digit, so 0.5 becomes "0.50".
	 */
	DecimalFormat format = new DecimalFormat("#0.00");

	/**
	 * Group or person ranking; read by both getView and setData to pick the entity type.
	 */
	private RankBy1 rankBy1;
	/**
	 * Distance or time as the ranked value shown in the right-hand column.
	 */
	private RankBy2 rankBy2;

	DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public GbcyxAdapter(Context context) {
		mContext = context;
		// Defaults to group ranking by distance until setMode says otherwise.
		rankBy1 = RankBy1.RANK_BY_GROUP;
		rankBy2 = RankBy2.RANK_BY_LENGTH;

		// 显示图片的配置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_sy_head) // 图片默认
				.showImageForEmptyUri(R.drawable.icon_sy_head).showImageOnFail(R.drawable.icon_sy_head) // 加载失败
				.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起默认的ARGB_8888可以减少内存的使用，图片会稍差
				.build();
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated only when there is no recycled view; the holder stored as its
		// tag saves the findViewById calls when the row is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_gbcyx, null);
			viewHolder.txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
			viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
			viewHolder.txtValue = (TextView) convertView.findViewById(R.id.txt_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (rankBy1 == RankBy1.RANK_BY_GROUP) {
			ActivityGroupRankEntity item = (ActivityGroupRankEntity) this.mData.get(position);
			viewHolder.txtRank.setText(item.getRank() + "");
			String groupName = item.getGroupName();
			// Names longer than nine characters are cut to their first eight plus "...", so a
			// 12-character name shows 8 characters and the ellipsis, while a name of exactly nine
			// is shown whole.
			if (groupName.length() > 9) {
				groupName = groupName.subSequence(0, 8) + "...";
			}
			viewHolder.txtName.setText(groupName);
			viewHolder.txtDesc.setText("(" + item.getPersonNum() + "人)");
			if (rankBy2 == RankBy2.RANK_BY_LENGTH) {
				// The stored length is divided by 1000 and shown in kilometres with two decimals.
				viewHolder.txtValue.setText(format.format(item.getLength() / 1000) + "公里");
			} else {
				// The time value is cast to int before RunDataUtil formats it.
				viewHolder.txtValue.setText(RunDataUtil.getTimeFormate(Integer.valueOf((int) item.getTime()).intValue()));
			}
			// Group avatars come from the same image URL with its resType=0 parameter switched to
			// resType=5, followed by the group id.
			String url = (new StringBuilder(ConstValue.getInstances().IMAGE_URL.replace("resType=0", "resType=5")))
					.append(item.getGroupId()).toString();
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewHolder.imgHead), options);
		} else {
			ActivityPesronRankEntity item = (ActivityPesronRankEntity) this.mData.get(position);
			viewHolder.txtRank.setText(item.getRank() + "");
			String nickName = item.getNickName();
			// Both person-mode names are null-checked before the same nine-character truncation
			// used for groups.
			if (nickName != null && nickName.length() > 9) {
				nickName = nickName.subSequence(0, 8) + "...";
			}
			viewHolder.txtName.setText(nickName);
			String groupName = item.getGroupName();
			if (groupName != null && groupName.length() > 9) {
				groupName = groupName.subSequence(0, 8) + "...";
			}
			viewHolder.txtDesc.setText("(" + groupName + ")");
			if (rankBy2 == RankBy2.RANK_BY_LENGTH) {
				viewHolder.txtValue.setText(format.format(item.getLength() / 1000) + "公里");
			} else {
				viewHolder.txtValue.setText(RunDataUtil.getTimeFormate(Integer.valueOf((int) item.getTime()).intValue()));
			}
			// Person avatars use the image URL unchanged with the user id appended.
			String url = (new StringBuilder(ConstValue.getInstances().IMAGE_URL)).append(item.getUserId()).toString();
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewHolder.imgHead), options);
		}

		return convertView;
	}

	/**
	 * Switching mode drops all rows and calls notifyDataSetChanged so the list is refreshed
	 * at once.
	 */
	public void setMode(RankBy1 rankBy1, RankBy2 rankBy2) {
		this.rankBy1 = rankBy1;
		this.rankBy2 = rankBy2;
		// Rows already held belong to the old mode, and getView would cast them to the wrong
		// entity type, so the list is emptied before any new data arrives.
		mData.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Appends one page of results; msg.obj must be a MessageObject whose data matches the current
	 * rankBy1, and currPagerCount is only used to decide whether an empty person page shows a
	 * toast.
	 */
	public void setData(Message msg, int currPagerCount) {
		if (rankBy1 == RankBy1.RANK_BY_GROUP) {
			ActivityGroupRank activityRankRank = (ActivityGroupRank) ((MessageObject) msg.obj).getData();
			// An empty group page returns silently without refreshing.
			if (activityRankRank == null || activityRankRank.getList() == null || activityRankRank.getList().size() == 0) {
				return;
			}
			for (ActivityGroupRankEntity r : activityRankRank.getList()) {
				this.mData.add(r);
			}
		} else {
			ActivityPersonRank activityRankRank = (ActivityPersonRank) ((MessageObject) msg.obj).getData();
			if (activityRankRank == null || activityRankRank.getList() == null || activityRankRank.getSize() == 0) {
				// A nonzero page count means this was a later page, so the "no more data" toast is
				// shown; on the first page an empty result stays silent.
				if (currPagerCount != 0) {
					Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			for (ActivityPesronRankEntity r : activityRankRank.getList()) {
				this.mData.add(r);
			}
		}
		// Reached only when rows were added, so empty pages never trigger a redraw.
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the five child views of a row so recycled rows are rebound without lookups.
	 */
	public class ViewHolder {
		TextView txtRank;
		ImageView imgHead;
		TextView txtName;
		TextView txtDesc;
		TextView txtValue;
	}

}
