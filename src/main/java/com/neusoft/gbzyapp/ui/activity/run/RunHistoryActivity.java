/*
 * Activity that shows running history in day, week or month mode, with one fragment per mode under
 * a shared title bar and summary area. Each onStart restores the last saved mode and its date from
 * RunHistoryPreferencesUtil, and onStop saves the mode back as 0, 1 or 2. Public setters such as
 * setTotalInfo, setRunCalorieTarget, setDate and setCurrFragmentIndex update the header from
 * outside the activity. The shared fields currMode, currFragmentIndex, dayCalorie and
 * targetCalorie decide the detail label, the progress bar maximum and the percentage in the target
 * popup. Two popup windows are built once in onCreate: a mode menu under the title and a target
 * message under the progress bar.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.util.ScreenUtil;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.activity.personalInfor.GBZYPersonActivityManager;
import com.neusoft.gbzyapp.activity.run.RunningActivityManager;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.fragment.run.history.day.RunHistoryDayFragment;
import com.neusoft.gbzyapp.ui.fragment.run.history.month.RunHistoryMonthFragment;
import com.neusoft.gbzyapp.ui.fragment.run.history.week.RunHistoryWeekFragment;
import com.neusoft.gbzyapp.util.AnimationController;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.activity.settings.SmxkSettingsActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class RunHistoryActivity extends BaseFragmentActivity {
	/**
	 * The order of these constants matters: saveModePreference stores them as 0, 1 and 2, and
	 * initData reads those same numbers back.
	 */
	public enum Mode {
		MODE_DAY,MODE_WEEK,MODE_MONTH
	};

	private RelativeLayout relayday;
	private LinearLayout relayWeek;
	private RunHistoryDayFragment dayFragment;
	private RunHistoryWeekFragment weekFragment;
	private RunHistoryMonthFragment monthFragment;

	private ImageView btnBack, imgRight, imgPopupFinish;
	private TextView txtDate, txtDetail,  txtStart;
	private TextView txtStepsDay,txtCalorieDay,txtKmDay;
	private TextView txtSteps, txtCalorie, txtKm;

	private TextView txtPopupContent;
	private PopupWindow mPopupWindow, mPopupRunTarget;
	private TextView txtDay, txtWeek1, txtWeek2, txtMonth;
	private ProgressBar pbTarget;
	private GBZYApplication gApp;
	private Mode currMode;
	/**
	 * Request code used when settings is opened with startActivityForResult; onActivityResult
	 * checks it to know the result came from settings.
	 */
	private final int RESULT_FOR_LOGIN = 0;
	/**
	 * User id taken just before settings opens, so that onActivityResult can tell whether the
	 * login changed while settings was open.
	 */
	private long mUserId;
	/**
	 * Calorie target set through setRunCalorieTarget. It is used only while currFragmentIndex is
	 * not 0.
	 */
	private double targetCalorie;
	/**
	 * Latest calorie total from setTotalInfo. It drives the progress bar and the percentage shown
	 * in the target popup.
	 */
	private int dayCalorie;
	/**
	 * Index set through setCurrFragmentIndex. Whether it is 0 or not changes the detail label, the
	 * progress maximum, the popup percentage and what the detail click does.
	 */
	private int currFragmentIndex;
	GBZYRecordDBManager recordDBManager;

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);

		setContentView(R.layout.activity_run_history);
		gApp = (GBZYApplication) getApplication();

		currMode = Mode.MODE_DAY;
		recordDBManager = ((GBZYApplication)getApplication()).initRecordDb();

		// 初始化view
		initView();
		// Views and popups must exist before onStart calls initData, because turnToMode goes on to
		// setDetail, which uses txtDetail, and to refreshPopWindow, which uses mPopupWindow.
		initActionTitle();
		// 初始化弹出菜单和目标提示
		initPopuWindow();
	}

	private void initView() {
		pbTarget= (ProgressBar) findViewById(R.id.pb_target);
		pbTarget.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

			// Running this in onStart reapplies the saved mode and date every time the activity
			// becomes visible, and a new fragment is created each time.
			initData();
	}

	private void initData() {
		// A stored mode other than 0, 1 or 2 matches no branch, so no fragment is shown.
		int lastMode=RunHistoryPreferencesUtil.getLastMode(this);
		if(lastMode==0){
			turnToMode(Mode.MODE_DAY);
			long lastTime=RunHistoryPreferencesUtil.getLastDate(this);
			turnToDay(lastTime);
		}else if(lastMode==1){
			turnToMode(Mode.MODE_WEEK);
			long lastWeekFirstTime=RunHistoryPreferencesUtil.getLastWeek(this);
			trunToWeek(lastWeekFirstTime);
		}else if(lastMode==2){
			turnToMode(Mode.MODE_MONTH);
			long lastMonthFirstTime=RunHistoryPreferencesUtil.getLastMonth(this);
			trunToMonth(lastMonthFirstTime);
		}
	}

	/**
	 * Turns the stored run_target option and the gender into a calorie target. For example, option
	 * 1 with a gender other than 男 gives 300. Any option outside 0 to 2 gives 0.
	 */
	private int getRunTarget() {
		int targetItem= preferencesUtil.getInt("run_target", 0);
		String sex = preferencesUtil.getString("userGender", "男");

		int target=0;
		switch (targetItem) {
			case 0:
				target=sex.equals("男")?300:200;
				break;
			case 1:
				target=sex.equals("男")?400:300;
				break;
			case 2:
				target=sex.equals("男")?500:400;
				break;
			default:
				break;
		}
		return target;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving in onStop means the next onStart restores whichever mode was showing last.
		saveModePreference();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void saveModePreference(){
		int mode=0;
		switch (currMode){
			case MODE_DAY:
				mode=0;
				break;
			case MODE_WEEK:
				mode=1;
				break;
			case MODE_MONTH:
				mode=2;
				break;
			default:
				break;
		}
		RunHistoryPreferencesUtil.saveThisMode(this,mode);
	}

	private void initActionTitle() {
		btnBack = (ImageView) findViewById(R.id.txt_settings);
		btnBack.setOnClickListener(this);

		txtDate = (TextView) findViewById(R.id.txt_date);
		txtDate.setOnClickListener(this);

		txtDetail = (TextView) findViewById(R.id.txt_detial);
		txtDetail.setOnClickListener(this);

		imgRight = (ImageView) findViewById(R.id.img_right);
		imgRight.setOnClickListener(this);

		txtStart = (TextView) findViewById(R.id.txt_run_start);
		txtStart.setOnClickListener(this);

		txtSteps = (TextView) findViewById(R.id.txt_steps);
		txtCalorie = (TextView) findViewById(R.id.txt_calorie);
		txtKm = (TextView) findViewById(R.id.txt_km);

		txtStepsDay = (TextView) findViewById(R.id.txt_steps_day);
		txtCalorieDay = (TextView) findViewById(R.id.txt_calorie_day);
		txtKmDay = (TextView) findViewById(R.id.txt_km_day);

		relayWeek = (LinearLayout) findViewById(R.id.lin_history_info);
		relayday = (RelativeLayout) findViewById(R.id.lin_history_day);
	}


	/**
	 * Type 0 shows the day summary layout; any other value shows the week and month layout.
	 * setTotalInfo checks which of the two is visible to decide which text views to fill.
	 */
	public void turnMode(int type) {
		if (type == 0) {
			relayWeek.setVisibility(View.GONE);
			relayday.setVisibility(View.VISIBLE);

		} else {
			relayWeek.setVisibility(View.VISIBLE);
			relayday.setVisibility(View.GONE);
		}
	}

	private void initPopuWindow() {
		initMenuItem();
		initRunTarget();
	}

	/**
	 * The popup is 70 px narrower than the screen, and its height comes from the drawable's
	 * minimum height. A background drawable is set together with outside-touchable so that
	 * touching outside the popup can dismiss it.
	 */
	private void initRunTarget() {
		RelativeLayout view = (RelativeLayout) LayoutInflater
				.from(RunHistoryActivity.this).inflate(R.layout.view_popup_run_target, null);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.view_popup_run_target);

		txtPopupContent = (TextView) view.findViewById(R.id.txt_popup_content);

		imgPopupFinish = (ImageView) view.findViewById(R.id.btn_popup_finish);
		imgPopupFinish.setOnClickListener(this);

		mPopupRunTarget = new PopupWindow(view);
		mPopupRunTarget.setWidth(ScreenUtil.getScreenWidth(this)-70);
		mPopupRunTarget.setHeight(drawable.getMinimumHeight());
		mPopupRunTarget.setOutsideTouchable(true);
		mPopupRunTarget.setFocusable(true);
		mPopupRunTarget.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The menu holds all four entries, including two separate week entries. refreshPopWindow shows
	 * txtWeek1 in day mode and txtWeek2 in month mode, and always hides the entry for the current
	 * mode.
	 */
	private void initMenuItem() {
		RelativeLayout view = (RelativeLayout) LayoutInflater
				.from(RunHistoryActivity.this).inflate(R.layout.view_popup_history, null);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.view_popup_history);

		txtDay = (TextView) view.findViewById(R.id.txt_by_day);
		txtWeek1 = (TextView) view.findViewById(R.id.txt_by_week_1);
		txtWeek2 = (TextView) view.findViewById(R.id.txt_by_week_2);
		txtMonth = (TextView) view.findViewById(R.id.txt_by_month);

		txtDay.setOnClickListener(this);
		txtWeek1.setOnClickListener(this);
		txtWeek2.setOnClickListener(this);
		txtMonth.setOnClickListener(this);

		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(drawable.getMinimumWidth());
		mPopupWindow.setHeight(drawable.getMinimumHeight());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_FOR_LOGIN) {
			// Only when the user id differs from the one saved before settings opened does the
			// code reopen the record database and reload the saved mode and date.
			if (mUserId != GBZYApplication.getInstance().getUserId_2()) {
				recordDBManager = gApp.initRecordDb();
				initData();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pb_target:
				// The percentage is taken from dayCalorie against getRunTarget when the index is
				// 0, and against targetCalorie otherwise, with a target of 0 giving 0. The (int)
				// cast truncates: 199 calories against 400 gives 49.75, which shows as 49%.
				float runPer;
				if(currFragmentIndex==0){
					runPer=(float)dayCalorie/getRunTarget()*100;
				}else{
					if(targetCalorie==0){
						runPer=0;
					}else{
						runPer=(float)(dayCalorie/targetCalorie *100);

					}
				}
				String content="您已经完成了今天运动目标的 "+(int)runPer+"%，\n要继续加油哦!";
				txtPopupContent.setText(content);
				// The text is refreshed even while the popup is open. The x offset centres the
				// popup: on a 1080 px screen the width is 1010, so the offset is 540 - 505 = 35.
				mPopupRunTarget.update();
				if (!mPopupRunTarget.isShowing()){
					mPopupRunTarget.showAsDropDown(pbTarget, ScreenUtil.getScreenWidth(this)/2-mPopupRunTarget.getWidth()/2,0);
				}
				break;
			case R.id.txt_run_start:
				// Opens RunActivity with flag 0, reordering an existing instance to the front,
				// plays the slide animation and then finishes this screen.
				Intent intent = new Intent();
				intent.setClass(this, RunActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", 0);
				startActivity(intent);
				RunHistoryActivity.this.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				RunHistoryActivity.this.finish();
				break;
			case R.id.txt_by_day:
				MobclickAgent.onEvent(this,MobclickAgentUtils.Daily_Running_Research);
				turnToMode(Mode.MODE_DAY);
				break;
			case R.id.txt_by_week_1:
			case R.id.txt_by_week_2:
				MobclickAgent.onEvent(this,MobclickAgentUtils.Weekly_Running_Research);
				turnToMode(Mode.MODE_WEEK);
				break;
			case R.id.txt_by_month:
				MobclickAgent.onEvent(this,MobclickAgentUtils.Monthly_Runnning_Research);
				turnToMode(Mode.MODE_MONTH);
				break;
			case R.id.btn_popup_finish:
				if(mPopupRunTarget.isShowing()){
					mPopupRunTarget.dismiss();
				}
				break;
			case R.id.txt_date:
				if (!mPopupWindow.isShowing()){
					mPopupWindow.showAsDropDown(findViewById(R.id.view_title), ScreenUtil.getScreenWidth(this)/2-mPopupWindow.getWidth()/2,0);
				}
				break;
			case R.id.txt_detial:
				onDetailClick();
				break;
			case R.id.txt_settings:
				MobclickAgent.onEvent(this,MobclickAgentUtils.PersonalSettings);
				// The user id is saved here so onActivityResult can detect a login change.
				mUserId = GBZYApplication.getInstance().getUserId_2();
				GbzyTools.getInstance().startActivityForResult(this, SmxkSettingsActivity.class, null,
						RESULT_FOR_LOGIN);
				break;
			case R.id.img_right:
				// A non-zero application user id opens the ranking screen; otherwise the login
				// screen opens.
				if (GBZYApplication.getInstance().getUserId_2() != 0)
					startActivity(new Intent(this, RunRankRecordActivity.class));
				else {
					startActivity(new Intent(this, GBZYLoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the mode, reuses the mode's fragment or creates it if missing, hands it to
	 * instantiateFrament with a tag and switches the summary layout. It then refreshes the menu
	 * entries and the detail label. The target progress bar is visible only in day mode.
	 */
	private void turnToMode(Mode mode){
		currMode=mode;
		switch (currMode){
			case MODE_DAY:
				pbTarget.setVisibility(View.VISIBLE);
				if(dayFragment==null){
					dayFragment=new RunHistoryDayFragment();
				}
				instantiateFrament(dayFragment, "RunHistoryDayFragment");
				turnMode(0);
				break;
			case MODE_WEEK:
				pbTarget.setVisibility(View.GONE);
				if(weekFragment==null){
					weekFragment=new RunHistoryWeekFragment();
				}
				instantiateFrament(weekFragment, "RunHistoryWeekFragment");
				turnMode(1);

				break;
			case MODE_MONTH:
				pbTarget.setVisibility(View.GONE);
				if(monthFragment==null){
					monthFragment=new RunHistoryMonthFragment();
				}
				instantiateFrament(monthFragment, "RunHistoryMonthFragment");
				turnMode(1);
				break;
			default:
				break;
		}

		refreshPopWindow(currMode);

		setDetail();
	}

	/**
	 * The maximum comes from getRunTarget at index 0 and from targetCalorie otherwise, truncated,
	 * so 250.9 becomes 250. Progress is clamped to that maximum: 420 calories against a maximum of
	 * 300 shows 300.
	 */
	public void setTargetProgress(){
		if(currFragmentIndex!=0){
			pbTarget.setMax((int) targetCalorie);
		}else{
			pbTarget.setMax(getRunTarget());
		}
		pbTarget.setProgress(dayCalorie>pbTarget.getMax()?pbTarget.getMax():dayCalorie);
	}

	/**
	 * In week or month mode with index 0, the detail label reads 今天, so the click jumps to day
	 * mode with time 0. Otherwise it calls the current fragment's setCurrentView.
	 */
	private void onDetailClick() {
		switch (currMode){
			case MODE_DAY:
				dayFragment.setCurrentView();
				break;
			case MODE_WEEK:
				if(currFragmentIndex==0){
					turnToDay(0);
				}else{
					weekFragment.setCurrentView();
				}
				break;
			case MODE_MONTH:
				if(currFragmentIndex==0){
					turnToDay(0);
				}else{
					monthFragment.setCurrentView();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Double-press exit flag. It stays true for 2000 ms after the first back press.
	 */
	private boolean isExit = false;

	@Override
	public void onBackPressed() { // 监控/拦截/屏蔽返回键

		// The first press only shows a hint and schedules the flag to reset. A second press inside
		// that window closes the record database, pops the activities of all three managers and
		// finishes.
		if (!isExit) {
			isExit = true;// 准备退出
			showMessage("再按一次退出程序", 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;// 取消退出
				}
			}, 2000);
		} else {
			GBZYApplication.getInstance().closeRecordDb();
			GBZYPersonActivityManager.getPersonManager().popAllActivity();
			RunningActivityManager.getInstance().popAllActivity();
			GBZYApplication.getInstance().activityManager.popAllActivity();
			finish();
		}
	}

	/**
	 * Chooses the label from the mode and whether currFragmentIndex is 0. In day mode index 0
	 * gives 只看跑步; in week and month mode index 0 gives 今天.
	 */
	public void setDetail(){
		String detail = "";
		switch (currMode){
			case MODE_DAY:
				if(currFragmentIndex==0){
					detail="只看跑步";
				}else{
					detail="今天";
				}
				break;
			case MODE_WEEK:
				if(currFragmentIndex==0){
					detail="今天";
				}else{
					detail="本周";
				}
				break;
			case MODE_MONTH:
				if(currFragmentIndex==0){
					detail="今天";
				}else{
					detail="本月";
				}
				break;
			default:
				break;
		}

		setDetail(detail);
	}

	private void refreshPopWindow(Mode mode) {
		// The open menu is dismissed before its entries change, and update() then applies the new
		// visibilities.
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		switch (mode) {
			case MODE_DAY:// 显示周 月
				txtDay.setVisibility(View.GONE);
				txtWeek1.setVisibility(View.VISIBLE);
				txtWeek2.setVisibility(View.GONE);
				txtMonth.setVisibility(View.VISIBLE);
				break;
			case MODE_WEEK: // 显示日 月
				txtDay.setVisibility(View.VISIBLE);
				txtWeek1.setVisibility(View.GONE);
				txtWeek2.setVisibility(View.GONE);
				txtMonth.setVisibility(View.VISIBLE);
				break;
			case MODE_MONTH: // 显示日 周
				txtDay.setVisibility(View.VISIBLE);
				txtWeek1.setVisibility(View.GONE);
				txtWeek2.setVisibility(View.VISIBLE);
				txtMonth.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		mPopupWindow.update();
	}

	public void setTotalInfo(int steps,int calorie,double km){
		// dayCalorie is stored before setTargetProgress so the bar uses the new total.
		dayCalorie=calorie;
		setTargetProgress();
		if(relayWeek.getVisibility()==View.VISIBLE){
			txtSteps.setText(String.valueOf(steps));
			txtCalorie.setText(String.valueOf(calorie));
			// The value is divided by 1000 and rounded to two places: 12345 becomes 1234.5, rounds
			// to 1235 and prints as 12.35. The #0.00 pattern keeps a leading zero, so 0 prints as
			// 0.00.
			txtKm.setText(new DecimalFormat("#0.00").format(Math.round(km/10)/ (double) 100) );
		}else{
			txtStepsDay.setText(String.valueOf(steps));
			txtCalorieDay.setText(String.valueOf(calorie));
			txtKmDay.setText(new DecimalFormat("#0.00").format(Math.round(km/10)/ (double) 100) );
		}
	}
	public void setRunCalorieTarget(double targetCalorie){
		this.targetCalorie=targetCalorie;
		// The progress bar is recomputed at once so it reflects the new maximum.
		setTargetProgress();
	}
	public void setDate(String date){
		txtDate.setText(date);
	}
	public void setDetail(String detail){
		// In day mode at index 0 the detail text is hidden and the ranking icon is shown instead.
		// The text is set in every case.
		if(currFragmentIndex==0&&currMode==Mode.MODE_DAY){
			txtDetail.setVisibility(View.GONE);
			imgRight.setVisibility(View.VISIBLE);
		}else{
			txtDetail.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.GONE);
		}
		txtDetail.setText(detail);
	}

	public GBZYRecordDBManager getRecordDBManager(){
		return recordDBManager;
	}
	public  long  getUserId_2(){
		// Reads user_id from the inherited preferences with a default of 0. This is separate from
		// GBZYApplication's getUserId_2, which the click handlers use.
		return this.preferencesUtil.getLong("user_id", 0);
	}

	public void showStartButton(boolean isShow) {
		AnimationController animationController=new AnimationController();
		if (isShow) {
			// The slide runs only when isShown differs from the request, so repeated calls do not
			// replay the animation.
			if (!txtStart.isShown()) {
				animationController
						.slideInFromBottom(txtStart, 500, 0);
			}
		} else {
			if (txtStart.isShown()) {
				animationController
						.slideOutFromBottom(txtStart, 500, 0);
			}

		}
	}
	public void turnToDay(long dayTime){
		// A new day fragment is always created and given the time before turnToMode attaches it,
		// so the requested day is not lost on a reused instance. trunToWeek and trunToMonth do the
		// same for their fragments.
		dayFragment=new RunHistoryDayFragment();
		dayFragment.turnToDay(dayTime);
		turnToMode(Mode.MODE_DAY);
	}

	private void trunToWeek(long lastWeekFirstTime) {
		weekFragment=new RunHistoryWeekFragment();
		weekFragment.turnToWeek(lastWeekFirstTime);
		turnToMode(Mode.MODE_WEEK);
	}

	private void trunToMonth(long lastMonthFirstTime) {
		monthFragment=new RunHistoryMonthFragment();
		monthFragment.turnToMonth(lastMonthFirstTime);
		turnToMode(Mode.MODE_MONTH);
	}

	public void setCurrFragmentIndex(int index){
		// The detail label depends on the index, so it is rebuilt right away.
		currFragmentIndex=index;
		setDetail();
	}
	public Mode getCurrMode(){
		return currMode;
	}
	
}
