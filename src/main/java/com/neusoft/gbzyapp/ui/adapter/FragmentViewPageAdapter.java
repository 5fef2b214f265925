/*
 * Pager adapter that serves fragments in the order they were added; the page count is the list
 * size.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一组 Fragment 为页面的 ViewPager 适配器，页面按 addFragment 的顺序排列
 */
public class FragmentViewPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentViewPageAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Varargs, so several pages can be added in one call with one refresh.
	 */
	public void addFragment(Fragment... fragment) {
		for (Fragment f : fragment) {
			fragments.add(f);
		}
		// Tells an attached ViewPager that the page count changed, so the new pages appear.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
