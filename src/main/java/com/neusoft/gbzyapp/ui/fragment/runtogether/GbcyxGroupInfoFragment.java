/*
 * Shows six label/value rows of group statistics for the activity. onCreateView runs initView,
 * which caches each row and the txt_value view inside it, then initData, which writes the fixed
 * labels. Values stay empty until the caller passes an ActivityDetail to updateUI. updateUI
 * therefore needs the view to have been created first, or the cached TextViews are null.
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

public class GbcyxGroupInfoFragment extends BaseFragment
{
	private final String TAG = GbcyxGroupInfoFragment.class.getSimpleName();
	
	private TextView grouNum; // 所有组数
	
	private TextView groupLengthTop; // 本组总里程排名
	
	private TextView groupLength; // 本组总里程
	
	private TextView groupTimeTop; // 本组总时长排名
	
	private TextView groupTime; // 本组总时长
	
	private TextView groupMemberNum; // 本组成员个数
	
	private RelativeLayout grouNumLayout;
	
	private RelativeLayout groupLengthTopLayout;
	
	private RelativeLayout groupLengthLayout;
	
	private RelativeLayout groupTimeTopLayout;
	
	private RelativeLayout groupTimeLayout;
	
	private RelativeLayout groupMemberNumLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gbcyx_group, null);
		initView(view);
		initData();
		return view;
	}
	
	public void initView(View v)
	{
		grouNumLayout = (RelativeLayout)v.findViewById(R.id.all_group_num);
		groupLengthTopLayout = (RelativeLayout)v.findViewById(R.id.top_group_length);
		groupLengthLayout = (RelativeLayout)v.findViewById(R.id.group_length);
		groupTimeTopLayout = (RelativeLayout)v.findViewById(R.id.top_group_time);
		groupTimeLayout = (RelativeLayout)v.findViewById(R.id.group_time);
		groupMemberNumLayout = (RelativeLayout)v.findViewById(R.id.group_member_num);
		// Every row reuses the same child ids txt_tip and txt_value, so each lookup is scoped to
		// its own row layout rather than the whole view.
		grouNum = (TextView) grouNumLayout.findViewById(R.id.txt_value);		
		groupLengthTop = (TextView) groupLengthTopLayout.findViewById(R.id.txt_value);
		groupLength = (TextView) groupLengthLayout.findViewById(R.id.txt_value);
		groupTimeTop = (TextView) groupTimeTopLayout.findViewById(R.id.txt_value);
		groupTime = (TextView) groupTimeLayout.findViewById(R.id.txt_value);
		groupMemberNum = (TextView) groupMemberNumLayout.findViewById(R.id.txt_value);
	}
	
	@Override
	public void initData()
	{
		((TextView) grouNumLayout.findViewById(R.id.txt_tip)).setText("所有组数");
		((TextView) groupLengthTopLayout.findViewById(R.id.txt_tip))
				.setText("本组总里程排名");
		((TextView) groupLengthLayout.findViewById(R.id.txt_tip))
				.setText("本组总里程");		
		((TextView) groupTimeTopLayout.findViewById(R.id.txt_tip))
				.setText("本组总时长排名");
		((TextView) groupTimeLayout.findViewById(R.id.txt_tip)).setText("本组总时长");
		((TextView) groupMemberNumLayout.findViewById(R.id.txt_tip))
				.setText("本组成员");
		// Only the last row, the member count, has its divider hidden.
		groupMemberNumLayout.findViewById(R.id.line).setVisibility(View.GONE);
	}
	
	/**
	 * 更新界面
	 * 
	 * @param data
	 */
	public void updateUI(ActivityDetail data)
	{
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		// Counts and ranks are joined to a unit suffix, so a group count of 8 shows as "8组".
		grouNum.setText(data.getSumGroupCount()+"组");
		groupLengthTop.setText(data.getGroupSumMilesRank()+"名");
		// Dividing by 1000.0 in floating point keeps the fraction, so a total of 1500 becomes 1.5
		// and is shown as "1.50公里". Integer division would have dropped the .50.
		groupLength.setText(df.format(data.getGroupSumMiles()/1000.0)+"公里");
		groupTimeTop.setText(data.getGroupSumTimesRank()+"名");
		groupTime.setText(DateUtil.getTimeFormate(data.getGroupSumTimes()));
		groupMemberNum.setText(data.getGroupSumMembers()+"人");
	}
}
