/*
 * Runs during a run as a foreground service: it takes AMap location fixes, filters them through
 * LocationUtil and, while the run is not paused, stores them as PositionEntity rows and hands them
 * to the bound screen through ICallback. An accelerometer listener feeds StepDetector2 and
 * persists the step count. A GBZYTimeThread built with mHandler is suspended and resumed with the
 * pause state, and the handler's message 1 recomputes the running seconds and writes a step row
 * every 30 s. Pause flag, route id, steps and total time live in the "setting_share" preferences
 * so a restarted service resumes from them. onStartCommand must run first, since it creates the
 * preferences, database, sensor manager and receiver that the other methods use.
 */
package com.neusoft.gbzyapp.activity.run;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.util.GBZYTimeThread;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

/**
 * GPS后台服务类
 * 用于后台接收GPS信息，并且存储到本地数据库
 */
public class GBZYGPSService extends Service implements AMapLocationListener,SensorEventListener {

	private String TAG = "GBZYGPSService----------";

	/**
	 * Null until regiterLocation or resetLocationManager runs; regiterLocation uses the null check
	 * so it requests updates only once, and onDestroy sets it back to null.
	 */
	public LocationManagerProxy locationManager;

	/** activity与service 回调接口对象 */
	private ICallback mCallback;

	/**
	 * Replaced on every onStartCommand, which closes the previous instance before opening a new
	 * one.
	 */
	public GBZYDatabaseManager dataBaseManager;
	private long userId;

	/**
	 * Registered on the first onStartCommand only, and unregistered in onDestroy.
	 */
	ServiceBroadcast sReciver;

	private GBZYTimeThread timerThread;
	
	/**
	 * Last fix that passed the filters; it is the reference for checking the next fix and is saved
	 * as the last known position in onDestroy.
	 */
	private AMapLocation aMapLocation;
	private PreferencesUtil preferencesUtil;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Running seconds are wall seconds since startTime, minus paused seconds, plus
				// time carried over from before a restart; e.g. start 1000, now 1100, paused 20,
				// saved 50 gives 1100 - 1000 - 20 + 50 = 130. The value is written to preferences
				// on each message so onStartCommand can reload it as saveTime, then instertStep
				// checks whether a new 30-second step row is due.
				costTime = (int) (System.currentTimeMillis() / 1000) - startTime - pauseTime + saveTime;
				preferencesUtil.put(preferencesUtil.RUN_TOTAL_TIME, costTime).commit();
				if (mCallback != null)
					mCallback.updateLockUI(costTime);
				
			    //瞬时步数
				instertStep();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 此判断用于判断是否记录30秒步数数据，每30秒要插入一条
	 */
	int stepIn30length = 1;

	/**
	 * 跑步前后台判断标示位 true 暂停跑步记录GPS 反之开始跑步记录
	 */
	private boolean isRunPause = true;

	int ts = 5;
	int m = 0;

	public GBZYGPSService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	/**
	 * Makes the service foreground with an ongoing notification (id 10001) whose tap opens
	 * RunActivity.
	 */
	public void setServiceForeground(){
		Notification mNotification = new Notification(R.drawable.icon, "您正在跑步",
				System.currentTimeMillis());
		mNotification.flags=Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(this, getString(R.string.app_name),"您正在跑步", null);
		Intent i= new Intent(this,RunActivity.class);
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent=pendingintent;

		// 把当前 Service 设置为前台服务
		this.startForeground(10001, mNotification);
	}
	//首次跑步开始时间
	int startTime;
	//暂停时的时间戳
	int pausecurTime;
	//当前跑步时间
	int costTime;
	//断点跑步保存时间
	int saveTime;
	/**
	 * Latest step count; it mirrors the "step" preference and is copied into each 30-second step
	 * row.
	 */
	public int temp_step;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private StepDetector2 mStepDetector;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Called on every start command, so each start re-posts the same foreground notification.
		setServiceForeground();
		
