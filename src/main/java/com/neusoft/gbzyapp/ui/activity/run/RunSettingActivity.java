/*
 * Runs the running settings screen, where each setting row is a header that shows or hides a wheel
 * picker. The countdown and map-type wheels write their selected index to preferencesUtil on every
 * change, under "count_down" and "map_type". The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and in between it closes itself when a run-start event arrives.
 * Opening it with from_flag 1 hides the UI-controller fragment.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.ui.wheel.OnWheelChangedListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.adapter.NeuDataWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class RunSettingActivity extends BaseFragmentActivity {

	/**
	 * These are the row headers that receive clicks; the wheel fields below are the pickers those
	 * rows show and hide.
	 */
	private RelativeLayout runSettingLine;
	private RelativeLayout runSettingTime;
	private RelativeLayout runSettingSpeechSound;
	private View runSettingLength;
	private RelativeLayout runSettingMap;
	private WheelView wvLength1;
	private WheelView wvRunTimeDown;
	private WheelView wvMap;
	private WheelView wvLength2;
	private LinearLayout linSettings;
	/**
	 * Read from the intent extra from_flag, and 0 when the extra is missing.
	 */
	private int fromFlag;

	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.activity_run_setting);
		initView();
		MobclickAgent.onEvent(this, MobclickAgentUtils.Running_Setting);
		// This registration must be matched by the unregister in onDestroy, or the bus keeps a
		// reference to the finished activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		ImageView btnLeft = (ImageView) findViewById(R.id.btn_action_title_left);
		btnLeft.setOnClickListener(this);
		MarqueeText txtTitle = (MarqueeText) findViewById(R.id.txt_action_title);
		txtTitle.setText("跑步");

		linSettings = (LinearLayout) findViewById(R.id.lin_run_setting);

		initLength();
		initTime();
		initSpeechSound();
		initMap();
		initLine();
		// When the intent has no extras, getExtras() returns null and the exception is caught
		// here, leaving fromFlag at 0.
		try {
			fromFlag = getIntent().getExtras().getInt("from_flag", 0);
			if (fromFlag == 1) {
				// With from_flag 1, the fragment in fragment_ui_controller is hidden in one
				// committed transaction.
				getSupportFragmentManager()
						.beginTransaction()
						.hide(getSupportFragmentManager().findFragmentById(
								R.id.fragment_ui_controller)).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 目标里程设置模块
	 */
	private void initLength() {
		View viewLength = findViewById(R.id.setting_run_length);
		// Every row layout reuses the id setting_run_tip for its header, so onClick tells the rows
		// apart by comparing the view with the stored field.
		runSettingLength = viewLength.findViewById(R.id.setting_run_tip);
		runSettingLength.setOnClickListener(this);
		TextView txtName = (TextView) viewLength
				.findViewById(R.id.txt_run_setting_name);
		txtName.setText("目标里程");
		wvLength1 = (WheelView) viewLength.findViewById(R.id.wv_run_setting_1);
		wvLength2 = (WheelView) viewLength.findViewById(R.id.wv_run_setting_2);
		// The length wheel takes its items from FusionCode's shared lengthArray, and no saved
		// selection is applied to it.
		wvLength1.setViewAdapter(new NeuDataWheelAdapter(
				RunSettingActivity.this,
				FusionCode.getInstance().lengthArray));
	}

	/**
	 * 开跑倒计时
	 */
	private void initTime() {
		View view = findViewById(R.id.setting_run_start_time);
		
		runSettingTime = (RelativeLayout) view.findViewById(R.id.setting_run_tip);
		TextView txtName = (TextView) view
				.findViewById(R.id.txt_run_setting_name);
		txtName.setText("开跑倒计时");
		final TextView txtValue = (TextView) view.findViewById(R.id.setting_item_tip);
		wvRunTimeDown = (WheelView) view.findViewById(R.id.wv_run_setting_1);
		final String[] times = getResources().getStringArray(R.array.times_arr);
		NeuDataWheelAdapter timeAdapter = new NeuDataWheelAdapter(
				RunSettingActivity.this,
				times);
		wvRunTimeDown.setViewAdapter(timeAdapter);
		// The stored value is a wheel index into times_arr, not a time. It defaults to index 1 and
		// must stay within the array, or times[countDownTime] throws.
		int countDownTime = preferencesUtil.getInt("count_down", 1);
		wvRunTimeDown.setCurrentItem(countDownTime);
		txtValue.setText(times[countDownTime]);
		// Each change updates the row's value text and commits the new index at once, so there is
		// no separate save step.
		wvRunTimeDown.setOnChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				txtValue.setText(times[newValue]);
				preferencesUtil.put("count_down", newValue).commit();
			}
		});
		runSettingTime.setOnClickListener(this);
	}

	/**
	 * 收听语音播报Switch
	 */
	private void initSpeechSound() {
		runSettingSpeechSound = (RelativeLayout) findViewById(R.id.setting_run_speech_sound);
		TextView txtName = (TextView) runSettingSpeechSound
				.findViewById(R.id.txt_run_setting_name);
		txtName.setText("收听语音播报");
		runSettingSpeechSound.setOnClickListener(this);
	}

	/**
	 * 地图显示设置
	 */
	private void initMap() {
		View view = findViewById(R.id.setting_run_map);
		runSettingMap = (RelativeLayout) view.findViewById(R.id.setting_run_tip);
		TextView txtName = (TextView) view
				.findViewById(R.id.txt_run_setting_name);
		txtName.setText("地图");
		final TextView txtValue = (TextView) view
				.findViewById(R.id.setting_item_tip);
		wvMap = (WheelView) view.findViewById(R.id.wv_run_setting_1);
		final String maps[] = getResources().getStringArray(
				R.array.map_type_arr);
		NeuDataWheelAdapter timeAdapter = new NeuDataWheelAdapter(
				RunSettingActivity.this,
				maps);
		wvMap.setViewAdapter(timeAdapter);
		// This follows the same scheme as the countdown: the saved index into map_type_arr,
		// defaulting to 0, picks both the text and the wheel position.
		int mapType = preferencesUtil.getInt("map_type", 0);
		txtValue.setText(maps[mapType]);
		wvMap.setCurrentItem(mapType);
		wvMap.setOnChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				txtValue.setText(maps[newValue]);
				preferencesUtil.put("map_type", newValue).commit();
			}
		});
		runSettingMap.setOnClickListener(this);
	}

	/**
	 * 跑步路线
	 */
	private void initLine() {
		runSettingLine = (RelativeLayout) findViewById(R.id.setting_run_line);
		TextView txtName = (TextView) runSettingLine
				.findViewById(R.id.txt_run_setting_name);
		txtName.setText("路线");
		runSettingLine.setOnClickListener(this);
	}

	/**
	 * EventBus calls this for each posted RunActionEvent. Only ACTION_RUN_START closes the screen,
	 * and every other type is ignored.
	 */
	public void onEvent(RunActionEvent event) {
		switch (event.getEvenType()) {
		case ACTION_RUN_START:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action_title_left:
			finish();
			break;
		case R.id.setting_run_tip:
			// Clicking the length header toggles its wheel without changing any arrow image.
			if (v == runSettingLength) {
				if (wvLength1.getVisibility() == View.GONE) {
					wvLength1.setVisibility(View.VISIBLE);
				} else {
					wvLength1.setVisibility(View.GONE);
				}
			}
			if (v == runSettingTime) {
				ImageView imageView = (ImageView) runSettingTime
						.findViewById(R.id.settings_arraw);
				// The arrow points down while the wheel is open and right while it is closed, and
				// a click flips both together.
				if (wvRunTimeDown.getVisibility() == View.GONE) {
					wvRunTimeDown.setVisibility(View.VISIBLE);
					
					imageView.setImageResource(R.drawable.run_settings_arraw_down);
				} else {
					wvRunTimeDown.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.run_settings_arraw_right);
				}
			}
			// The map row uses the same open and closed toggle as the countdown row.
			if (v == runSettingMap) {
				ImageView imageView = (ImageView) runSettingMap
						.findViewById(R.id.settings_arraw);
				if (wvMap.getVisibility() == View.GONE) {
					wvMap.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.run_settings_arraw_down);
				} else {
					wvMap.setVisibility(View.GONE);
					imageView
							.setImageResource(R.drawable.run_settings_arraw_right);
				}
			}
			break;
		default:
			break;
		}
	}
}
