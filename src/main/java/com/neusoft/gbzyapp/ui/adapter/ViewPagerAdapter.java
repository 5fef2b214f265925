/*
 * Pager adapter over a fixed array of views, where each page is the view itself.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以一组 View 为页面的 ViewPager 适配器（周/月柱状图）
 */
public class ViewPagerAdapter extends PagerAdapter {

	private View[] views;

	public ViewPagerAdapter(View[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the same view instance each time, so destroyItem has to remove it before the page
		// is made again; otherwise addView throws because the view already has a parent.
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
