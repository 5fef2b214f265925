/*
 * Notification settings screen: it sets mContext, inflates the setting_notice layout and binds
 * four SlipButton toggles. fillData runs after initView, so it can rely on the toggle fields being
 * set.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.os.Bundle;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.ui.SlipButton;
import com.neusoft.smxk.app.R;

public class GBZYSettingNoticeActivity extends BaseActivity{
	private final String TAG = GBZYSettingPrivacyActivity.class.getSimpleName();
	private SlipButton slipBtn1;
	private SlipButton slipBtn2;
	private SlipButton slipBtn3;
	private SlipButton slipBtn4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_notice);
		mContext = this;
		initView();
		fillData();
	}
	
	public void initView(){
		slipBtn1 = (SlipButton) findViewById(R.id.splitbutton_1);
		slipBtn2 = (SlipButton) findViewById(R.id.splitbutton_2);
		slipBtn3 = (SlipButton) findViewById(R.id.splitbutton_3);
		slipBtn4 = (SlipButton) findViewById(R.id.splitbutton_4);
	}
	
	public void fillData(){
		
	}
}
