/*
 * Counts steps in the background from the accelerometer. A step counts when the squared
 * acceleration magnitude exceeds 125 and more than 400 ms have passed since the last counted step,
 * and the running count is mirrored into preferences. A check on sensor events every 300 seconds
 * writes a window of 100 or more steps to the record database as a type 3 entry with calories and
 * distance, then restarts the count; smaller counts carry over. When that check finds the day has
 * changed, leftover steps are saved as cached steps for the old day and counting restarts.
 * onDestroy saves any remainder the same way, then clears the stored count.
 */
package com.neusoft.gbzyapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;

/**
 * 用途：记录步数
 */
public class RecordStepService extends Service implements SensorEventListener {
	private Sensor mSensor; // 传感器实例，加速度传感器
	/**
	 * Milliseconds of the last counted step; it starts at 0, so the first reading above the
	 * threshold always counts.
	 */
	private long lastTime;
	/**
	 * In seconds; marks where the current step window began and decides the date of the saved
	 * record.
	 */
	private long startTime; // 开始时间
	/**
	 * In seconds; the 300-second save check measures from here.
	 */
	private long cacheStartTime; // 缓存开始时间
	public GBZYRecordDBManager dataBaseManager;
	private SensorManager mSensorManager;// 传感器管理实例

	/**
	 * Compared with the squared magnitude x²+y²+z², not the magnitude itself; 125 is about 11.2
	 * m/s² squared, just above gravity's 9.8.
	 */
	private double moduleCache = 125; // 阀值
	/**
	 * Re-read from preferences on each start, so a count written before the service went away
	 * without onDestroy is picked up again.
	 */
	public int mStep = 0; // 步数变量
	public PreferencesUtil preferencesUtil;
	/**
	 * Preferences key for the live count; it is written on every step and reset to 0 after each
	 * save.
	 */
	public static final String STEP_SERVICE_PRE = "recordstepservice_step";
	/**
	 * Sent after each counted step; the insert action below is sent after each window is written
	 * to the database.
	 */
	public static final String ACTION_STEP_CHANGED = "intent.action.run.steps.changed";
	public static final String ACTION_STEP_INSERT = "intent.action.run.steps.insert";

	@Override
	public void onCreate() {
		super.onCreate();
		preferencesUtil = new PreferencesUtil(this, "setting_share", Context.MODE_PRIVATE);
		// Both times start at creation and are in seconds, not milliseconds.
		startTime = System.currentTimeMillis() / 1000;
		cacheStartTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dataBaseManager = GBZYApplication.getInstance().initRecordDb();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Each start replaces the in-memory count with the stored one.
		mStep = preferencesUtil.getInt(STEP_SERVICE_PRE, 0);
		registerDetector();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 注册传感器
	 */
	private void registerDetector() {
		// SENSOR_DELAY_GAME delivers frequent readings; the counting rate is limited by the 400 ms
		// gap, not by this delay.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterDetector() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onDestroy() {
		unregisterDetector();
		// A count from 1 to 99 is too small for insertDB, so it is saved with insertCacheSteps
		// under today's date; 100 or more is left for insertDB.
		if (mStep < 100 && mStep > 0) {
			try {
				GBZYApplication.getInstance().initRecordDb().insertCacheSteps(mStep, DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		insertDB();
		// Clears the stored count so the next start begins from zero.
		preferencesUtil.put(STEP_SERVICE_PRE, 0).commit();
		super.onDestroy();
	}

	/**
	 * 保存数据
	 * 
	 * @return 是否已写入数据库
	 */
	private boolean insertDB() {
		boolean insertStatues = false;
		// Below 100 steps nothing is written, and the count keeps growing into the next window.
		if (mStep >= 100) {
			RecordEntity entity = new RecordEntity();
			entity.setType(3);
			entity.setStartTime(startTime);
			entity.setEndTime(System.currentTimeMillis() / 1000);
			entity.setStep(mStep);
			try {
				// hightNo is divided by 100 for the calorie call (the default 170 becomes 1.7) but
				// is passed whole to the distance call; the defaults when unset are 170 and 60.
				entity.setCalori(CaloriUtil.getWalkCalori(mStep, preferencesUtil.getInt("hightNo", 170) / (double) 100, preferencesUtil.getInt("weightNo",
						60)));
				entity.setMileage(LenthUtil.getLenthFromStep(mStep, preferencesUtil.getInt("hightNo", 170)));
			} catch (Exception e) {
				e.printStackTrace();
				// If either calculation throws, calories fall back to 10 and mileage is left
				// unset.
				entity.setCalori(10);
			}
			// Dated by the day the window started in, so steps from before midnight stay on that day.
			entity.setDate(DateUtil.getDateFirstSecondByCurrentTime(startTime * 1000));
			GBZYApplication.getInstance().initRecordDb().insertRecord(entity);
			// Restarts the 300-second timer; onSensorChanged moves startTime after a successful
			// insert.
			cacheStartTime = System.currentTimeMillis() / 1000;
			mStep = 0;
			preferencesUtil.put(STEP_SERVICE_PRE, 0).commit();
			insertStatues = true;
		}
		return insertStatues;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent sensorEvent) {
		Sensor sensor = sensorEvent.sensor;
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = sensorEvent.values[0];
			float y = sensorEvent.values[1];
			float z = sensorEvent.values[2];
			// The squared magnitude avoids a square root; at rest it is about 96 (9.8²), below the
			// threshold of 125.
			double module = x * x + y * y + z * z;
			// The 400 ms gap is checked before the threshold, so at most 2.5 steps per second can
			// count; a reading 300 ms after a step is ignored even if it is strong.
			long actualTime = System.currentTimeMillis();
			// 计步
			if (actualTime - lastTime > 400) {
				if (module > moduleCache) {
					mStep++;
					preferencesUtil.put(STEP_SERVICE_PRE, mStep).commit();
					lastTime = actualTime;
					sendBroadcast(new Intent(ACTION_STEP_CHANGED));
				}
			}
			// 存数据库
			if (System.currentTimeMillis() / 1000 - cacheStartTime >= 300) {
				// Checked only when a sensor reading arrives. The window start moves only after a
				// successful insert, so a window under 100 steps keeps its original start and
				// date.
				if (insertDB()) {
					sendBroadcast(new Intent(ACTION_STEP_INSERT));
					startTime = System.currentTimeMillis() / 1000;
				}
				// Runs after the save attempt, so a window of 100 or more steps is recorded before
				// a day change clears the count.
				resetByChangeNextDay();
				// The timer restarts whether or not anything was written.
				cacheStartTime = System.currentTimeMillis() / 1000;
			}
		}
	}

	/**
	 * 用途：跨天时重置计步
	 */
	public void resetByChangeNextDay() {
		// Compares the day key of the window start with today's; both are the first second of
		// their day.
		long start = DateUtil.getDateFirstSecondByCurrentTime(startTime * 1000);
		long currTime = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		if (start != currTime) {
			if (mStep > 0) {
				try {
					// Leftover steps are stored under the first second of the day they were
					// counted in, before this check reached the new day.
					GBZYApplication.getInstance().initRecordDb().insertCacheSteps(mStep, start);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			unregisterDetector(); // 反注册
			mStep = 0;
			// 开始注册
			registerDetector();
			// A new window starts now, so later checks compare against the new day.
			startTime = System.currentTimeMillis() / 1000;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
