/*
 * First screen of profile setup: tapping the boy or girl button saves that gender under
 * "userGender" and opens the birth-year screen, which reads it back to pick its icon. The skip
 * text instead stores 男, sets "first" to false and goes straight to RunActivity, finishing this
 * screen so it is not left behind.
 */
package com.neusoft.smxk.app.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

public class UserGenderActivity extends BaseActivity implements View.OnClickListener {

	private NEUSOFTButton btn_boy;
	private NEUSOFTButton btn_girl;
	private TextView passTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_gender_activity);
		initView();
		initDate();
	}

	public void initView() {
		btn_boy = (NEUSOFTButton) findViewById(R.id.img_user_gender_boy);
		btn_girl = (NEUSOFTButton) findViewById(R.id.img_user_gender_girl);
		passTxt = (TextView) findViewById(R.id.txt_pass);

	}

	public void initDate() {
		btn_boy.setOnClickListener(UserGenderActivity.this);
		btn_girl.setOnClickListener(UserGenderActivity.this);
		passTxt.setOnClickListener(UserGenderActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_user_gender_girl:
			preferencesUtil.put("userGender", "女").commit();
			startIntent("女");
			break;
		case R.id.img_user_gender_boy:
			preferencesUtil.put("userGender", "男").commit();
			startIntent("男");
			break;
		case R.id.txt_pass:
			preferencesUtil.put("userGender", "男").commit();
			startPassIntent();
			break;
		}

	}

	public void startPassIntent() {
		// Both this skip path and the weight screen's finish button set "first" to false, so
		// either way out of setup leaves the same flag value.
		preferencesUtil.put("first", false).commit();
		GbzyTools.getInstance().startActivity(UserGenderActivity.this,
				RunActivity.class, null);
		finish();
	}

	public void startIntent(String gender) {
		GbzyTools.getInstance().startActivity(UserGenderActivity.this,
				UserBornYearAcivity.class, null);
	}
}
