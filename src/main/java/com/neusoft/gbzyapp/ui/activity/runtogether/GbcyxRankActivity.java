/*
 * Shows run-together rankings on three pager pages (day, month, all) and lets the user switch what
 * is ranked. rankBy1 chooses group or person ranking, and rankBy2 chooses mileage or duration.
 * Each change updates the labels and hands both values to the page adapter. A popup under the mode
 * label offers the other measure. The pager and the radio group keep each other on the same page.
 * refreshUI needs the popup, so initPopup must run before it.
 */
package com.neusoft.gbzyapp.ui.activity.runtogether;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.adapter.GbcyxRankPageAdapter;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment.RankBy1;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxRankFragment.RankBy2;
import com.neusoft.smxk.app.R;

/**
 * 跑团信息排名
 *
 */
public class GbcyxRankActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private PopupWindow mPopupWindow;
	private RadioGroup rgRankMode;
	private TextView txtRankMode;
	private TextView txtRankBy;
	private TextView txtRankModePopup;
	private ViewPager mVpRank;

	private GbcyxRankPageAdapter mRankAdapter;

	/**
	 * Starts as group ranking by mileage, set at the end of initView.
	 */
	private RankBy1 rankBy1;
	private RankBy2 rankBy2;

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activity_gbcyx_rank);

		initRankAction();
		initView();
		initPopup();
		refreshUI();
	}

	private void refreshUI() {
		refreshPopWindow();
	}

	private void initRankAction() {
		ImageView imgBack = (ImageView) findViewById(R.id.txt_back);
		imgBack.setOnClickListener(this);
		txtRankMode = (TextView) findViewById(R.id.txt_rank_mode);
		txtRankMode.setOnClickListener(this);
		txtRankBy = (TextView) findViewById(R.id.txt_rank_by);
		txtRankBy.setOnClickListener(this);
	}

	private void initView() {
		mVpRank = (ViewPager) findViewById(R.id.vp_ranking);
		rgRankMode = (RadioGroup) findViewById(R.id.rg_rank_mode);
		rgRankMode.setOnCheckedChangeListener(this);

		mRankAdapter = new GbcyxRankPageAdapter(getSupportFragmentManager());
		
		// The order in which pages are added is the page index that the radio buttons and
		// onPageSelected use.
		GbcyxRankFragment dayRankFragment = new GbcyxRankFragment(0, 0, 0);
		mRankAdapter.addFragment(dayRankFragment);

		GbcyxRankFragment monthRankFragment = new GbcyxRankFragment(1, 0, 0);
		mRankAdapter.addFragment(monthRankFragment);

		GbcyxRankFragment allRankFragment = new GbcyxRankFragment(2, 0, 0);
		mRankAdapter.addFragment(allRankFragment);

		// With three pages, a limit of 2 keeps all of them alive, so switching tabs does not
		// rebuild a fragment.
		mVpRank.setOffscreenPageLimit(2);
		mVpRank.setAdapter(mRankAdapter);
		mVpRank.setOnPageChangeListener(this);

		rankBy1 = RankBy1.RANK_BY_GROUP;
		rankBy2 = RankBy2.RANK_BY_LENGTH;
	}

	private void initPopup() {
		RelativeLayout popupView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.view_popup_rank, null);
		Drawable popupBg = getResources().getDrawable(
				R.drawable.run_together_popup_background);
		txtRankModePopup = (TextView) popupView
				.findViewById(R.id.txt_rank_mode_popup);
		txtRankModePopup.setOnClickListener(this);
		mPopupWindow = new PopupWindow(popupView);
		mPopupWindow.setWidth(popupBg.getMinimumWidth());
		mPopupWindow.setHeight(popupBg.getMinimumHeight());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// An empty background drawable is set so that, together with setOutsideTouchable, touches
		// outside can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void refreshPopWindow() {
		// This runs after every ranking switch, so an open popup is closed once its choice has
		// been applied.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.update();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_rank_mode:
			if (!mPopupWindow.isShowing()) {
				// The x offset centres the popup under the label. For a 200px label and a 120px
				// popup it is 100 - 60 = 40.
				mPopupWindow.showAsDropDown(txtRankMode,
						txtRankMode.getWidth() / 2 - mPopupWindow.getWidth()
								/ 2, 0);
			}
			break;
		case R.id.txt_rank_by:
			// Flips person/group, then forces rankBy2 to time so that switchRankMode flips it back
			// to mileage. For example, group by time becomes person by mileage, with the mode
			// label "个人里程榜" and the popup offering "个人时长榜".
			switchRankBy();
			rankBy2 = RankBy2.RANK_BY_TIME;
			switchRankMode();
			mRankAdapter.setDataChange(rankBy1, rankBy2);
			break;
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_rank_mode_popup:
			// The popup always offers the other measure, so choosing it toggles rankBy2 within the
			// current rankBy1.
			switchRankMode();
			mRankAdapter.setDataChange(rankBy1, rankBy2);
			break;
		}
	}

	private void switchRankMode() {
		switch (rankBy1) {
		case RANK_BY_GROUP:
			if (rankBy2 == RankBy2.RANK_BY_LENGTH) {
				rankBy2 = RankBy2.RANK_BY_TIME;
				// The main label shows the measure in use, and the popup label shows the one it
				// would switch to.
				txtRankMode.setText("组时长榜");
				txtRankModePopup.setText("组里程榜");
			} else if (rankBy2 == RankBy2.RANK_BY_TIME) {
				rankBy2 = RankBy2.RANK_BY_LENGTH;
				txtRankMode.setText("组里程榜");
				txtRankModePopup.setText("组时长榜");
			}
			break;
		case RANK_BY_PERSON:
			if (rankBy2 == RankBy2.RANK_BY_LENGTH) {
				rankBy2 = RankBy2.RANK_BY_TIME;
				txtRankMode.setText("个人时长榜");
				txtRankModePopup.setText("个人里程榜");
			} else if (rankBy2 == RankBy2.RANK_BY_TIME) {
				rankBy2 = RankBy2.RANK_BY_LENGTH;
				txtRankMode.setText("个人里程榜");
				txtRankModePopup.setText("个人时长榜");
			}
			break;
		}
		refreshUI();
	}

	private void switchRankBy() {
		switch (rankBy1) {
		case RANK_BY_GROUP:
			rankBy1 = RankBy1.RANK_BY_PERSON;
			// The label names the ranking the button would switch to, not the current one.
			txtRankBy.setText("组榜");
			break;
		case RANK_BY_PERSON:
			rankBy1 = RankBy1.RANK_BY_GROUP;
			txtRankBy.setText("个人榜");
			break;
		}
		refreshUI();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_day:
			mVpRank.setCurrentItem(0);
			break;
		case R.id.rbtn_month:
			mVpRank.setCurrentItem(1);

			break;
		case R.id.rbtn_all:
			mVpRank.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Clicking the radio child at this index checks it, and its listener then asks the pager
		// for the page it is already on. This needs the radio group's children in the same order
		// as the pages.
		rgRankMode.getChildAt(index).performClick();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