		if (sReciver == null) {
			sReciver = new ServiceBroadcast();
			IntentFilter filter = new IntentFilter("com.neusoft.gbzyapp.activity.run.ServiceBroadcast");
			registerReceiver(sReciver, filter);
		}
		
		
    	// Preferences are created here, so setRunPause, setRouteId, reInitStep and onDestroy all
    	// depend on onStartCommand having run.
    	preferencesUtil  = new PreferencesUtil(this, "setting_share", Context.MODE_PRIVATE);
    	//得到上次保存的步数数
    	temp_step = preferencesUtil.getInt("step", 0);
    	// The detector is seeded with the saved count so steps continue from the previous total
    	// instead of restarting at zero.
    	mStepDetector = new StepDetector2(temp_step);
    	
    	//获取传感器管理服务
    	mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    	registerDetector();
		userId = preferencesUtil.getLong("user_id", 0);
		isRunPause = preferencesUtil.getBoolean("isRunPause", true);
		
		if (dataBaseManager != null)
			dataBaseManager.close();
		dataBaseManager = new GBZYDatabaseManager(this);
		dataBaseManager.open();
		// An empty route id is used when no run has been set yet.
		routeId = preferencesUtil.getString("routeId", "");
		//得到持久化时间
		saveTime = preferencesUtil.getInt(preferencesUtil.RUN_TOTAL_TIME, 0);
		startTime = (int)(System.currentTimeMillis() / 1000);
		// Setting the pause mark to now means that, if the service starts paused, a later resume
		// subtracts the whole paused span since this start.
		pausecurTime = (int)(System.currentTimeMillis() / 1000);
		// saveTime already leaves out the pauses so far, so a repeated start counts none again
		pauseTime = 0;
		//第一次初始时间的值一定要用持久化时间
		costTime = saveTime;
		// The timer is created and started once; later start commands reuse it.
		if (timerThread == null) {
			timerThread = new GBZYTimeThread(false, mHandler, 1000, 1);
			timerThread.startThread();
		}
		//刚开始进来时如果是暂停则让线程休眠
		if(isRunPause && timerThread != null && !timerThread.suspendFlag)
			timerThread.suspend();
		// Step rows of type 3 already stored decide the next row index; with 4 stored the index is
		// 5, so the next row waits until costTime reaches 150.
		stepIn30length = dataBaseManager.queryStepListSize(routeId,3)+1;//步数数据类型为3
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Requests AMap fixes from the "lbs" provider every 3000 ms with a 2 m minimum change, and
	 * turns GPS on.
	 */
	public void regiterLocation() {
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);

			// 此方法为每3000ms获取一次位置信息
			locationManager.requestLocationUpdates(
					"lbs", 3000, 2, this);
			
