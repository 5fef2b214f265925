/*
 * Hosts one HistoryDayFragment at a time and keeps currPageIndex as the number of days back from
 * today. Every page change builds a fresh child for the new index and hands it to the base class's
 * instantiate methods. On today's page it also shows a low-activity prompt that a 10-second
 * countdown hides again.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.day;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.ui.fragment.run.history.BaseRunHistoryFragment;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;

public class RunHistoryDayFragment extends BaseRunHistoryFragment{
	  private LinearLayout linSayRun;
	  private HistoryDayFragment dayFragment;
	  private boolean countDowning;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		linSayRun=(LinearLayout) mView.findViewById(R.id.lin_say_run);
		dayFragment = new HistoryDayFragment(currPageIndex,
				RunHistoryDayFragment.this);
		dayFragment.setRequestResultListener(this);
		instantiateFrament(dayFragment);
		return mView;
	}

	/**
	 * Sets success to true only on today's page. There the prompt shows when steps are under 1000,
	 * fewer than 2 records exist and there are no runs. For example, 800 steps, 1 record and 0
	 * runs show it and restart the countdown.
	 */
	public void setCurrentDayRunInfo() {
		if (currPageIndex == 0) {
			success=true;
			int totalStep = dayFragment.getTotalStep();
			int runCount = dayFragment.getRunCount();
			int recordCount = dayFragment.getRecordCount();
			if (totalStep < 1000 && recordCount < 2 && runCount == 0) {
				linSayRun.setVisibility(View.VISIBLE);
				// A running countdown is cancelled first, so the prompt always gets the full 10
				// seconds.
				if(countDowning){
					countDownTimer.cancel();
					countDowning=false;
				}
				countDownTimer.start();
			} else
				linSayRun.setVisibility(View.GONE);
		}else{
			success=false;
			linSayRun.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * time is in seconds, and 0 means today. The index is the count of whole days between time and
	 * the first second of today. A time exactly 3 days earlier gives 259200 / 86400 = 3, while
	 * noon of that day gives 216000 / 86400, truncated to 2. Only the index changes here; no child
	 * is built.
	 */
	public void turnToDay(long time) {
		if(time==0){
			currPageIndex=0;
		}else{
			long timeNow=DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
			currPageIndex=(int) ((timeNow-time)/(24*3600));
		}
	}
	/**
	 * 10-second countdown with 1-second ticks; each tick marks it as running, and finishing hides
	 * the prompt.
	 */
	CountDownTimer countDownTimer=new CountDownTimer(10000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			countDowning=true;
		}
		
		@Override
		public void onFinish() {
			linSayRun.setVisibility(View.GONE);
		}
	};
	/**
	 * The caller has already incremented currPageIndex; the new, earlier day enters from the
	 * right.
	 */
	@Override
	public void showPre() {
			
		    dayFragment = new HistoryDayFragment(currPageIndex,
					RunHistoryDayFragment.this);
			dayFragment.setRequestResultListener(this);
			instantiateFramentRight(dayFragment);
			setCurrentDayRunInfo();
		}

	@Override
	public void showNext() {

			dayFragment = new HistoryDayFragment(currPageIndex,
					RunHistoryDayFragment.this);
			dayFragment.setRequestResultListener(this);
			instantiateFramentLeft(dayFragment);
			setCurrentDayRunInfo();
		}
	
	/**
	 * Jumps back to today by rebuilding the child for index 0.
	 */
	public void setCurrentView(){
		currPageIndex = 0;
		dayFragment = new HistoryDayFragment(currPageIndex,
				RunHistoryDayFragment.this);
		dayFragment.setRequestResultListener(this);
		instantiateFrament(dayFragment);
	}
}
