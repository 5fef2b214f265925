/*
 * Shows one tappable row that introduces the activity. onCreateView runs initView to find the row,
 * then initData to fill its labels and register the fragment as the row's click listener. A tap
 * opens GbcyxActivityInfoActivity.
 */
package com.neusoft.gbzyapp.ui.fragment.runtogether;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.entity.api.ActivityDetail;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxActivityInfoActivity;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

/**
 * 创业戈壁行-介绍详情
 * 
 */
public class GbcyxDetailFragment extends BaseFragment
{
	private final String TAG = GbcyxDetailFragment.class.getSimpleName();
	
	private RelativeLayout detailLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gbcyx_detail, null);
		initView(view);
		initData();
		return view;
	}
	
	public void initView(View v)
	{
		detailLayout = (RelativeLayout)v.findViewById(R.id.gbcyx_tip);
	}
	
	@Override
	public void initData()
	{
		((TextView) detailLayout.findViewById(R.id.txt_tip)).setText("创业戈壁行活动");
		// The row's own divider view is hidden.
		detailLayout.findViewById(R.id.line).setVisibility(View.GONE);
		((TextView) detailLayout.findViewById(R.id.txt_value)).setText("详情");
		// Taps on the row reach onClick below, which matches on the row's id gbcyx_tip.
		detailLayout.setOnClickListener(this);
		detailLayout.setBackgroundResource(R.drawable.item_white_click);
	}
	
	@Override
	public void onClick(View v)
	{
		// The base class handles the click first. Only a tap on the gbcyx_tip row starts the info
		// activity, with flag 0 in its extras.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.gbcyx_tip:
			Bundle b = new Bundle();
			b.putInt("flag", 0);
			GbzyTools.getInstance().startActivity(
					getActivity(), GbcyxActivityInfoActivity.class, b);
			break;
		}
	}
	
	/**
	 * 更新界面
	 * 
	 * @param data
	 */
	public void updateUI(ActivityDetail data)
	{
	}	
}