			locationManager.setGpsEnable(true);
		}
	}

	/**
	 * Listens to the accelerometer at game rate; onSensorChanged turns these samples into steps.
	 */
	private void registerDetector() {
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	private void unregisterDetector() {
		mSensorManager.unregisterListener(this);
	}
	
	/**
	 * 每30s记录一个步数点
	 */
	public void instertStep(){
		// A row is due once the elapsed 30-second blocks reach the next index; e.g. index 1 and
		// costTime 30 gives 1 >= 1, so row "1_<routeId>" is written.
		if(costTime/30 >= stepIn30length){
			RouteAnalysis ra = new RouteAnalysis();
			ra.setId(stepIn30length+"_" + routeId);
			ra.setType(3);
			ra.setLength(0);
			ra.setTime(costTime);
			ra.setStep(temp_step);
			ra.setRouteId(routeId);
			long curId = dataBaseManager.insertRouteAnalysis(ra);
			// The index only advances when the insert succeeds, so a failed insert is retried on
			// the next message.
			if(curId >= 0){
				// The index is recomputed from costTime, so a jump skips indexes; e.g. costTime 95
				// writes index 2 and moves on to 4.
				stepIn30length = costTime/30 + 1;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onStartCommand ran, since the receiver, preferences, database and sensor manager
		// are only set up there.
		unregisterReceiver(sReciver);
		//清理是否跑步、双击暂停键的状态
		preferencesUtil.remove("isRunPause");
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		// The last accepted fix is persisted so the app can show it as the last run position.
		if(aMapLocation != null){
			preferencesUtil.put(preferencesUtil.RUN_LASTKNOW_POSITION_LAT, aMapLocation.getLatitude());  //最后跑步的位置
    		preferencesUtil.put(preferencesUtil.RUN_LASTKNOW_POSITION_LNG, aMapLocation.getLongitude());
    		preferencesUtil.commit();
		}
		stopForeground(true);
		if(timerThread != null)
			timerThread.setStop();
		dataBaseManager.close();
		unregisterDetector();
	}

	/**
	 * 重置GPS定位解决手机室内问题
	 */
	public void resetLocationManager() {
		// Drops the current request and re-registers at 2000 ms, which restarts the provider.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		locationManager = LocationManagerProxy.getInstance(this);
		// 此方法为每2000ms获取一次位置信息
		locationManager.requestLocationUpdates(
				"lbs", 2000, 2, this);
		
		locationManager.setGpsEnable(true);
	}



	/**
	 * Left empty; fixes are handled in the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * 定位变化回调，只记录不带城市信息的定位点
	 */
	@Override
	public void onLocationChanged(final AMapLocation arg0) {
			if(arg0 != null){
				// The callback sees every non-null fix, including ones dropped by the checks that
				// follow.
				if(mCallback != null){
					mCallback.locationChange(arg0);
				}
				// Only fixes whose city is null or the text "null" go on to be recorded.
				if(arg0.getCity()!=null && !"null".equals(arg0.getCity())){
					return ;
				}

				//首先判断精度如果超过100米则不做任何数据记录
				if(arg0.getAccuracy() > 100){
					return ;
				}
			// The first call to initFirstVoliad only stores the fix and returns null, so recording
			// needs at least two fixes.
			if(aMapLocation == null){
				aMapLocation = LocationUtil.initFirstVoliad(arg0);
				if(aMapLocation == null){
					return ;
				}
			}
			// An accepted fix becomes the new reference even while paused, but it is only stored
			// and drawn while running.
			if(LocationUtil.checkLocationIsVolid(aMapLocation,arg0) != null){
					aMapLocation = arg0;
					if(!isRunPause)
						insertAndUpdate(aMapLocation);
			}
		}
	}

	/**
	 * 存储和跟新定位信息数据表
	 * @param aMapLocation
	 */
	public void insertAndUpdate(AMapLocation aMapLocation){
		PositionEntity pe = new PositionEntity();
		pe.setLatitude(aMapLocation.getLatitude());
		pe.setLongitutde(aMapLocation.getLongitude());
		pe.setSpide(aMapLocation.getSpeed());
		// The row is stamped with the current wall time and the running seconds at this moment,
		// not with the fix's own time.
		pe.setUpdateTime(System.currentTimeMillis());
		pe.setUserId(userId);
		pe.setStatus(0);
		pe.setRunnerStatus(0);
		pe.setRouteId(routeId);
		pe.setCostTime(costTime);
		pe.setAltitude(aMapLocation.getAltitude());
		dataBaseManager.insertMyPosition(userId, pe);
		if(mCallback != null){
			mCallback.onDrawMapLine(pe);
		}
	}

	/**
	 * Bound clients call getService to reach the public methods such as registerCallback and
	 * setRunPause.
	 */
	public class GpsBinder extends Binder {
		public GBZYGPSService getService() {
			return GBZYGPSService.this;
		}
	}

	/**
	 * Only one listener is held; registerCallback replaces it, and each call site skips the call
	 * when it is null.
	 */
	public interface ICallback {
		void locationChange(AMapLocation arg0);

		void updateLockUI(int costTime);
		
		public void onDrawMapLine(PositionEntity pe);
	}

	private final IBinder mBinder = new GpsBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback cb) {
		mCallback = cb;
	}
	/**
	 * A pause records the moment only if the timer was running, so a repeated pause keeps the
	 * first mark. A resume adds the gap to pauseTime; e.g. a pause at 100 and a resume at 130 add
	 * 30, keeping costTime still across the pause.
	 */
	public void setRunPause(boolean isRunPause){
		this.isRunPause = isRunPause;
		//写到持久化文件中
		preferencesUtil.put("isRunPause", isRunPause);
		preferencesUtil.commit();
		if(isRunPause){//暂停 休眠
			if(timerThread != null && !timerThread.suspendFlag) {
				timerThread.suspend();
				pausecurTime = (int)(System.currentTimeMillis() / 1000);
			}
		}else{//跑步如果线程休眠  就激活
			if(timerThread != null && timerThread.suspendFlag) {
				timerThread.resume();
				if(pausecurTime==0)
					pausecurTime = (int)(System.currentTimeMillis() / 1000);
				pauseTime += (int)(System.currentTimeMillis() / 1000) - pausecurTime;
			}
		}
	}


	/**
	 * 重置跑步数据 时间 总共获取的线路数据 跑步状态
	 */
	public void clearRunStatus(){
		// Resets every time component to zero from now and suspends the timer, so a fresh run
		// restarts at costTime 0.
		pausecurTime = (int)(System.currentTimeMillis() / 1000);  //清理暂停时间
		pauseTime = 0; //清理暂停时间
		costTime = 0; //清理总共用时时间
		saveTime = 0; //清理保存时间
		startTime = (int)(System.currentTimeMillis() / 1000);
		//休眠计时
		if(timerThread != null && !timerThread.suspendFlag) {
			timerThread.suspend();
		}
	}

	/**
	 * Total seconds spent paused since startTime; it is subtracted in the handler's time formula.
	 */
	int pauseTime;
	/**
	 * 开始跑步时初始化时间
	 */
	public void initTime(){
		// Unlike clearRunStatus this keeps saveTime and leaves the timer running or suspended as
		// it is.
		costTime = 0;
		pauseTime = 0;
		pausecurTime = (int)(System.currentTimeMillis() / 1000);
		startTime = (int)(System.currentTimeMillis() / 1000);
	}

	//当前跑步记录Id
	private String routeId;
	/**
	 * Persisted so a restarted service reloads the same route in onStartCommand.
	 */
	public void setRouteId(String routeId){
		this.routeId = routeId;
		//写到持久化文件中
		preferencesUtil.put("routeId", routeId);
		preferencesUtil.commit();
	}
	
	//程序遇到意外中止重新指定传感器初始值
	public void reInitStep(){
		// Rebuilds the detector from the saved step count, replacing the one created in
		// onStartCommand.
		mStepDetector = new StepDetector2(preferencesUtil.getInt("step", 0));
	}
	
	/**
     * 接收广播
     */
	class ServiceBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent mIntent) {
			// A missing "cmd" extra reads as 0, so such an intent also resets. The pause is set
			// first so its mark is taken before clearRunStatus resets the times, then the saved
			// step count is removed.
			int cmd = mIntent.getIntExtra("cmd", 0);
			switch (cmd) {
			case 0:
				setRunPause(true);
				clearRunStatus();
				preferencesUtil.remove("step");
				break;
			}

		}
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Samples are ignored while paused, so the detector only counts steps during running time.
		if(!isRunPause){
			int t = mStepDetector.getSteps(event);
			// Preferences are written only when the count changes, not on every sensor sample.
			if(temp_step != t){//不相同保存到持久化
				preferencesUtil.put("step", t).commit();
				temp_step = t;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
