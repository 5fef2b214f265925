/*
 * Shows a clickable map-detail area during a run, and each click posts an ACTION_RUN_MAP event on
 * the default EventBus. Whether it can be clicked follows the run lock, read from the application
 * once at creation and then updated by lock and unlock events.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.smxk.app.R;

import de.greenrobot.event.EventBus;

public class RunningMapFragment extends BaseFragment {

	private final String TAG = "RunningMapFragment";
	private LinearLayout linMapDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_running_trasparent, null);
		linMapDetail = (LinearLayout) rootView.findViewById(R.id.fragment_start_map_detail);
		linMapDetail.setOnClickListener(this);
		// Starts in step with the application's current lock flag, because lock events posted
		// before this fragment registers never reach it.
		linMapDetail.setClickable(!GBZYApplication.getInstance().isRuningLocked);
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only lock and unlock are handled; while the area is not clickable, onClick does not fire, so
	 * no map event is posted.
	 */
	public void onEvent(RunActionEvent event) {
		switch (event.getEvenType()) {
		case ACTION_RUN_LOCK:
			linMapDetail.setClickable(false);
			break;

		case ACTION_RUN_UNLOCK:
			linMapDetail.setClickable(true);
			break;
		}
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		EventBus.getDefault().post(new RunActionEvent(RunActionEvent.ActionEvent.ACTION_RUN_MAP));
	}
}
