/*
 * Base for personal-info screens: each instance pushes itself onto the shared
 * GBZYPersonActivityManager when created and pops itself on destroy and on Back.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.os.Bundle;
import android.view.View;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.smxk.app.R;

public class GBZYPersonBaseActivity extends BaseActivity {

	private GBZYPersonActivityManager personManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personManager = GBZYPersonActivityManager.getPersonManager();
		personManager.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		personManager.popActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		personManager.popActivity(this);
	}
	/**
	 * Takes a View so a layout can bind it as a click handler. The slide runs opposite to the
	 * right-in, left-out animation used when moving forward.
	 */
	public void onGoback(View v) {
		this.finish();
		this.overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}
}
