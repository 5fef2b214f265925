/*
 * Splash screen that starts the step counter and the upload and update services, stores the start
 * of today as the first-use date, and after two seconds routes to the next screen based on stored
 * preferences. It also holds an upload chain for daily records: uploadRecord sends the head of
 * dayTemp, mHandler receives the reply, uploadeUI marks that day uploaded on success, and the head
 * is dropped before the next one is sent. Days therefore go up one at a time in list order. The
 * back key is ignored while the splash is shown.
 */
package com.neusoft.smxk.app.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.service.UpdateAppService;
import com.neusoft.gbzyapp.service.UploadRecordDataService;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.preferences.SmxkPreferencesUtitl;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.activity.userinfo.UserGenderActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	
	/**
	 * The what code that routes each uploadDayRecord reply to mHandler's upload branch.
	 */
	private final int UPLOADDAYRECORD_CMD = 0;
	List<DayRecordEntity> dayTemp;
	SmxkPreferencesUtitl smxkPreUtil;
	GBZYApplication gApp;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOADDAYRECORD_CMD:
				uploadeUI((MessageObject<ResponseEntity>)msg.obj);
				// Removal and the next send happen whatever the status, so a failed day leaves
				// dayTemp and is not retried in this pass; the field must be the same list that
				// uploadRecord was given.
				dayTemp.remove(0);
				uploadRecord(dayTemp);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		mContext = this;
		MobclickAgent.updateOnlineConfig(this);
		gApp = (GBZYApplication) getApplication();
		gApp.startStepService();
		
		Intent intent =new Intent(WelcomeActivity.this, UploadRecordDataService.class);
		intent.putExtra("flag", 4);
		startService(intent);
		
		//----------检查更新UpdateAppService
		startService(new Intent(WelcomeActivity.this, UpdateAppService.class));
		
		//初始化程序第一次进入时间
		gApp.getSmxkPreUtil().saveFirstDate(DateUtil.getDateFirstSecondByCurrentTime(
				System.currentTimeMillis()));
		
		// The delay keeps the splash visible for 2000 ms before routing; the Runnable runs on the
		// main thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			    //切换activity
				endNextActivity();
			}
		}, 2000);
	}

	/**
	 * 切换界面的方法
	 */
	private void endNextActivity() {
	   // A missing "first" flag counts as true, so a fresh install goes to the gender setup
	   // screen; otherwise IS_FIRST_RUN picks the run screen when false or absent and the run
	   // history screen when true.
	   if(this.preferencesUtil.getBoolean("first", true)){
		   // 第一次进入
		   GbzyTools.getInstance().startActivity(this, UserGenderActivity.class, null);
		   finish();
	   }else{
		   boolean ifFirstRun = this.preferencesUtil.getBoolean(this.preferencesUtil.IS_FIRST_RUN, false);
		   if (!ifFirstRun) {
				Intent intent = new Intent(WelcomeActivity.this, RunActivity.class);
				// REORDER_TO_FRONT brings an existing RunActivity forward instead of stacking a
				// new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
			}else{
				Intent intent = new Intent(WelcomeActivity.this, RunHistoryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		   finish();
	   }
	}

	@Override
	public void onBackPressed() {
		/*「返回按钮不做处理」*/
	}

	@Override
	public void onResume() {
		super.onResume();
		// 跳转到此界面，关闭欢迎界面
		if (getIntent().getBooleanExtra("app_running", false)) {
			finish();
		}

		JPushInterface.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}
	
	public void uploadDayRecordWithNoBackUp(){
		// Start of the current day, used as the date argument for both queries below.
		long date = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		List<List<RecordEntity>> temp = gApp.initRecordDb()
				.quaryAllRecordWithOutBackUpByDateFromDb(date);
		// Each inner list becomes one day record; once it is built, the source records for that
		// day's date are deleted.
		for(List<RecordEntity> list:temp){
			DayRecordEntity dayRecord = gApp.initRecordDb()
					.insertDayRecordFromLocal(list, preferencesUtil.getGoalCalori());
			//删除业务数据
			gApp.initRecordDb().deleteRecordWithBackUpToDayRecord(dayRecord.getDate());
		}
		// Uploading needs a nonzero user id; with userId 0 the day records are only built locally.
		if(userId!=0){
			dayTemp = gApp.initRecordDb().quaryAllDayRecordWithNoBackUpByDate(date);
			uploadRecord(dayTemp);
		}
		
		System.out.println("------uploadDayRecordWithNoBackUp-------");
	}
	
	//安卓上传每天跑步数据
	public void uploadRecord(List<DayRecordEntity> dayTemp){
		// A null or empty list ends the chain, which is how the handler loop stops after the last
		// day.
		if(dayTemp != null && dayTemp.size()>0){
			DayRecordEntity de = dayTemp.get(0);
			System.err.println("uploadRecord---"+de.getDate()+"-------"+dayTemp.size());
			MessageObject<DayRecordEntity> msgObj = new MessageObject<DayRecordEntity>();
			// The day's date rides in obj1 so uploadeUI can tell which day record to mark when the
			// reply comes back.
			msgObj.setObj1(de.getDate());
			gApp.instanceApi(WelcomeActivity.this)
			.uploadDayRecord(userId, de.getDate(), 
					new ByteArrayInputStream(de.getData()), Message.obtain(mHandler, UPLOADDAYRECORD_CMD, msgObj));
		}
		System.err.println("uploadRecord---");
	}
	
	/**
	 * 上传每天跑步信息回调
	 * @param result
	 */
	@SuppressWarnings("rawtypes")
	private void uploadeUI(MessageObject result) {
		System.out.println("------uploadeUI--"+((ResponseEntity)result.getResponse()).getStatus());
		// Only status 0 marks the day uploaded; any other status leaves its record unchanged.
		switch (((ResponseEntity)result.getResponse()).getStatus()) {
		case 0:
			long date = (Long)result.getObj1();
			gApp.initRecordDb().updateDayRecordWithUploadSuccess(date);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
