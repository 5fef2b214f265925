/*
 * Uploads locally stored route records and daily records to the server one item at a time, where
 * each Handler reply triggers the next request. runData and dayTemp act as queues: the head is
 * sent, and it is removed only when a reply arrives with a non-null obj. On a null reply the queue
 * is reset so the next start reloads it from the database. The intent's "flag" extra picks the
 * path: a route queue that empties moves on to the day queue, and the day queue ends by
 * broadcasting UPLOAD_SECCUSS. Before the day queue is read, backUpDayRecord folds raw records
 * into day records.
 */
package com.neusoft.gbzyapp.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.entity.api.InsertRouteInfo;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

import java.io.ByteArrayInputStream;
import java.util.List;

public class UploadRecordDataService extends Service {
	/**
	 * Broadcast action sent by uploadRecord whenever the day queue is empty, including when there
	 * was nothing to upload.
	 */
	public static final String UPLOAD_SECCUSS = "com.neusoft.gbzyapp.service.UploadRecordDataService";
	/**
	 * The dialog is built once and reused until dismssDialog clears it; the view inflated on later
	 * calls is not attached.
	 */
	public void showProgressDialog(Context context) {
		View view = GBZYApplication.getInstance().inflater.inflate(R.layout.load, null);
		if (getResourceDialog == null) {
			getResourceDialog = new Dialog(context,
					R.style.FullScreenDialog);
			getResourceDialog.setContentView(view);
			getResourceDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			TextView tv = (TextView)view.findViewById(R.id.loadText);
			tv.setText("正在上传...");
		}
		getResourceDialog.show();
	}

	/**
	 * Setting the field to null makes the next showProgressDialog build a new dialog.
	 */
	public void dismssDialog() {
		if (getResourceDialog != null) {
			getResourceDialog.dismiss();
			getResourceDialog = null;
		}
	}

	private Dialog getResourceDialog;
	GBZYApplication gApp;
	/**
	 * Holds the flag of the latest start; the handler shows the failure toast only when it is 3.
	 */
	int flag = -1;

