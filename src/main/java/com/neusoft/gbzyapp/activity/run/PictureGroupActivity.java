/*
 * Shows the cached images of a route as swipeable full-screen pages and lets the user delete the
 * current one. onCreate reads the 1-based start index and the route id from the extras. It then
 * embeds one PictureActivity per entry of CacheSession's images list through a
 * LocalActivityManager and hands their decor views to a ViewPager. The title shows position/total,
 * taken from that shared list. Deleting rewrites the route's cache file, then trims the shared
 * list, the page views and the adapter at the same position so they stay aligned.
 */
package com.neusoft.gbzyapp.activity.run;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.ViewPagerAdapter;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.smxk.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 查看图片
 * */
public class PictureGroupActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImageView; // 返回
	public TextView titleTextView; // 页面标题
	private LocalActivityManager localActivityManager;
	private ArrayList<View> myListViews;
	private ViewPagerAdapter myViewPagerAdapter;
	private ViewPager myViewPager; // 页卡内容
	private NEUSOFTButton deletePicButton;
	private String routeId;
	/**
	 * 1-based position shown in the title; the pager is 0-based, so loadView subtracts one and
	 * onPageSelected adds one. It stays 1 when the intent carries no extras.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_group);
		localActivityManager = getLocalActivityManager();
		// Forwards the saved state to the manager that hosts the per-image activities; the
		// lifecycle callbacks below forward pause, resume, stop and destroy the same way.
		localActivityManager.dispatchCreate(savedInstanceState);
		// Must run before initView, which puts index into the title.
		getBundle();
		initView();
		loadView();
		setListener();
	}

	private void getBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			index = bundle.getInt("index");
			routeId = bundle.getString("routeId");
		}
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(index + "/" + CacheSession.getInstance().images.size());
		myViewPager = (ViewPager) findViewById(R.id.viewpager);
		deletePicButton = (NEUSOFTButton) findViewById(R.id.deletePicButton);
	}

	private void setListener() {
		backImageView.setOnClickListener(this);
		deletePicButton.setOnClickListener(this);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				index = arg0 + 1;
				titleTextView.setText(index + "/" + CacheSession.getInstance().images.size());
			}
		});
	}

	private void loadView() {
		myListViews = new ArrayList<View>(CacheSession.getInstance().images.size());
		for (int i = 0; i < CacheSession.getInstance().images.size(); i++) {
			Intent oneIntent = new Intent();
			oneIntent.setClass(PictureGroupActivity.this, PictureActivity.class);
			oneIntent.putExtra("index", i);
			oneIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Each embedded activity gets a unique id and its own position as an extra, and its
			// window's decor view becomes page i. An empty images list adds no pages.
			View oneView = localActivityManager.startActivity("subPageView" + i, oneIntent).getDecorView();
			myListViews.add(oneView);
		}
		fillAdapter();
		// Converts the 1-based index to the pager's 0-based item; for example index 3 opens page
		// 2.
		myViewPager.setCurrentItem(index - 1);
	}

	private void fillAdapter() {
		myViewPagerAdapter = new ViewPagerAdapter(myListViews);
		myViewPager.setAdapter(myViewPagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	public void onBackPressed() {
		// -1 is Activity.RESULT_OK, and the caller gets it whether the user leaves by the back key
		// or by the back image.
		setResult(-1);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			setResult(-1);
			finish();
			break;
		case R.id.deletePicButton:
			int delIndex = myViewPager.getCurrentItem();
			// Skips the delete when the pager's position has no matching page view.
			if (myListViews != null && delIndex < myListViews.size()) {
				int i = 0;
				StringBuffer sb = new StringBuffer();
				ConstValue.getInstances();
				// The route's cache file keeps one entry per line, and line i is treated as the
				// record for page i.
				String cachePath = String.valueOf(ConstValue.RUN_CACHE_PATH) + File.separator + "images" + File.separator + routeId;
				File root = new File(cachePath);
				if (root.exists()) {
					try {
						FileReader fre = new FileReader(root);
						BufferedReader bre = new BufferedReader(fre);
						String str = null;
						// Copies every line except the one at the current page's position, keeping
						// a newline after each.
						while ((str = bre.readLine()) != null) {
							if (i != delIndex) {
								sb.append(str + "\n");
							}
							i++;
						}
						bre.close();
						fre.close();
						// Passing false truncates the file, so only the remaining lines are
						// written back.
						FileOutputStream fos = new FileOutputStream(root, false);
						fos.write(sb.toString().getBytes());
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even if the rewrite threw, but only when the file existed. Later pages
					// shift down by one in all three structures.
					CacheSession.getInstance().images.remove(delIndex);
					myViewPagerAdapter.destroyItem(myViewPager, delIndex, myListViews.get(delIndex));
					myListViews.remove(delIndex);
					fillAdapter();
					// With nothing left the title reads 0/0; otherwise it follows the pager's
					// current item after the adapter is rebuilt.
					if (myListViews.size() == 0) {
						index = 0;
					} else {
						index = myViewPager.getCurrentItem() + 1;
					}
					titleTextView.setText(index + "/" + CacheSession.getInstance().images.size());
				}
			}
			break;
		default:
			break;
		}
	}
}
