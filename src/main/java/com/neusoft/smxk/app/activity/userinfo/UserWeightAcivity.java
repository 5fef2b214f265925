/*
 * Final profile setup step: the user picks a body weight on a horizontal ruler and then finishes
 * setup. As on the birth-year screen, the ruler callback turns each reading into a weight and
 * passes it through a Handler that updates the label. The finish button saves the weight under
 * "weightNo", sets "first" to false and starts RunActivity. It then calls the application's
 * activity manager popAllActivity and finishes this screen, while Back only closes this screen.
 */
package com.neusoft.smxk.app.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.HorizontalRulerView;
import com.neusoft.smxk.app.R;

/**
 * 选择体重
 */
public class UserWeightAcivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout choiceWeight;
	private ImageView genderImg;
	private TextView txt_user_year;
	private ImageView back_img;
	private NEUSOFTButton start_btn;
	/**
	 * Stays 0 until the ruler callback first runs; the finish button saves whatever value it
	 * holds.
	 */
	private int weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_weight_activity);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		choiceWeight = (LinearLayout) findViewById(R.id.year_layout);
		genderImg = (ImageView) findViewById(R.id.img_user_gender);
		txt_user_year = (TextView) findViewById(R.id.txt_user_year);
		back_img = (ImageView) findViewById(R.id.img_back);
		start_btn = (NEUSOFTButton) findViewById(R.id.btn_finish);

	}

	/**
	 * 控件数据初始化
	 */
	public void initData() {
		initRolerLayout();
		back_img.setOnClickListener(this);
		start_btn.setOnClickListener(this);
		String gender = preferencesUtil.getString(
				"userGender", "男");
		if ("男".equals(gender)) {
			genderImg.setImageResource(R.drawable.icon_nan);
		} else {
			genderImg.setImageResource(R.drawable.icon_nv);
		}

	}

	/**
	 * 控件加载
	 */
	public void initRolerLayout() {
		HorizontalRulerView hruler = new HorizontalRulerView(this, 8.0f, 1f,
				getWindowManager().getDefaultDisplay().getWidth() / 2);
		hruler.initBitMap(R.drawable.userinfo_scroll_weight, R.drawable.userinfo_mid_pointer,180,180,0);
		choiceWeight.addView(hruler);
		hruler.registerCallback(mCallback);
	}

	/**
	 * 回调函数
	 */
	private HorizontalRulerView.ICallback mCallback = new HorizontalRulerView.ICallback() {

		@Override
		public void changeNum(float result) {
			// Adds 25 to the rounded reading; Math.round rounds halves up, so 44.5 becomes 45 and
			// gives 70.
			weight = Math.round(result) + 25;
			mHandler.sendMessage(mHandler.obtainMessage(0,
					String.valueOf(weight)));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_finish:
			preferencesUtil
					.put("weightNo", weight)
					.commit();
			preferencesUtil.put("first", false).commit();
			// RunActivity is started before popAllActivity and finish run, so the new screen is
			// requested while this one still exists.
			GbzyTools.getInstance().startActivity(UserWeightAcivity.this,
					RunActivity.class, null);
			GBZYApplication.getInstance().activityManager.popAllActivity();
			finish();
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that built the activity, so the label update runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				txt_user_year.setText((String) msg.obj);
				break;
			}
		}
	};
}
