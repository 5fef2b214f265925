/*
 * Shows the details of one run-together action and, when allowed, lets the user invite friends or
 * groups to join it. The caller's "flag" extra decides whether the join button appears. The join
 * button opens a picker for a result, and this screen closes itself when that picker reports a
 * status of 0.
 */
package com.neusoft.gbzyapp.ui.activity.runtogether;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.activity.RunningTogether.ChoiceGeFriendsGropActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

/**
 *岗边促进行-行动详情
 *
 */
public class GbcyxActivityInfoActivity extends BaseFragmentActivity{

	private ImageView backImg;
	private NEUSOFTButton joinBtn;
	private GBZYApplication gApp;
	
	/**
	 * Read from the launching intent. A missing extra counts as 0, so the join button stays hidden
	 * unless the caller passes a nonzero value.
	 */
	private int flag;//进入类型,0:不显示加入按钮
	private long userId;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/** 
	 * @param saveInstanceBundle 
	 * @see com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity#onCreate(android.os.Bundle) 
	 */
	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activity_gbcyx_activityinfo);
		gApp = (GBZYApplication) getApplication();
		initView();
		initData();
	}

	private void initView() {
		backImg = (ImageView)findViewById(R.id.backImageView);
		joinBtn = (NEUSOFTButton)findViewById(R.id.join_btn);
	}

	private void initData() {
		flag = getIntent().getIntExtra("flag", 0);
		userId = preferencesUtil.getLong("user_id", 0L);
		if(flag == 0){
			// GONE rather than INVISIBLE, so the button takes no layout space.
			joinBtn.setVisibility(View.GONE);
		}
		// Both clicks are handled in onClick below.
		backImg.setOnClickListener(this);
		joinBtn.setOnClickListener(this);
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
		case R.id.join_btn:
			//选择好友，或者群，邀请去参加行动
			GbzyTools.getInstance().startActivityForResult(
					GbcyxActivityInfoActivity.this, ChoiceGeFriendsGropActivity.class, null, 0);
			break;
		default:
			break;
		}
	}
	
	/** 
	 * @param requestCode
	 * @param resultCode
	 * @param data 
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent) 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0){
			if(data != null){
				// The key is spelled "stutas" as written. A result without it gives -1, and the
				// screen stays open.
				int status = data.getIntExtra("stutas", -1);
				if(status == 0){
					finish();
				}
			}
		}
	}

}
