/*
 * Supplies one inflated layout per Bitmap and puts the bitmap into that layout's gallery_image
 * view.
 */
package com.neusoft.gbzyapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 跑步照片的缩略图；TabLayout 逐个取出 getView(i, null, null) 横向排列
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Bitmap> images;
	/**
	 * 每张照片的布局，其中 gallery_image 是显示照片的 ImageView
	 */
	private int layout;

	public GalleryAdapter(Context context, ArrayList<Bitmap> images, int layout) {
		this.context = context;
		this.images = images;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still need a non-null list.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent 可能为 null（TabLayout 直接取 View）
		if (convertView == null) {
			// With a null parent, the layout root's own layout params are dropped, so the caller
			// has to size the view.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
		imageView.setImageBitmap(images.get(position));
		return convertView;
	}

}
