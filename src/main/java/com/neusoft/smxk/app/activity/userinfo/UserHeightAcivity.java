/*
 * Lets the user pick a height on a vertical ruler, the step between birth year and weight. After
 * the views are looked up, the ruler is added to its container and the container is resized to the
 * ruler's width. The ruler's callback turns each reading into a height that a Handler writes to
 * the label. Next stores the value under "hightNo" and opens the weight screen; Back closes this
 * one.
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
import com.neusoft.gbzyapp.view.VerticalRulerView;
import com.neusoft.smxk.app.R;

/**
 *选择身高
 */
public class UserHeightAcivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout choiceHight;
	private ImageView genderImg;
	private TextView txt_user_hight;
	private ImageView img_back;
	private TextView txt_next;
	/**
	 * Stays 0 until the ruler callback first runs; this is the value Next saves.
	 */
	private int hight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_height_activity);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		choiceHight = (LinearLayout) findViewById(R.id.height_layout);
		genderImg = (ImageView) findViewById(R.id.img_user_gender);
		txt_user_hight = (TextView)findViewById(R.id.txt_user_year);
		img_back = (ImageView)findViewById(R.id.img_back);
		txt_next = (TextView)findViewById(R.id.txt_next);
		
	}
	/**
	 * 控件数据初始化
	 */
	public void initData() {
		initRolerLayout();
		img_back.setOnClickListener(this);
		txt_next.setOnClickListener(this);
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
		VerticalRulerView hruler = new VerticalRulerView(this, 36.5f, 1f, 
				getWindowManager().getDefaultDisplay().getHeight() / 2);
		hruler.initBitMap(R.drawable.userinfo_scroll_height, R.drawable.userinfo_mid_vertical_pointer, 175, 180,4);
		choiceHight.addView(hruler);
		hruler.registerCallback(mCallback);
		// Sets the container width to the ruler's own width; setLayoutParams on the next line is
		// what makes the changed params take effect in layout.
		choiceHight.getLayoutParams().width= hruler.getViewWith();
		choiceHight.setLayoutParams(choiceHight.getLayoutParams());
	}

	/**
	 * 回调函数
	 */
	private VerticalRulerView.ICallback mCallback = new VerticalRulerView.ICallback() {
		@Override
		public void changeNum(float result) {
			// The rounded reading is subtracted from 230, so larger readings mean shorter heights,
			// e.g. 60.4 rounds to 60 and gives 170.
			hight = 230 - Math.round(result);
			mHandler.sendMessage(mHandler.obtainMessage(0,
					String.valueOf(hight)));
		}
	};

	/**
	 * Created on the activity's thread, so setText always runs there whichever thread the ruler
	 * calls back on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				txt_user_hight.setText((String) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_next:
			preferencesUtil.put("hightNo", hight).commit();
			GbzyTools.getInstance().startActivity(UserHeightAcivity.this,
					UserWeightAcivity.class, null);
			break;
		}
	}
}
