/*
 * Single-choice selector over six rows. onChooseWhich hides all six check images, then shows the
 * one for the tapped row and records that row's zero-based index in choosePosition. The selection
 * is kept only in this field, and choosePosition starts at 0 even if no mark is visible.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.smxk.app.R;

public class GBZYSettingTopActivity extends BaseActivity{
	private final String TAG = GBZYSettingShareActivity.class.getSimpleName();

	private int choosePosition;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_top);
		mContext = this;
		initView();
		fillData();
	}
	
	public void initView(){
		img1 = (ImageView) findViewById(R.id.check_1);
		img2 = (ImageView) findViewById(R.id.check_2);
		img3 = (ImageView) findViewById(R.id.check_3);
		img4 = (ImageView) findViewById(R.id.check_4);
		img5 = (ImageView) findViewById(R.id.check_5);
		img6 = (ImageView) findViewById(R.id.check_6);
	}
	
	public void fillData(){
		
	}

	public void onChooseWhich(View v){
		// All marks are hidden first so that at most one is visible. An unmatched id leaves none
		// shown and keeps the previous choosePosition.
		img1.setVisibility(View.GONE);
		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		img4.setVisibility(View.GONE);
		img5.setVisibility(View.GONE);
		img6.setVisibility(View.GONE);
		
		switch (v.getId()) {
		// Row n maps to index n-1; for example, layout_3 gives 2 and layout_6 gives 5.
		case R.id.layout_1:
			img1.setVisibility(View.VISIBLE);
			choosePosition=0;
			break;
		case R.id.layout_2:
			img2.setVisibility(View.VISIBLE);
			choosePosition=1;
			break;
		case R.id.layout_3:
			img3.setVisibility(View.VISIBLE);
			choosePosition=2;
			break;
		case R.id.layout_4:
			img4.setVisibility(View.VISIBLE);
			choosePosition=3;
			break;
		case R.id.layout_5:
			img5.setVisibility(View.VISIBLE);
			choosePosition=4;
			break;
		case R.id.layout_6:
			img6.setVisibility(View.VISIBLE);
			choosePosition=5;
			break;
		}
	}
	
}
