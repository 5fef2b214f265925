/*
 * Share settings screen with four separate on/off choices. Each choice is kept in a boolean and
 * shown by the visibility of its check image. Each onShare* handler flips its own flag and shows
 * or hides the matching image. The flags start false on every creation, so the first tap always
 * sets a flag to true and shows its image, whatever the layout drew at start.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.smxk.app.R;

public class GBZYSettingShareActivity extends BaseActivity{
	private final String TAG = GBZYSettingShareActivity.class.getSimpleName();

	private ImageView lcImg;
	private ImageView spidImg;
	private ImageView loadImg;
	private ImageView cjImg;
	
	private boolean isShareLc ;
	private boolean isShareSpid;
	private boolean isShareLoad ;
	private boolean isShareCj ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_share);
		mContext = this;
		initView();
		fillData();
	}
	
	public void initView(){
		lcImg = (ImageView) findViewById(R.id.check_lc);
		spidImg = (ImageView) findViewById(R.id.check_spid);
		loadImg = (ImageView) findViewById(R.id.check_load);
		cjImg = (ImageView) findViewById(R.id.check_cj);
	}
	
	public void fillData(){
		
	}

	/**
	 * The first tap sets isShareLc and shows lcImg; the next tap clears the flag and hides the
	 * image.
	 */
	public void onShareLicheng(View view) {
		if (!isShareLc) {
			isShareLc = true;
			lcImg.setVisibility(View.VISIBLE);
		} else {
			isShareLc = false;
			lcImg.setVisibility(View.GONE);
		}
	}

	public void onShareSpid(View view) {
		if (!isShareSpid) {
			isShareSpid = true;
			spidImg.setVisibility(View.VISIBLE);
		} else {
			isShareSpid = false;
			spidImg.setVisibility(View.GONE);
		}
	}

	public void onShareLoad(View view) {
		if (!isShareLoad) {
			isShareLoad = true;
			loadImg.setVisibility(View.VISIBLE);
		} else {
			isShareLoad = false;
			loadImg.setVisibility(View.GONE);
		}
	}
	
	public void onShareChengjiu(View view) {
		if (!isShareCj) {
			isShareCj = true;
			cjImg.setVisibility(View.VISIBLE);
		} else {
			isShareCj = false;
			cjImg.setVisibility(View.GONE);
		}
	}
	
}
