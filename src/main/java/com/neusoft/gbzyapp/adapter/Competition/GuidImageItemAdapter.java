/*
 * Shows a list of guild images, one ImageView per row, loaded from each item's original-picture
 * URL through Universal Image Loader with default_pic_one_big as its drawable option. The
 * ViewHolder is stored as the row's tag for reuse. All of getView runs inside one try block. Any
 * exception prints its stack trace and returns convertView as it stands, which is still null if
 * the failure came before inflation.
 */
package com.neusoft.gbzyapp.adapter.Competition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GuildImagesInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * Guid的点击查看图片
 * 
 */
public class GuidImageItemAdapter extends BaseAdapter {

	/**
	 * imageStr keeps the last URL bound, so a null item reloads the previous image.
	 */
	public final class ViewHolder {
		public ImageView picImageView; // 照片image

		public String imageStr; // url
		

	}

	private Context context;

	/**
	 * GuildImages信息列表
	 */
	private ArrayList<GuildImagesInfo> addressList;

	private GuildImagesInfo guildImagesInfo;

	public GuidImageItemAdapter(Context context, ArrayList<GuildImagesInfo> homePageList) {

		this.context = context;

		this.addressList = homePageList;

	}

	public int getCount() {
		return addressList.size();
	}

	public Object getItem(int position) {
		return addressList.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			
		
		// A position outside the list throws here. The catch below then returns the unchanged
		// convertView.
		guildImagesInfo = addressList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.guildimage_item_item, null);

			holder.picImageView = (ImageView) convertView.findViewById(R.id.circlePhoto_ImageView);

		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (guildImagesInfo != null) {

			holder.imageStr = guildImagesInfo.getOriginalpic();

		}

		String imageUrl = null;
		if (holder.imageStr != null) {
			// Strips surrounding whitespace and inner spaces before the URL is used as both the
			// view's tag and the load address.
			imageUrl = holder.imageStr.trim().replaceAll(" ", "");

		}
		holder.picImageView.setTag(imageUrl);

		DisplayImageOptions opts = ImageLoaderUtil.getImageOptionRounded(R.drawable.default_pic_one_big, false, true, 0);
		ImageLoader.getInstance().displayImage(imageUrl, holder.picImageView, opts);


		holder.picImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
			}
		});
	}catch (Exception e) {
		e.printStackTrace();
	}
		return convertView;
	}

}
