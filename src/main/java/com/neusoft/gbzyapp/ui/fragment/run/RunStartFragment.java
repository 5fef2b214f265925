/*
 * Drives the pre-run screen inside RunActivity. onCreateView inflates the layout, sets the title
 * and wires both title buttons to onClick. It also keeps the altitude, air-quality and
 * GPS-strength views, which updateUI later fills from a weather entity and an AMap location, so
 * updateUI only works after onCreateView. The left button cancels the host's timeCount and then
 * opens run history. The right button opens run settings.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.neusoft.gbzyapp.entity.WeatherEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunSettingActivity;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;

public class RunStartFragment extends BaseFragment {
	private ImageView imgGsp;
	private TextView txtAltitude;

	private TextView txtEnvValue;
	private TextView txtEnvDesc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_run_start, null);
		ImageView btnLeft = (ImageView) view
				.findViewById(R.id.btn_action_title_left);
		// Clicks come back to this fragment's own onClick override, which switches on the view id.
		btnLeft.setOnClickListener(this);
		MarqueeText titleText = (MarqueeText) view
				.findViewById(R.id.txt_action_title);
		titleText.setText("跑步");

		TextView btnRunSetting = (TextView) view
				.findViewById(R.id.txt_action_title_right);
		// The right title TextView gets no text and shows only the settings icon as its
		// background.
		btnRunSetting.setBackgroundResource(R.drawable.icon_sz_set);
		btnRunSetting.setVisibility(View.VISIBLE);
		btnRunSetting.setOnClickListener(this);
		txtAltitude = (TextView) view.findViewById(R.id.txt_run_altitude);
		txtEnvValue = (TextView) view.findViewById(R.id.txt_run_info_env_value);
		txtEnvDesc = (TextView) view.findViewById(R.id.txt_run_info_env_desc);
		imgGsp = (ImageView) view.findViewById(R.id.img_run_gps_strength);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_action_title_left:

			// The cast assumes the host activity is RunActivity; any other host throws
			// ClassCastException here.
			RunActivity run = (RunActivity) getActivity();
			if (run.timeCount != null) {
				run.timeCount.cancel();
			}

			Intent intent = new Intent(getActivity(), RunHistoryActivity.class);
			// If RunHistoryActivity is already in the task, CLEAR_TOP finishes the activities
			// above it rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.txt_action_title_right:
			Intent intentRunSetting = new Intent(getActivity(),
					RunSettingActivity.class);
			getActivity().startActivity(intentRunSetting);
			break;
		}
	}

	public void updateUI(WeatherEntity weather, AMapLocation aMapLocation) {
		// 100 is shown when the weather reports an AQI of 0 or getAqi throws. For example, a null
		// weather causes a caught NullPointerException, and "100" is displayed.
		int aqi = 100;
		try {
			if (weather.getAqi() != 0) {
				aqi = weather.getAqi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		txtEnvValue.setText(String.valueOf(aqi));

		txtEnvDesc.setText(RunUIUtil.judgeAirQuilityByAQI(aqi));

		// Two fixed decimals: an altitude of 45.678 is shown as "45.68" and 12 as "12.00".
		DecimalFormat sf = new DecimalFormat("0.00");
		txtAltitude.setText(sf.format(aMapLocation.getAltitude()));

		// Thresholds: below 30 is low, 30 to 59 is middle, and 60 or more is high. For example, 45
		// selects the middle drawable.
		int strength = RunDataUtil.getGPSxinhao(aMapLocation.getAccuracy());
		if (strength < 30) {
			imgGsp.setBackgroundResource(R.drawable.gps_strength_low);
		} else if (strength < 60) {
			imgGsp.setBackgroundResource(R.drawable.gps_strength_middle);
		} else {
			imgGsp.setBackgroundResource(R.drawable.gps_strength_high);
		}

	}

}
