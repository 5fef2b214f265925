/*
 * Splash screen: it shows the launcher layout for 3000 ms, then opens the home screen if a
 * non-zero user id is stored, or the login screen otherwise. It then finishes itself so that back
 * does not return to it. onDestroy drops the pending runnable, so leaving during the delay starts
 * no screen.
 */
package com.neusoft.gbzyapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.smxk.app.R;

public class LauncherActivity extends BaseActivity {
	private final Handler launchHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		mContext = this;
		launchHandler.postDelayed(new Runnable() {
			public void run() {
				long userId = preferencesUtil.getLong("user_id", 0L);
				if (0 != userId) {
					Intent intent = new Intent();
					intent.setClass(mContext, GBZYHomeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, GBZYLoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		launchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
