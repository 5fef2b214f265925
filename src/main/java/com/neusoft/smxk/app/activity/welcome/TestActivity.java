/*
 * Debug screen with four buttons that exercise the local run-record database and the run-upload
 * API. onCreate binds the buttons, opens the record database and sets date to the first second of
 * today, and onClick dispatches on the view id. Upload replies come back through mHandler as
 * message codes 2001 and 2002, and a confirmed upload marks the route as uploaded in recordDb.
 */
package com.neusoft.smxk.app.activity.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.entity.api.InsertRouteInfo;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener{
	List<RouteInfoEntity> runData;
	GBZYApplication gApp;
	/**
	 * Runs on the thread that created the activity; msg.obj is expected to be a MessageObject
	 * wrapping an InsertRouteInfo reply.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			// 安卓上传跑步数据
			case 2001: {
				MessageObject<InsertRouteInfo> msgObj = (MessageObject<InsertRouteInfo>)msg.obj;
				InsertRouteInfo routeInfo1 = msgObj.getData();
				// Any status other than 1 is handled here: a non-empty message means the local
				// record is marked uploaded without resending, otherwise the first entry of
				// runData is sent again with a 2002 reply.
				if(routeInfo1.getStatus()!= 1){
					if(routeInfo1.getMessage()!=null && !"".equals(routeInfo1.getMessage())){ // 不需要再次上传直接更新记录状态
						int p = recordDb.updateRunRecordWithUploadSuccess(routeInfo1.getRouteId());
						System.err.println("routeInfo1.getRouteId()----"+routeInfo1.getRouteId()+"---update---"+p+"----msg ---"+routeInfo1.getMessage());
					}else{
						gApp.instanceApi(TestActivity.this).insertRuninfo(runData.get(0).getRouteId(), runData.get(0).getRuninfo(), 
								Message.obtain(mHandler, 2002));
					}
				}
				break;
			}
				
				case 2002: {
					MessageObject<InsertRouteInfo> msg1 = (MessageObject<InsertRouteInfo>)msg.obj;
					InsertRouteInfo routeInfo2 = msg1.getData();
					// Only status 0 counts as success for the resend; any other status leaves the
					// local record as it was.
					if(routeInfo2.getStatus()==0){
						int p = recordDb.updateRunRecordWithUploadSuccess(routeInfo2.getRouteId());
						System.err.println("routeInfo1.getRouteId()----"+routeInfo2.getRouteId()+"---update---"+p);
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_);
		gApp = (GBZYApplication) this.getApplication();
		
		Button add = (Button)findViewById(R.id.add_record);
		Button add_day = (Button)findViewById(R.id.add_day);
		Button copy = (Button)findViewById(R.id.copy);
		Button go = (Button)findViewById(R.id.go_to);
		add.setOnClickListener(this);
		go.setOnClickListener(this);
		add_day.setOnClickListener(this);
		copy.setOnClickListener(this);
		// recordDb and date are set here before any click can arrive, and the go_to branch reads
		// recordDb.
		recordDb = GBZYApplication.getInstance().initRecordDb();
		date = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_day:
			addDay();
			break;
		case R.id.copy:
			testData();
			break;
		case R.id.add_record:
			addRecord();
			break;
		case R.id.go_to:
			// Overwrites the value of date computed in onCreate with this fixed one, so later
			// reads of the field see it.
			date = 1409241600;
			DayRecordEntity s = recordDb.quaryDayRecordByDate(date);
			System.out.println(s.getRecordList().size());
			break;
		default:
			break;
		}
	}
	
	//安卓上传跑步数据
	public void uploadRunInfo(){
		RouteInfoEntity re = recordDb.querRouteInfoByRouteId("40822104905107695");
		System.err.println("routeId---"+re.getRouteId()+"-------"+runData.size());
		// The reply arrives as code 2002, so only the status-0 branch of mHandler handles it.
		gApp.instanceApi(TestActivity.this).insertRuninfo(re.getRouteId(), re.getRuninfo(), 
				Message.obtain(mHandler, 2002));
	}
	
	long date;
	/**
	 * Seconds in one day: 24*60*60 = 86400, computed in long arithmetic.
	 */
	long dayTime = (long)24*60*60;
	GBZYRecordDBManager recordDb;
	public void addDay(){
	}
	public void addRecord(){
	}
	public void testData(){
		// Copies step data into the user database for the fixed id passed here.
		GBZYRecordDBManager.copyStepDataToUserDB(this, 10086L);
	}
}
