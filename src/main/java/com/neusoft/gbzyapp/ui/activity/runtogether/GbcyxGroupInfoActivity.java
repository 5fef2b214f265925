/*
 * Loads the detail of one run-together group activity and spreads it over a title and three
 * embedded fragments. The activity and group ids come from the intent and the user id from stored
 * preferences; all three go to one detail request, whose reply comes back to the handler as
 * message 0. Until a non-null detail arrives, the title is empty and the ranking entry in the
 * title bar stays disabled. After that, tapping it opens the ranking screen.
 */
package com.neusoft.gbzyapp.ui.activity.runtogether;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.api.ActivityDetail;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxDetailFragment;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxGroupInfoFragment;
import com.neusoft.gbzyapp.ui.fragment.runtogether.GbcyxOwnerInfoFragment;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

/**
 * 岗边促进行——跑团信息
 *
 */

public class GbcyxGroupInfoActivity extends BaseFragmentActivity {

	private GBZYApplication gApp;

	private ImageView backBtn; // 返回按钮
	private TextView title; // 标题内容
	private LinearLayout grouTopLayout; // 跑团信息跑步排名布局

	/**
	 * Fragments declared in the layout and looked up in initView. initView must run before any
	 * reply reaches the handler, which calls updateUI on each of them.
	 */
	private GbcyxDetailFragment detailFragment;
	private GbcyxGroupInfoFragment groupInfoFragment;
	private GbcyxOwnerInfoFragment ownerInfoFragment;

	private long userId;
	private long activityId;
	private long groupId;
	/**
	 * Last detail received; it stays null if the request returns no data.
	 */
	private ActivityDetail activityDetail;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The message was obtained with what 0 in initData, so its obj is taken to be the
				// reply wrapper with an ActivityDetail payload.
				MessageObject<ActivityDetail> msgObj = (MessageObject<ActivityDetail>) msg.obj;
				activityDetail = msgObj.getData();
				if(activityDetail != null){
					detailFragment.updateUI(activityDetail);
					groupInfoFragment.updateUI(activityDetail);
					ownerInfoFragment.updateUI(activityDetail);
					title.setText(activityDetail.getGroupName());
					// The ranking entry is enabled here, and only for a non-null detail, so it
					// ignores clicks until data has loaded.
					grouTopLayout.setEnabled(true);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @param saveInstanceBundle
	 * @see com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activity_gbcyx_groupinfo);
		gApp = (GBZYApplication) this.getApplication();
		initView();
		initData();
	}

	// 初始化界面
	private void initView() {
		title = (TextView) findViewById(R.id.title); // 标题
		backBtn = (ImageView) findViewById(R.id.backImageView); // 返回键
		grouTopLayout = (LinearLayout) findViewById(R.id.title_right_Layout);// 跑团信息跑步排名布局
		detailFragment = (GbcyxDetailFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_tip);
		groupInfoFragment = (GbcyxGroupInfoFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_group_info);
		ownerInfoFragment = (GbcyxOwnerInfoFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_owner_info);
	}

	// 初始化数据
	private void initData() {
		userId = preferencesUtil.getLong("user_id", 0L);
		// Missing extras default to 0L and are sent to the request as they are.
		activityId = getIntent().getLongExtra("activityId", 0L);
		groupId = getIntent().getLongExtra("groupId", 0L);
		gApp.instanceApi(this).joinActivityDetail(userId, activityId, groupId, Message.obtain(mHandler, 0), true);
		title.setText("");	//初始化标题
		grouTopLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		grouTopLayout.setEnabled(false);
	}

	/**
	 * @param v
	 * @see com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.title_right_Layout:
			// 跳转到跑团排名
			GbzyTools.getInstance().startActivity(
					GbcyxGroupInfoActivity.this, GbcyxRankActivity.class, null);
			break;
		default:
			break;
		}
	}

}
