/*
 * Gives a gallery-style view an endless run of images by reporting a huge count and mapping each
 * position back into the image list with a modulo. Each item shows one image address, trimmed and
 * with spaces removed, through Universal Image Loader in a reused ImageView. Tapping any image
 * opens GuildImageDetailActivity with the same competition details in a Bundle.
 */
package com.neusoft.gbzyapp.adapter.pictureGuid;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.gbzyapp.activity.Competition.GuildImageDetailActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.CompetitionDetailInfo;
import com.neusoft.gbzyapp.entity.GuildImagesInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 无限循环数据的GalleryAdapter
 * 
 */
public class PictureGuidAdapter extends BaseAdapter {

	/** 上下文 **/
	private Context context = null;
	/** 资源列表 **/
	private ArrayList<GuildImagesInfo> addressList;

	/**
	 * Every image's click sends this same object, so the detail screen does not learn which image
	 * was tapped.
	 */
	private CompetitionDetailInfo competitionDetailInfo = null;

	/**
	 * 构造方法
	 * 
	 * @param ctx
	 */
	public PictureGuidAdapter(Context ctx, ArrayList<GuildImagesInfo> homePageList,
			CompetitionDetailInfo competitionDetailInfo) {
		this.competitionDetailInfo = competitionDetailInfo;
		context = ctx;
		this.addressList = homePageList;
	}

	/**
	 * An empty or null list reports 0, so getView is never asked for a row and never takes a
	 * modulo by zero.
	 */
	public int getCount() {
		// 因为getView返回时会根据position位置来取，因此总数只要超过一定数目即可(eg:Integer.MAX_VALUE)
		return (addressList == null || addressList.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * Returns the raw position, not a list element.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception in binding is printed and the view is returned as it stands.
		try {
			// All binds made by this adapter serialize on the single application context object.
			synchronized (GBZYApplication.getInstance().getApplicationContext()) {
				String address = null;
				// 将position转换成List范围内的实际位置
				int realPos = position % addressList.size();
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.pictureguid_item, null);
					viewHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// With three images, position 7 gives realPos 7 % 3 = 1, the second image.
				GuildImagesInfo guildImagesInfo = addressList.get(realPos);
				if (guildImagesInfo != null) {
					address = guildImagesInfo.getOriginalpic();
					if (address != null) {
						// trim drops the outer whitespace, then every remaining space is removed,
						// so " a b.jpg " becomes "ab.jpg".
						address = address.trim().replaceAll(" ", "");
					}
				}
				viewHolder.picImageView.setTag(address);

				// The options use default_pic_one_big as the placeholder image.
				DisplayImageOptions option = ImageLoaderUtil.getImageOptionRounded(R.drawable.default_pic_one_big,
						false, true, 0);

				ImageLoader.getInstance().displayImage(address, viewHolder.picImageView, option);
				// The listener is replaced on each bind, so a reused view never keeps an older
				// handler.
				viewHolder.picImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("competitionDetailInfo", competitionDetailInfo);
						GbzyTools.getInstance().startActivity(context, GuildImageDetailActivity.class, bundle);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public final class ViewHolder {

		public ImageView picImageView;
	}

}
