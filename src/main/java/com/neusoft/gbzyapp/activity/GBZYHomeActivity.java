/*
 * Home menu screen: each tile click opens its screen, and most clicks also log an analytics event.
 * On creation it ties the push alias to the stored user id and starts an update check when online.
 * When no user is logged in it clears three stored account keys. It then rebuilds unbacked sport
 * records, queried by the current day's start time, into day records and uploads those one request
 * at a time. uploadRecord sends the head of dayTemp; mHandler, on each reply, marks success, drops
 * the head and calls uploadRecord again until the list is empty. mHandler also receives the
 * participation check started from the top image.
 */
package com.neusoft.gbzyapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.Competition.CompetitionMainActivity;
import com.neusoft.MicroRun.activity.RunningTogether.RunningTogetherActivity;
import com.neusoft.gbzyapp.activity.personalInfor.GBZYPersonActivityManager;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.activity.run.RunningActivityManager;
import com.neusoft.gbzyapp.activity.runFriendsRecord.GBZYFriendsA_Z_Activity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.entity.api.IsAttendAct;
import com.neusoft.gbzyapp.entity.api.SearchGefriend;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxActivityInfoActivity;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxGroupInfoActivity;
import com.neusoft.gbzyapp.util.CheckUpdateAsync;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.activity.settings.SmxkSettingsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * 首页
 */