	PreferencesUtil preferencesUtil;
	GBZYRecordDBManager recordDb1;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("-------onCreate----------");
		gApp = (GBZYApplication) getApplication();
		preferencesUtil = new PreferencesUtil(this, "setting_share",Context.MODE_PRIVATE);

	}

	private long userId;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("-------onStartCommand----------");
		// Read on every start, with 0 meaning no logged-in user; uploadDayRecordWithNoBackUp then
		// only builds day records and skips the upload.
		userId = preferencesUtil.getLong("user_id", 0);
		if (intent != null) {
			flag = intent.getIntExtra("flag", -1);
			switch (flag) {
			case 0:

				if (userId == 0) {
					//未登录只备份数据
					uploadDayRecordWithNoBackUp();
				} else {
					//登录上传所有数据
					uploadDataFromLocal(false);
				}
				break;
			case 1:
				uploadRunInfoWithNoBackUp();
				break;
			case 2:
				uploadDayRecordWithNoBackUp();
				break;
			// uploadDataFromLocal(true) only sends the first route request, so backUpDayRecord
			// runs right away, before any reply arrives.
			case 3:
				//登录上传所有数据备份当天数据
				uploadDataFromLocal(true);
				backUpDayRecord();
				break;
			case 4:
				//备份当地数据
				backUpDayRecord();
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Day records go first here; uploadRunInfo also reaches the day upload on its own once the
	 * route queue is empty.
	 */
	public void uploadDataFromLocal() {
		uploadDayRecordWithNoBackUp();
		uploadRunInfoWithNoBackUp();
	}
	public void uploadDataFromLocal(boolean isShowLoading) {
		if (isShowLoading) {
			showProgressDialog(getApplicationContext());
		}

		uploadRunInfoWithNoBackUp();
	}
	List<RouteInfoEntity> runData;

	public void uploadRunInfoWithNoBackUp() {
		if (runData != null && runData.size() > 0) {
			// A reply for the head of runData is still pending, so that chain carries on.
			return;
		}
		// Loads the route records not yet backed up as a new queue.
		runData = GBZYApplication.getInstance().initRecordDb().querRouteInfoWithoutBackUp();
		uploadRunInfo();
	}

	/**
	 * Sends only the head of runData; the reply comes back as what 2001, and the handler removes
	 * the head and calls this again.
	 */
	public void uploadRunInfo() {
		if (runData != null && runData.size() > 0) {
			RouteInfoEntity re = runData.get(0);
			System.err.println("routeId---" + re.getRouteId() + "-------"
					+ runData.size());
			gApp.instanceApi(UploadRecordDataService.this).insertRouteInfo(
					re.getRouteId(), re.getRouteInfo(), re.getRouteLatlng(),
					re.getStepByte(),
					Message.obtain(mHandler, 2001),
					false);
		} else {
			// An empty route queue hands over to the day-record chain.
			uploadDayRecordWithNoBackUp();
		}
	}

	List<DayRecordEntity> dayTemp;

	/**
	 * Groups the not-yet-backed-up records for the date, turns each group into a day record using
	 * the goal calories, then deletes that day's raw records and cached steps; this all runs
	 * synchronously.
	 */
	public void backUpDayRecord() {
		final long date = DateUtil.getDateFirstSecondByCurrentTime(System
				.currentTimeMillis());
		List<List<RecordEntity>> temp = GBZYApplication.getInstance().initRecordDb()
				.quaryAllRecordWithOutBackUpByDateFromDb(date);
		for (List<RecordEntity> list : temp) {
			DayRecordEntity dayRecord = GBZYApplication.getInstance().initRecordDb()
					.insertDayRecordFromLocal(list,
							preferencesUtil.getGoalCalori());
			GBZYApplication.getInstance().initRecordDb().deleteRecordWithBackUpToDayRecord(
					dayRecord.getDate());
			GBZYApplication.getInstance().initRecordDb().deleteCacheStepBackUpToDayRecord(
					dayRecord.getDate());
		}
	}

	public void uploadDayRecordWithNoBackUp() {
		final long date = DateUtil.getDateFirstSecondByCurrentTime(System
				.currentTimeMillis());
		
		// Runs the backup first so that day records just built are included in the queue read
		// below.
		backUpDayRecord();
		
		if(userId!= 0) {
			if (dayTemp != null && dayTemp.size() > 0) {
				// A reply for the head of dayTemp is still pending, so that chain carries on.
				return;
			}
			dayTemp = GBZYApplication.getInstance().initRecordDb().quaryAllDayRecordWithNoBackUpByDate(
					date);
		
			uploadRecord(dayTemp);
		}else{
			dismssDialog();
		}
		
	}

	/**
	 * The date in obj1 comes back with the reply, so uploadeUI knows which day record to mark as
	 * uploaded.
	 */
	public void uploadRecord(List<DayRecordEntity> dayTemp) {
		if (dayTemp != null && dayTemp.size() > 0) {
			DayRecordEntity de = dayTemp.get(0);
			System.err.println("uploadRecord---" + de.getDate() + "-------"
					+ dayTemp.size());
			MessageObject msgObj = new MessageObject();
			msgObj.setObj1(de.getDate());

			gApp.instanceApi(UploadRecordDataService.this).uploadDayRecord(
					userId,
					de.getDate(),
					new ByteArrayInputStream(de.getData()),
					Message.obtain(mHandler,
							0, msgObj));

		} else {
			sendBroadcast(new Intent(UPLOAD_SECCUSS));
			dismssDialog();
		}
	}

	private final int UPLOADDAYRECORD_CMD = 0;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// A null obj on a route reply means the request failed; runData is cleared so the next
			// start reloads it instead of returning early.
			if (msg.obj == null && (msg.what == 2001 || msg.what == 2002)) {
				// The route chain stops here, so the next start loads the queue again.
				runData = null;
			}
			switch (msg.what) {
			case 0: //上传每日记录
				if(msg.obj!= null){
				// The head is removed whatever status the server returned; only status 0 marks the
				// record as uploaded in uploadeUI.
				uploadeUI((MessageObject) msg.obj);
				
				dayTemp.remove(0);
				uploadRecord(dayTemp);
				}else{
					// The day chain stops here, so the next start loads the queue again.
					dayTemp = null;
					dismssDialog();
					if (flag == 3) {
						Toast.makeText(getApplicationContext(), "上传失败...",
								Toast.LENGTH_SHORT).show();
					
					}
				}
				break;
			case 2001: //上传路线
				
				if(msg.obj!= null){
					MessageObject<InsertRouteInfo> msgObj = (MessageObject<InsertRouteInfo>) msg.obj;
						InsertRouteInfo routeInfo = msgObj.getData();
						// Status 1 moves on to the next route; any other status sends the run info
						// for the same head as what 2002, and the head stays queued until that
						// reply.
						if (routeInfo.getStatus() == 1) {
							runData.remove(0);
							uploadRunInfo();
				
						} else if (routeInfo.getMessage() == null|| "".equals(routeInfo.getMessage())) {
								if (runData.size() > 0) {
								gApp.instanceApi(UploadRecordDataService.this)
								.insertRuninfo(
								runData.get(0).getRouteId(),
								runData.get(0).getRuninfo(),
								Message.obtain(mHandler,
								2002));
								}
				
								}else{
									// Same request as the branch above; this branch only logs the
									// server message as well.
									System.err.println("routeInfo1.getRouteId()----"+routeInfo.getRouteId()+"---update-------msg ---"+routeInfo.getMessage());
									if (runData.size() > 0) {
										gApp.instanceApi(UploadRecordDataService.this)
										.insertRuninfo(
										runData.get(0).getRouteId(),
										runData.get(0).getRuninfo(),
										Message.obtain(mHandler,
										2002));
										}
							}
									
				}else{
					dismssDialog();
					if (flag == 3) {
			
						Toast.makeText(getApplicationContext(), "上传失败...",
								Toast.LENGTH_SHORT).show();
					
					}
				}
				
				break;
			case 2002: //上传轨迹
				if(msg.obj!= null){
					MessageObject<InsertRouteInfo> msgObj = (MessageObject<InsertRouteInfo>) msg.obj;
					InsertRouteInfo routeInfo1 = msgObj.getData();
					// Only status 0 marks the route as uploaded, but the head is removed and the
					// chain continues for any non-null reply.
					if (routeInfo1.getStatus() == 0) {
						int p =	GBZYApplication.getInstance().initRecordDb().updateRunRecordWithUploadSuccess(routeInfo1.getRouteId());
				      System.err.println("routeInfo1.getRouteId()----"+routeInfo1.getRouteId()+"---update---"+p);
					}
				
					
				
					runData.remove(0);
					uploadRunInfo();
				}else{
					dismssDialog();
					if (flag == 3) {
			
						Toast.makeText(getApplicationContext(), "上传失败...",
								Toast.LENGTH_SHORT).show();
					
					}
				}
				
				break;
			}
		}
	};

	/**
	 * Casts the response to ResponseEntity and obj1 to Long; only status 0 updates the day record
	 * for that date.
	 */
	private void uploadeUI(MessageObject result) {
		System.out.println("------uploadeUI--"+((ResponseEntity)result.getResponse()).getStatus());
		switch (((ResponseEntity)result.getResponse()).getStatus()) {
		case 0:
			long date = (Long) result.getObj1();
			GBZYApplication.getInstance().initRecordDb().updateDayRecordWithUploadSuccess(date);
			break;
		}
	}

}
