/*
 * Keeps the rank fragments as pager pages in insertion order. setDataChange passes one pair of
 * ranking choices to every fragment in turn, so all pages switch together.
 */
package com.neusoft.gbzyapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment.RankBy1;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment.RankBy2;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜的页面（日、月、总），每页一个 GbcyxRankFragment
 */
public class GbcyxRankPageAdapter extends FragmentPagerAdapter {

	private List<GbcyxRankFragment> fragments = new ArrayList<GbcyxRankFragment>();

	public GbcyxRankPageAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Each call refreshes the pager once; the page index follows the insertion order.
	 */
	public void addFragment(GbcyxRankFragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	/**
	 * 切换排名方式（跑团/个人，里程/时间），每一页都重新加载
	 */
	public void setDataChange(RankBy1 rankBy1, RankBy2 rankBy2) {
		// Sends the same pair to every page in page order, whether or not the page has been shown
		// yet.
		for (GbcyxRankFragment fragment : fragments) {
			fragment.setDataChanged(rankBy1, rankBy2);
		}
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
