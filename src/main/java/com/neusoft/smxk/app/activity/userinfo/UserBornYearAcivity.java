/*
 * Lets the user pick a birth year on a horizontal ruler during profile setup, showing the gender
 * icon saved earlier and the current year as text. onCreate inflates the layout and looks up the
 * views, then builds the ruler and wires the clicks. The ruler's callback turns each reading into
 * a year and hands it to a Handler that updates the label. Next saves the year under "userBorn"
 * and opens the height screen, while Back just closes this one.
 */
package com.neusoft.smxk.app.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.HorizontalRulerView;
import com.neusoft.smxk.app.R;

/**
 * 选择出生年
 */
public class UserBornYearAcivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout choiceYear;
	private ImageView genderImg;
	private TextView txt_user_year;
	private ImageView img_back;
	private TextView txt_next;
	/**
	 * Latest year derived from the ruler; it stays 0 until changeNum first runs, and whatever it
	 * holds is what Next stores.
	 */
	private int year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bornyear_activity);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		choiceYear = (LinearLayout) findViewById(R.id.year_layout);
		genderImg = (ImageView) findViewById(R.id.img_user_gender);
		txt_user_year = (TextView) findViewById(R.id.txt_user_year);
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_next = (TextView) findViewById(R.id.txt_next);

	}

	/**
	 * 控件数据初始化
	 */
	public void initData() {
		initRolerLayout();
		img_back.setOnClickListener(this);
		txt_next.setOnClickListener(this);
		// Falls back to 男 when no gender was saved, so the male icon is the default.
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
		HorizontalRulerView hruler = new HorizontalRulerView(this, 38.2f, 1f,
				getWindowManager().getDefaultDisplay().getWidth() / 2);
		hruler.initBitMap(R.drawable.userinfo_scroll_year, R.drawable.userinfo_mid_pointer,80,90,5);
		choiceYear.addView(hruler);
		hruler.registerCallback(mCallback);
	}

	/**
	 * 回调函数
	 */
	private HorizontalRulerView.ICallback mCallback = new HorizontalRulerView.ICallback() {

		@Override
		public void changeNum(float result) {
			// Rounds the ruler reading and adds 1930, e.g. a reading of 59.6 rounds to 60 and
			// gives 1990.
			year = Math.round(result) + 1930;
			mHandler.sendMessage(mHandler.obtainMessage(0,
					String.valueOf(year)));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_next:
			preferencesUtil.put("userBorn", year).commit();
			GbzyTools.getInstance().startActivity(UserBornYearAcivity.this,
					UserHeightAcivity.class, null);
			break;
		}
	}

	/**
	 * Created on the activity's thread, so setText runs there whichever thread the ruler calls
	 * back on.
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
