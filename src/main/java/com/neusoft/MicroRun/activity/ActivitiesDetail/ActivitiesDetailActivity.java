/*
 * Shows the offline activity detail screen with a back button and a join button. onCreate inflates
 * the layout, initView looks up the views and sets the fixed title, and setListener makes this
 * activity the click handler for both. Back closes the screen. Join opens MsgAuthActivity through
 * GbzyTools with no extras, so joining always goes through member verification first.
 */
package com.neusoft.MicroRun.activity.ActivitiesDetail;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

/**
 * 
 * @ClassName:ActivitiesDetailActivity
 * @Description:线下活动详情，参加活动先认证会员信息
 *
 */
public class ActivitiesDetailActivity extends BaseActivity implements OnClickListener {

	private ImageView backImageView;
	private MarqueeText titleMarqueeText;
	private TextView joinTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityesdetail);
		// mContext is not declared here, so it comes from BaseActivity; it is set before any click
		// can arrive because the join branch hands it to GbzyTools to start the next screen.
		mContext = this;
		initView();
		// Must run after initView, since it dereferences the views that initView looks up; in the
		// other order both calls would hit null fields.
		setListener();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.ActivitiesDetailTitle);
		joinTextView = (TextView) findViewById(R.id.join_TextView);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		joinTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.join_TextView:// 参加活动：认证会员信息
			GbzyTools.getInstance().startActivity(mContext, MsgAuthActivity.class, null);
			break;
		default:
			break;
		}
	}

}
