/*
 * Shows four label/value rows of the user's personal totals and ranks for the activity.
 * onCreateView calls initView to find the row layouts, then initData, which writes the labels and
 * also caches each row's txt_value view. updateUI writes into those cached views, so it may only
 * be called after the view has been created.
 */
package com.neusoft.gbzyapp.ui.fragment.runtogether;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.entity.api.ActivityDetail;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;

public class GbcyxOwnerInfoFragment extends BaseFragment
{
	private final String TAG = GbcyxOwnerInfoFragment.class.getSimpleName();
	
	private RelativeLayout ownerLengthTopLayout;
	
	private RelativeLayout ownerLengthLayout;
	
	private RelativeLayout ownerTimeTopLayout;
	
	private RelativeLayout ownerTimeLayout;
	
	private TextView ownerLengthTop;// 个人总里程排名
	
	private TextView ownerLength;// 个人总里程
	
	private TextView ownerTimeTop; // 个人总时长排名
	
	private TextView ownerTime; // 个人总时长
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gbcyx_user, null);
		initView(view);
		initData();
		return view;
	}
	
	public void initView(View v)
	{
		ownerLengthTopLayout = (RelativeLayout)v.findViewById(R.id.top_owner_length);
		ownerLengthLayout = (RelativeLayout)v.findViewById(R.id.owner_length);
		ownerTimeTopLayout = (RelativeLayout)v.findViewById(R.id.top_owner_time);
		ownerTimeLayout = (RelativeLayout)v.findViewById(R.id.owner_time);
	}
	
	@Override
	public void initData()
	{
		((TextView) ownerLengthTopLayout.findViewById(R.id.txt_tip)).setText("个人总里程排名");
		((TextView) ownerLengthLayout.findViewById(R.id.txt_tip)).setText("个人总里程");
		((TextView) ownerTimeTopLayout.findViewById(R.id.txt_tip)).setText("个人总时长排名");
		((TextView) ownerTimeLayout.findViewById(R.id.txt_tip)).setText("个人总时长");
		// Value views are looked up here rather than in initView, so initData must run before
		// updateUI or these fields stay null. The lookup is scoped to each row because all rows
		// share the same child ids.
		ownerLengthTop = (TextView) ownerLengthTopLayout.findViewById(R.id.txt_value);
		ownerLength = (TextView) ownerLengthLayout.findViewById(R.id.txt_value);
		ownerTimeTop = (TextView) ownerTimeTopLayout.findViewById(R.id.txt_value);
		ownerTime = (TextView) ownerTimeLayout.findViewById(R.id.txt_value);
		// The divider under the last row, the total time, is hidden.
		ownerTimeLayout.findViewById(R.id.line).setVisibility(View.GONE);
	}	
	
	/**
	 * 更新界面
	 * 
	 * @param data
	 */
	public void updateUI(ActivityDetail data)	
	{
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		ownerLengthTop.setText(data.getPersonalSumMilesRank()+"名");
		// A total of 2500 becomes 2.5 after dividing by 1000.0 and is shown as "2.50公里". Integer
		// division would have lost the fraction.
		ownerLength.setText(df.format(data.getPersonalSumMiles()/1000.0)+"公里");
		ownerTimeTop.setText(data.getPersonalSumTimesRank()+"名");
		ownerTime.setText(DateUtil.getTimeFormate(data.getPersonalSumTimes()));
	}	
	
}
