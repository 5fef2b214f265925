/*
 * Checks the server for a newer app version each time the service is started and, when the reply
 * asks for an update, shows a system-level dialog offering to open the download address.
 * onStartCommand sets the preferences and context, then sends the version request with a Message
 * bound to mHandler. The reply arrives in handleMessage, which applies a once-a-day limit before
 * calling newVersion.
 */
package com.neusoft.gbzyapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.Version;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.UpgradeCustomDialog;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

/**
 * 应用更新检测
 */
public class UpdateAppService extends Service {
	UpgradeCustomDialog dialog;
	Context mContext;
	PreferencesUtil preferencesUtil;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 解析数据
			final Version version = ((MessageObject<Version>) msg.obj).getData();
			if (version != null) {
				
				 // 是否需要升级
				if ("1".equals(version.getNeedUpdate())) {
					long nowTime = System.currentTimeMillis();
					long oldTime = preferencesUtil.getLong("updateWarn", 0);
					// 一天内只提示一次
					if(nowTime - oldTime > 60*60*24*1000){
						newVersion(version);
					}
					// Written on every reply that asks for an update, even when the prompt was
					// skipped, so the 24-hour gap counts from the latest such reply rather than
					// the last prompt.
					preferencesUtil.put("updateWarn", nowTime);
					preferencesUtil.commit();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both fields must be set before checkUpdate, because the reply handler reads
		// preferencesUtil and newVersion builds the dialog on mContext.
		preferencesUtil = GBZYApplication.getInstance().getPreferences();
		mContext = this;
		/*
		 * 检查更新
		 */
		checkUpdate();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		GBZYApplication.getInstance().instanceApi(this).checkCurrVersion(Message.obtain(mHandler));
	}

	// ---------------------------------------------------------------------------------------------------
	// 有新版本时弹出确认更新窗口
	// ---------------------------------------------------------------------------------------------------
	private void newVersion(final Version version) {
		/** 新版本提示 */
		dialog = new UpgradeCustomDialog(mContext, R.style.FullScreenDialog);
		// The system alert window type lets the dialog appear from a Service, which has no
		// activity window to attach to.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		
		String oldvername =  GbzyTools.getInstance().getVersionName(this);
		View view = dialog.getWindow().getDecorView();
		TextView content = (TextView) view.findViewById(R.id.contentTextView);
		// Shows the update message, the installed version name, the server's latest version and
		// its notes, each on its own line.
		content.setText(mContext.getResources().getString(R.string.update_msg)+"\n"+mContext.getResources().getString(R.string.oldVersionCode)+oldvername+"\n"+mContext.getResources().getString(R.string.newVersionCode)+version.getLatestVersion()+"\n"+version.getVersionText());
		// 取消按钮
		Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
		// 升级按钮
		Button upgradeBtn = (Button) view.findViewById(R.id.upgradeBtn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});

		// 打开下载地址
		upgradeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(version.getDownloadURL());
				intent.setData(content_url);
				// Starting an activity from a non-activity context such as a service requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent); 
			}
		});
	}

}
