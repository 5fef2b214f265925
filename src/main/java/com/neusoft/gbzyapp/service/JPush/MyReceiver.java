/*
 * Handles JPush broadcasts: most actions are only logged, a notification with no alert text starts
 * an upload of today's step, distance and calorie totals, and an opened notification is reported
 * to JPush and may bring the app forward. The upload runs in two stages. uploadStepOfToday fills
 * the fields step, length, calories, userId and pre, then asks LocationService for a location with
 * mHandler. The handler reads those same fields later, so they must be filled before the location
 * message arrives; mContext, set in onReceive, is also used there.
 */
package com.neusoft.gbzyapp.service.JPush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.SmxkUserRecord;
import com.neusoft.gbzyapp.service.LocationService;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.activity.welcome.WelcomeActivity;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	
	private static final String TAG = "JPush";
	private Context mContext;
	/**
	 * Push time sent by the device-id upload, with its colons removed; set in the handler.
	 */
	private String pushtime;
	/**
	 * Set to 0 when the last entry of the push time array is chosen, and 1 for any other entry.
	 */
	private int isPush;
	/**
	 * This field and the next four are written by uploadStepOfToday and read by mHandler when the
	 * location result arrives.
	 */
	int step;
	double length;
	int calories;
	long userId;
	PreferencesUtil pre;
			
	/**
	 * Dispatches on the intent action; only the notification-received and notification-opened
	 * branches do more than log.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			String content=bundle.getString(JPushInterface.EXTRA_ALERT);
			//无提示内容的通知触发上传今日步数
			if(TextUtils.isEmpty(content))
				uploadStepOfToday(context);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Reports the open to JPush with the message id, then decides whether to start the
			// app's entry screen.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			toActivity(context);
		
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * Receives the location result from LocationService; message 2 carries a RecordEntity whose
	 * latitude and longitude go into the upload, while calories and goal calories are multiplied
	 * by 1000 before sending.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 2://uploadstep接口
					RecordEntity re = (RecordEntity)msg.obj;
					// A stored user_id of 0, the default, sends the device-id upload instead,
					// which also carries weight, height and push settings.
					if(userId!=0)
						GBZYApplication.getInstance().instanceApi(mContext).uploadStepBeforePush(userId, step, re.getLatitude(),
							re.getLongitude(), length, calories*1000, pre.getGoalCalori()*1000, null);
					else
					{
						int saveItem=pre.getInt("push_time", 2);
						String[] pushTimeArr=mContext.getResources().getStringArray(R.array.push_time_arr);
						pushtime=pushTimeArr[saveItem];
						pushtime=pushtime.replaceAll(":", "");
						// With a five-entry array, index 4 gives isPush 0 and indexes 0 to 3 give
						// 1; a time such as "21:00" has already become "2100".
						if(saveItem==pushTimeArr.length-1)
							isPush = 0;
						else
							isPush = 1;
						TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
						// Weight is multiplied by 1000 but height is sent as stored; the defaults
						// 60 and 170 apply when the preferences are unset.
						GBZYApplication.getInstance().instanceApi(mContext).uploadStepBeforePushByLoginBefore(tm.getDeviceId(),0, re.getLongitude(), re.getLatitude(), step, 
								pre.getGoalCalori()*1000,pre.getInt("weightNo", 60)*1000, pre.getInt("hightNo", 170), isPush, pushtime, length, calories*1000, null);
					}
					break;
	
				default:
					break;
			}
		}
	};
	
	/**
	 * Steps are the database count from the day's first second plus the count still held in
	 * recordstepservice_step. Distance and calories add values converted from those pending steps
	 * to the totals of all stored records. Nothing is uploaded here: the location request hands
	 * control to mHandler.
	 */
	public void uploadStepOfToday(Context context)
	{
		pre = new PreferencesUtil(context, "setting_share", Context.MODE_PRIVATE);
		
		userId = pre.getLong("user_id", 0);
		GBZYRecordDBManager mGBZYRecordDBManager = GBZYApplication.getInstance().initRecordDb();
		
		step = mGBZYRecordDBManager.quaryStepCountOfToday(
				DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
		step += GBZYApplication.getInstance().getPreferences().getInt("recordstepservice_step", 0);
		
		//取已有记录的总米数和总卡路里，再加上计步服务中步数换算出的米数和卡路里后上传
		SmxkUserRecord smxkUserRecord =mGBZYRecordDBManager.quaryAllRecordInfo();
		length = smxkUserRecord.getTotalLength();
		length += LenthUtil.getLenthFromStep(GBZYApplication.getInstance().getPreferences().getInt("recordstepservice_step", 0),
				GBZYApplication.getInstance().getPreferences().getInt("hightNo", 170));
		
		// Stored calories are cut to int before the pending walk calories are added; height goes
		// in metres, so 170 becomes 1.7.
		calories = (int) smxkUserRecord.getTotalCalories();
		calories += CaloriUtil.getWalkCalori(GBZYApplication.getInstance().getPreferences().getInt("recordstepservice_step", 0),
						(double)GBZYApplication.getInstance().getPreferences()
						.getInt("hightNo", 170) / 100, GBZYApplication.getInstance().getPreferences().getInt("weightNo", 60));
		
		LocationService.getInstance().requestLocation(mHandler);
	}
	
	/**
	 * Starts WelcomeActivity only when the app's package is not at the top of the most recent
	 * task; if it is already in front, nothing is launched.
	 */
	private void toActivity(Context context)
	{
		//判断是否在前台运行
		boolean isFrontAppRunning = false;
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // The top activity of the most recent task decides whether the app is in the foreground.
	    // With none of the app's tasks left the list is empty, and the app is not in the foreground.
	    List<ActivityManager.RunningTaskInfo> top = am.getRunningTasks(1);
	    ComponentName cn = top.isEmpty() ? null : top.get(0).topActivity;
	    String currentPackageName = cn == null ? "" : cn.getPackageName();
	    if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals("com.neusoft.smxk.app")){
	        isFrontAppRunning = true;   
	    }
	  //判断后台是否在运行
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100); 
		for (ActivityManager.RunningTaskInfo info : list) { 
			if(info.topActivity.getPackageName().equals("com.neusoft.smxk.app") && info.baseActivity.getPackageName().equals("com.neusoft.smxk.app")) { 
				isAppRunning = true; 
				break;
			} 
		}
		
	    if(!isFrontAppRunning){
	    	Intent i = new Intent(context, WelcomeActivity.class);
	        // The app_running extra is added only when such a task was found, so its absence means
	        // none exists.
	        if(isAppRunning)
	        	i.putExtra("app_running", isAppRunning);
	        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
	    }
	}
}
