/*
 * Base class for the app's screens. onCreate loads the stored user id and name from the private
 * "setting_share" preferences and registers the activity with the application's activity manager,
 * and onDestroy undoes that registration. Subclasses also get toast helpers, a full-screen loading
 * dialog that onPause always dismisses, a network check, and analytics page tracking tied to
 * onResume and onPause.
 */
package com.neusoft.MicroRun.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public Context mContext;
	private Dialog getResourceDialog;
	public long userId;
	public String userName;
	public PreferencesUtil preferencesUtil;
	private Toast toast;
	public static final int HTTP_GET_CMD_GETDATA = 0;
	
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesUtil = new PreferencesUtil(BaseActivity.this,
				"setting_share", MODE_PRIVATE);
		// A stored id of 0 means no user is logged in, and subclasses test userId against 0.
		userId = preferencesUtil.getLong("user_id", 0);
		userName = preferencesUtil.getString(preferencesUtil.USERNAME, "");
		GBZYApplication.getInstance().activityManager.pushActivity(this);
	}

	public void showMessage(String text, int length) {
		switch (length) {
		case Toast.LENGTH_SHORT:
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			break;
		case Toast.LENGTH_LONG:
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			break;
		// Any length other than the two Toast constants falls back to a long toast.
		default:
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
			break;
		}
	}

	public void onGoRun(View v) {
	}

	/**
	 * Keeps the last toast in a field so onDestroy can cancel it if it is still showing.
	 */
	public void showToast(Context context, String text) {
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToast(Context context, int stringId) {
		toast = Toast.makeText(context, stringId, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); 
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		// Closes any loading dialog before the activity leaves the foreground.
		dismissProgressDialog();
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		if (toast != null) {
			toast.cancel();
		}
		super.onDestroy();
		GBZYApplication.getInstance().activityManager
				.popActivity(this);
	}

	public void showProgressDialog(Context context) {
		View view = GBZYApplication.getInstance().inflater.inflate(
				R.layout.load_dialog, null);
		// Each call replaces the field, so dismissProgressDialog only closes the most recently
		// shown dialog.
		getResourceDialog = new Dialog(context, R.style.FullScreenDialog);
		getResourceDialog.setContentView(view);
		getResourceDialog.show();
	}

	public void dismissProgressDialog() {
		if (getResourceDialog != null) {
			getResourceDialog.dismiss();
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports connected; any exception yields
	 * false.
	 */
	public boolean IsHaveInternet(final Context context) {
		boolean flag=false;
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            flag = (info!=null && info.isConnected());
        } catch (Exception e) {
            flag = false;
        }
		return flag;
	}
}
