/*
 * Puts a single contact-list fragment into the content_frame container by driving a
 * FragmentPagerAdapter by hand, with no ViewPager. onCreate sets the layout, initView builds the
 * fragment list and finds the container, and then fillData has the adapter create position 0, mark
 * it primary and commit it.
 */
package com.neusoft.gbzyapp.activity.Competition.friends_record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.FrameLayout;

import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友记录界面
 */
public class MatchContactFragmentActivity extends FragmentActivity {

	private List<Fragment> fragments;

	private FrameLayout mContainer;

	/**
	 * Every position resolves to the first fragment in the list. The adapter calls getItem only
	 * when no fragment is already attached under that position's tag.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(0);
		}

	};

	/**
	 * Called when the activity is first created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchcontact_fragment);
		initView();
		fillData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		fragments = new ArrayList<Fragment>();
		// The list must be filled before fillData runs, because getItem reads it.
		fragments.add(MatchContactFragment.newInstance(MatchContactFragment.TAG));

		mContainer = (FrameLayout) findViewById(R.id.content_frame);
	}

	/**
	 * 将联系人Fragment加载到容器中
	 */
	public void fillData() {
		Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
				mContainer, 0);
		mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
		// FragmentPagerAdapter commits the transaction begun in instantiateItem only in
		// finishUpdate; without this call the fragment is never attached.
		mFragmentPagerAdapter.finishUpdate(mContainer);
	}
}