public class GBZYHomeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "GBZYHomeActivity";
	private LinearLayout icon_home_menu_competition_Layout;
	private LinearLayout icon_home_menu_run_Layout;
	private LinearLayout icon_home_menu_weipao_Layout;
	private LinearLayout icon_home_menu_runtogether_Layout;
	private LinearLayout icon_home_menu_runfriends_Layout;
	private LinearLayout icon_home_menu_setting_Layout;
	private GBZYApplication gApp;
	private ImageView icon_ms_home_ImageView;
	/**
	 * Re-read from preferences in onCreate, in onResume and before each click that needs it, so it
	 * follows log-in changes made on other screens; 0 means no user.
	 */
	private long myUserId = 0;
	private String nickName;
	/**
	 * True for 2000 ms after the first back press; a second press within that window exits.
	 */
	private boolean isExit = false;
	/**
	 * Message code for upload replies. Its value 0 stays apart from codes 4 and 10, which mHandler
	 * also handles.
	 */
	private final int UPLOADDAYRECORD_CMD = 0;
	private NEUSOFTButton icon_gy_answer_ImageView;
	GBZYRecordDBManager recordDb;
	/**
	 * Queue of day records still to upload. uploadRecord reads its head and mHandler removes it
	 * after each reply.
	 */
	List<DayRecordEntity> dayTemp;
	public final long ONEDAY_TIME_S = 24 * 60 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		mContext = this;
		gApp = (GBZYApplication) getApplication();
		myUserId = preferencesUtil.getLong("user_id", 0);
		nickName = preferencesUtil.getString(preferencesUtil.USERNAME, " ");
		// recordDb must exist before uploadDayRecordWithNoBackUp runs at the end of onCreate.
		recordDb = gApp.initRecordDb();
		// 友盟sdk
		MobclickAgent.onEvent(this, "MinShengMainPage");// 主页面

		// Uses the base class's userId, loaded in super.onCreate; with no user (0) no alias is
		// set.
		if (0 != userId)
			JPushInterface.setAliasAndTags(getApplicationContext(),
					String.valueOf(userId), null, null);
		checkVersion();
		// initView must run before setListener, which sets listeners on the views it finds.
		initView();
		setListener();
		if (myUserId == 0) {
			preferencesUtil.remove("msStatus");
			preferencesUtil.remove("msBankAccountNumber");
			preferencesUtil.remove("msBankAccountName");
			preferencesUtil.commit();
		}
		uploadDayRecordWithNoBackUp();
	}

	// 按两次退出
	@Override
	public void onBackPressed() {
		// Example: presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s just show the toast
		// twice, because the delayed runnable reset the flag at 2 s.
		if (!isExit) {
			isExit = true;
			showMessage("再按一次退出程序", 0);
			// 利用handler延迟发送更改状态信息
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Each of the three activity managers is told to pop all its activities before this
			// one finishes.
			GBZYPersonActivityManager.getPersonManager().popAllActivity();
			RunningActivityManager.getInstance().popAllActivity();
			GBZYApplication.getInstance().activityManager.popAllActivity();
			finish();
		}
	}

	private void checkVersion() {
		// The flag is reset before the check; with no network CheckUpdateAsync is not started and
		// the flag stays false.
		GBZYApplication.getInstance().setUpdateFlag(false);
		if (GbzyTools.getInstance().hasNetwork(mContext)) {
			new CheckUpdateAsync(mContext).execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each return to this screen, e.g. after logging in or out elsewhere.
		myUserId = preferencesUtil.getLong("user_id", 0);
	}

	/* 初始化控件 */
	public void initView() {
		// 竞赛
		icon_home_menu_competition_Layout = (LinearLayout) findViewById(R.id.icon_home_menu_competition_Layout);
		// 跑步
		icon_home_menu_run_Layout = (LinearLayout) findViewById(R.id.icon_home_menu_run_Layout);
		// 微跑
		icon_home_menu_weipao_Layout = (LinearLayout) findViewById(R.id.icon_home_menu_weipao_Layout);
		// 跑团厅
		icon_home_menu_runtogether_Layout = (LinearLayout) findViewById(R.id.icon_home_menu_runtogether_Layout);
		// 跑友圈
		icon_home_menu_runfriends_Layout = (LinearLayout) findViewById(R.id.icon_home_menu_runfriends_Layout);
		// 设置
		icon_home_menu_setting_Layout = (LinearLayout) findViewById(R.id.icon_home_menu_setting_Layout);
		icon_ms_home_ImageView = (ImageView) findViewById(R.id.icon_ms_home_ImageView);
		icon_gy_answer_ImageView = (NEUSOFTButton) findViewById(R.id.icon_gy_answer_ImageView);

	}

	/* 初始化监听器 */
	private void setListener() {
		icon_ms_home_ImageView.setOnClickListener(this);
		// 竞赛
		icon_home_menu_competition_Layout.setOnClickListener(this);
		// 跑步
		icon_home_menu_run_Layout.setOnClickListener(this);
		// 跑团厅
		icon_home_menu_runtogether_Layout.setOnClickListener(this);
		// 跑友圈
		icon_home_menu_runfriends_Layout.setOnClickListener(this);
		// 设置
		icon_home_menu_setting_Layout.setOnClickListener(this);
		// 微跑
		icon_home_menu_weipao_Layout.setOnClickListener(this);

		icon_gy_answer_ImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到跑步页面，判断是否要跳转到指引页面
		case R.id.icon_home_menu_run_Layout:
			// A stored false, or no stored value, opens RunActivity; true opens
			// RunHistoryActivity. Both use REORDER_TO_FRONT, so an existing instance is brought
			// forward instead of a second one started.
			boolean ifFirstRun = preferencesUtil.getBoolean(
					preferencesUtil.IS_FIRST_RUN, false);
			if (!ifFirstRun) {
				Intent intentGoRun = new Intent(this, RunActivity.class);
				intentGoRun.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentGoRun);
			} else {
				Intent runIntent = new Intent(this, RunHistoryActivity.class);
				runIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(runIntent);
			}
			// The slide transition applies to whichever screen was started.
			this.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			MobclickAgent.onEvent(this, "Running");
			break;
		// 跳转到跑团厅页面
		case R.id.icon_home_menu_runtogether_Layout:
			MobclickAgent.onEvent(this, "RunningTogether");
			GbzyTools.getInstance().startActivity(this,
					RunningTogetherActivity.class, null);
			break;
		// 跑友圈
		case R.id.icon_home_menu_runfriends_Layout:
			MobclickAgent.onEvent(this, "RunningFriends");
			GbzyTools.getInstance().startActivity(this,
					GBZYFriendsA_Z_Activity.class, null);

			break;
		// 首页赛事菜单
		case R.id.icon_home_menu_competition_Layout:
			MobclickAgent.onEvent(this, "Events");
			GbzyTools.getInstance().startActivity(this,
					CompetitionMainActivity.class, null);
			break;
		case R.id.icon_home_menu_weipao_Layout:
			// 获取用户userID
			myUserId = preferencesUtil.getLong("user_id", 0);
			nickName = preferencesUtil.getString(preferencesUtil.USERNAME, " ");
			Bundle myInfoExtra = new Bundle();
			myInfoExtra.putString("userName", nickName);
			myInfoExtra.putLong("userId", myUserId);
			myInfoExtra.putString("imageId", ConstValue.getInstances().IMAGE_URL);
			GbzyTools.getInstance().startActivity(this, PersonalActivity.class, myInfoExtra);
			break;
		case R.id.icon_home_menu_setting_Layout:
			MobclickAgent.onEvent(this, "PersonalSettings");
			GbzyTools.getInstance().startActivity(this,
					SmxkSettingsActivity.class, null);
			break;
		// 微赛赛事
		case R.id.icon_ms_home_ImageView:
			myUserId = preferencesUtil.getLong("user_id", 0);
			// Only logged-in users query participation. The reply comes back to mHandler with what
			// 10 and goes on to updateUI.
			if (myUserId != 0) {
				gApp.instanceApi(this).isAttendAct(myUserId,
						Message.obtain(mHandler, 10), true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 运动记录上传
	 */
	public void uploadDayRecordWithNoBackUp() {
		// The first second of the current day as computed by DateUtil; both queries below use it.
		long date = DateUtil
				.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		List<List<RecordEntity>> temp = recordDb
				.quaryAllRecordWithOutBackUpByDateFromDb(date);
		// Each inner list is one group of unbacked records. insertDayRecordFromLocal builds a day
		// record from it with the goal calories, and that record's date is then passed to
		// deleteRecordWithBackUpToDayRecord.
		for (List<RecordEntity> list : temp) {// 重新保存未备份的日运动，同时更新日运动距离
			DayRecordEntity dayRecord = recordDb.insertDayRecordFromLocal(list,
					preferencesUtil.getGoalCalori());
			recordDb.deleteRecordWithBackUpToDayRecord(dayRecord.getDate());// 删除日运动
		}
		// Queried only after the loop above has rewritten the day records.
		dayTemp = recordDb.quaryAllDayRecordWithNoBackUpByDate(date);
		// 执行未备份的上传记录
		uploadRecord(dayTemp);
	}

	/*
	 * 用户运动备份
	 */
	public void uploadRecord(List<DayRecordEntity> dayTemp) {
		// A null or empty list ends the chain without sending a request.
		if (dayTemp != null && dayTemp.size() > 0) {
			DayRecordEntity de = dayTemp.get(0);
			MessageObject msgObj = new MessageObject();
			// The date travels in obj1 so uploadeUI can mark that same day as uploaded when the
			// reply arrives.
			msgObj.setObj1(de.getDate());
			gApp.instanceApi(mContext).uploadDayRecord(userId, de.getDate(),
					new ByteArrayInputStream(de.getData()),
					Message.obtain(mHandler, UPLOADDAYRECORD_CMD, msgObj));
		}
	}

	/**
	 * Field initialisers run before onCreate, so this handler exists before the first upload or
	 * click uses it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 4 only prints the number of strangers in a friend-search result.
			case 4:
				MessageObject<SearchGefriend> sf = (MessageObject<SearchGefriend>) msg.obj;
				System.out.println(sf.getData().getStranger().size() + "-----");
				break;
			case 10:
				MessageObject<IsAttendAct> msgObj = (MessageObject<IsAttendAct>) msg.obj;
				// A null obj skips the screen change.
				if (msgObj != null)
					updateUI(msgObj.getData());
				break;
			// 运动记录上传
			case UPLOADDAYRECORD_CMD:
				// The head is removed whatever the status, so a day that failed is not retried in
				// this chain and the next day starts. A failed request comes back with no obj.
				if (msg.obj != null)
					uploadeUI((MessageObject) msg.obj);
				// Example: three pending days give three requests in sequence. After the third
				// reply the list is empty and uploadRecord sends nothing.
				dayTemp.remove(0);
				uploadRecord(dayTemp);
				break;
			default:
				break;
			}
		}

	};

	// 验证跑团的UI更新
	public void updateUI(IsAttendAct isAttend) {
		Bundle b;
		// Status 0 opens the group info screen with the event id as activityId plus the group id.
		// Status 2 opens the activity info screen with flag 1. Any other status does nothing.
		switch (isAttend.getStatus()) {
		case 0:
			b = new Bundle();
			b.putLong("activityId", isAttend.getEventId());
			b.putLong("groupId", isAttend.getGroupId());
			GbzyTools.getInstance().startActivity(this,
					GbcyxGroupInfoActivity.class, b);
			break;
		case 2:
			b = new Bundle();
			b.putInt("flag", 1);
			GbzyTools.getInstance().startActivity(this,
					GbcyxActivityInfoActivity.class, b);
			break;

		default:
			break;

		}

	}

	public void uploadeUI1(MessageObject result) {

		ResponseEntity responseEntity = (ResponseEntity) result.getResponse();

		switch (responseEntity.getStatus()) {
		// 接口调用成功
		case 0:
			long eventId = (Long) result.getObj1();
			break;

		default:
			break;
		}
	}

	// 运动备份
	private void uploadeUI(MessageObject result) {
		// Only status 0 marks the day as uploaded, using the date that uploadRecord stored in
		// obj1. Any other status leaves the day record unmarked.
		ResponseEntity responseEntity = (ResponseEntity) result.getResponse();
		switch (responseEntity.getStatus()) {
		// 接口调用成功
		case 0:
			long date = (Long) result.getObj1();
			recordDb.updateDayRecordWithUploadSuccess(date);
			break;

		default:
			break;
		}
	}
}
