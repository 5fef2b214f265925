/*
 * Runs the run control panel, which swaps between start, save and lock views. Clicks post
 * RunActionEvents on the default EventBus. This fragment is registered there from onAttach to
 * onDestroy, so it also receives its own events in onEvent, where it switches panels and sets the
 * application-wide isRuningLocked flag. isRunning tracks pause state and decides whether the pause
 * button posts PAUSE or RESTART. Saving needs the host RunActivity's totalLength to be at least
 * 10. Anything shorter opens a dialog whose end-run choice goes through mHandler to record steps,
 * wipe the route and run preferences, and return to history.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.run.GBZYRunningSaveActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class RunUIControllerFragment extends BaseFragment {

	private View viewStart;
	private View viewSave;
	private View viewLock;

	private TextView txtStart;
	private TextView txtSave;
	private TextView txtPause;
	private ImageView imgPause;

	private RelativeLayout rlSave;
	private RelativeLayout rlPause;

	/**
	 * True while the run is active and the button reads "暂 停". onPauseOrStart toggles it, and
	 * start, lock-while-paused and go-on set it back to true.
	 */
	public boolean isRunning = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);// 注册本类为订阅者
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 解除本类的订阅注册
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0x0000 is MODE_PRIVATE. These preferences hold the step count, route id and run
		// start and total times used below.
		preferencesUtil = new PreferencesUtil(getActivity(), "setting_share",
				0x0000);
	}

	/**
	 * A default-constructed Handler binds to the looper of the thread that creates the fragment.
	 * What 0 is sent only by the end-run button in showSaveError.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RunActivity run = ((RunActivity) getActivity());
				// saveStep has to run before the removals below, because it reads "step" and
				// RUN_START_TIME from the same preferences.
				saveStep(run);
				run.gService.setRunPause(true);
				run.gService.clearRunStatus();
				// The abandoned route's stored positions and analysis rows are deleted, so nothing
				// from this run is kept except the step record.
				run.dataBaseManager.removeAllPostionByRouteId(run.routeId);
				run.dataBaseManager
						.removeAllRouteAnalysisByRouteId(run.routeId);
				preferencesUtil.remove("routeId");
				preferencesUtil.remove(preferencesUtil.RUN_TOTAL_TIME);
				preferencesUtil.remove("step");
				preferencesUtil.remove(preferencesUtil.RUN_START_TIME);
				Intent intent = new Intent();
				intent.setClass(getActivity(),RunHistoryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// History is started first, then the RunActivity is finished, leaving history on
				// top.
				run.finish();

				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_run_uicontroller, null);
		viewStart = view.findViewById(R.id.view_run_uiconroller_start);
		viewSave = view.findViewById(R.id.view_run_uiconroller_save);
		viewLock = view.findViewById(R.id.view_run_uiconroller_lock);

		txtStart = (TextView) view.findViewById(R.id.txt_run_start);
		txtStart.setOnClickListener(this);

		txtSave = (TextView) view.findViewById(R.id.txt_run_save);
		rlSave = (RelativeLayout) view.findViewById(R.id.rl_run_save);
		rlSave.setOnClickListener(this);

		txtPause = (TextView) view.findViewById(R.id.txt_run_pause);
		imgPause = (ImageView) view.findViewById(R.id.img_pause);
		rlPause = (RelativeLayout) view.findViewById(R.id.rl_run_pause);
		rlPause.setOnClickListener(this);


		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_run_start:
			EventBus.getDefault().post(
					new RunActionEvent(RunActionEvent.ActionEvent.ACTION_RUN_START));
			EventBus.getDefault().post(
					new RunActionEvent(RunActionEvent.ActionEvent.ACTION_RUN_LOCK));
			// The step service stays stopped for the run; the end-run path starts it again before
			// discarding the run.
			isRunning = true;
			GBZYApplication.getInstance().stopStepService();
			break;

		case R.id.rl_run_save:
			MobclickAgent.onEvent(getActivity(), MobclickAgentUtils.Running_Start_Save);
			// For example, a totalLength of 8 only shows the too-short dialog, while 10 or more
			// opens the save screen.
			if (((RunActivity)getActivity()).totalLength < 10){
				showSaveError();
			}else {
				RunActivity run = ((RunActivity) getActivity());
				// The run service is paused before saving, so the totals passed in the extras stop
				// changing.
				run.gService.setRunPause(true);
				Intent intentSave = new Intent();
				intentSave.setClass(getActivity(), GBZYRunningSaveActivity.class);
				intentSave.putExtra("totalLc", run.totalLength);
				intentSave.putExtra("costTime", run.costTime);
				intentSave.putExtra("routeId", run.routeId);
				intentSave.putExtra("endTime", System.currentTimeMillis());
				int step = preferencesUtil.getInt("step", 0);
				intentSave.putExtra("steps", step);

				// A missing weather object or any exception while reading it falls back to an
				// empty weather string.
				try {
					intentSave.putExtra("weather",
							((RunActivity) getActivity()).weather.getWeather());
				} catch (Exception e) {
					e.printStackTrace();
					intentSave.putExtra("weather", "");
				}
				// Started from the activity with request code 1001, so the result goes to
				// RunActivity's onActivityResult, not to this fragment.
				run.startActivityForResult(intentSave, 1001);
			}

			break;

		case R.id.rl_run_pause:
			onPauseOrStart();
			break;
		default:
			break;
		}
	}

	private void onPauseOrStart(){
		if (isRunning) {
			MobclickAgent.onEvent(getActivity(), MobclickAgentUtils.Running_pause);
			EventBus.getDefault().post(
					new RunActionEvent(
							RunActionEvent.ActionEvent.ACTION_RUN_PAUSE));
			txtPause.setText("继 续");
			imgPause.setImageResource(R.drawable.run_btn_icon_restart);
			isRunning = false;
		} else {
			MobclickAgent.onEvent(getActivity(), MobclickAgentUtils.Running_Start);
			EventBus.getDefault().post(
					new RunActionEvent(
							RunActionEvent.ActionEvent.ACTION_RUN_RESTART));
			txtPause.setText("暂 停");
			imgPause.setImageResource(R.drawable.run_btn_icon_pause);
			isRunning = true;
		}

	}

	// 当收到一个RunActionEvent事件时，此方法会被调用
	public void onEvent(RunActionEvent actionEvent) {
		switch (actionEvent.getEvenType()) {
		case ACTION_RUN_START:
			// The START handler shows the save panel, but click and gotoStart post LOCK right
			// after it, which replaces that panel with the lock view.
			GBZYApplication.getInstance().isRuningLocked = true;
			trunToSaveMode();
			break;

		case ACTION_RUN_LOCK:
			GBZYApplication.getInstance().isRuningLocked = true;
			turnToLockMode(true);
			// Locking while paused also resumes the run: it posts RESTART and resets the pause
			// button to its running state.
			if (!isRunning){
				EventBus.getDefault().post(
						new RunActionEvent(
								RunActionEvent.ActionEvent.ACTION_RUN_RESTART));
				txtPause.setText("暂 停");
				imgPause.setImageResource(R.drawable.run_btn_icon_pause);
				isRunning = true;
			}
			break;
		case ACTION_RUN_UNLOCK:
			MobclickAgent.onEvent(getActivity(), MobclickAgentUtils.Running_Unlock);
			GBZYApplication.getInstance().isRuningLocked = false;
			turnToLockMode(false);
			break;
		case ACTION_RUN_GO_ON:
			txtPause.setText("暂 停");
			imgPause.setImageResource(R.drawable.run_btn_icon_pause);
			isRunning = true;
			((RunActivity) getActivity()).goOnRun();

		default:
			break;
		}
	}

	public void trunToSaveMode() {
		viewStart.setVisibility(View.GONE);
		viewSave.setVisibility(View.VISIBLE);
		viewLock.setVisibility(View.GONE);
	}

	/**
	 * Passing false gives the same panel layout as trunToSaveMode.
	 */
	private void turnToLockMode(boolean isLock) {
		if (isLock) {
			viewStart.setVisibility(View.GONE);
			viewSave.setVisibility(View.GONE);
			viewLock.setVisibility(View.VISIBLE);
		} else {
			viewStart.setVisibility(View.GONE);
			viewSave.setVisibility(View.VISIBLE);
			viewLock.setVisibility(View.GONE);
		}

	}

	public void showSaveError() {
		// 弹出里程过少的提示对话框：继续或结束跑步
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage("里程过少");
		dialog.setPositiveButton("继续",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton("结束跑步",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The step service restarts before the handler discards the run, undoing
						// the stop done at run start.
						GBZYApplication.getInstance().startStepService();
						mHandler.sendEmptyMessage(0);
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	public void saveStep(RunActivity run) {
		// 写入数据库，对数据根据现有的身高体重进行计算
		int step = preferencesUtil.getInt("step", 0);
		// Above 100 steps, a type-3 record is written. Height defaults to 170 and is divided by
		// 100, so 170 becomes 1.7 for the calorie formula, while the mileage call takes the raw
		// 170. At 100 steps or fewer, the count goes only to the step cache for today.
		if (step > 100) {
			RecordEntity entity = new RecordEntity();
			entity.setType(3);
			entity.setDate(DateUtil
					.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
			// The stored start time and the current time are in milliseconds and are divided by
			// 1000 to store seconds.
			entity.setStartTime(preferencesUtil.getLong(
					preferencesUtil.RUN_START_TIME, 0) / 1000);
			entity.setEndTime(System.currentTimeMillis() / 1000);

			entity.setCalori(CaloriUtil.getWalkCalori(step,
					preferencesUtil.getInt("hightNo", 170) / 100.0,
					preferencesUtil.getInt("weightNo", 60)));
			entity.setMileage(LenthUtil.getLenthFromStep(step,
					preferencesUtil.getInt("hightNo", 170)));
			entity.setStep(step);
			LogUtil.e("saveStep",
					GBZYApplication.getInstance().initRecordDb()
							.insertRecord(entity) + "------");
		} else {
			// 存入缓存
			GBZYApplication
					.getInstance()
					.initRecordDb()
					.insertCacheSteps(
							step,
							DateUtil.getDateFirstSecondByCurrentTime(System
									.currentTimeMillis()));
		}
	}

	/**
	 * Same sequence as a tap on the start text, so this can begin a run from code.
	 */
	public void gotoStart() {
		EventBus.getDefault().post(
				new RunActionEvent(
						RunActionEvent.ActionEvent.ACTION_RUN_START));
		EventBus.getDefault().post(
				new RunActionEvent(
						RunActionEvent.ActionEvent.ACTION_RUN_LOCK));
		isRunning = true;
		GBZYApplication.getInstance().stopStepService();
	}

}
