/*
 * Shows a group's members ranked by total distance and opens a member's profile on tap. onCreate
 * reads the group id, sets up the views and calls loadData, whose groupMemberSumMilesRank request
 * answers through handler. A status 0 reply with members fills entityList and the adapter. Any
 * failure shows the retry button, which calls loadData again.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
import com.neusoft.gbzyapp.adapter.RunningTogether.GeFriendsDistanceListAdapter;
import com.neusoft.gbzyapp.entity.GroupMemberEntity;
import com.neusoft.gbzyapp.entity.api.GroupMemberRank;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 功能：戈友群成员里程排行页面
 * */
public class GeFriendsDistanceListActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Shown after a failed load; tapping it calls loadData again.
	 */
	private Button commendRetryBtn;
	
	private RelativeLayout loadLayout;
	
	/**gruopId*/
	private int groupId;
	/**列表*/
	private ListView stickyList;
	
	 /** 群成员排行数据 */
	private ArrayList<GroupMemberEntity> entityList;
	
	/**
	 * Created on the first successful load and reused afterwards.
	 */
	private  GeFriendsDistanceListAdapter  adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gefriendsdistancelist);
		getBundler();
		initView();
		setListener();
		try {
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getBundler() {
		// The id arrives as a string extra; a missing or non-numeric value becomes -1 and is still
		// sent in the request.
		String group = getIntent().getStringExtra("groupId");
		try {
			 groupId = Integer.parseInt(group);
       } catch (Exception e) {
    	   groupId = -1;
       }
	}
	
	/** 加载网络数据 */
	private void loadData(){
		try {
			HttpApi api = new HttpApi(mContext);
			// Passes the fixed activity id, the group id and the loading and retry views to the
			// request, and the reply goes to handler. If the call itself throws, retry and a
			// failure toast appear at once.
			api.groupMemberSumMilesRank(1476L,
					groupId, handler.obtainMessage(),loadLayout,commendRetryBtn);
		} catch (Exception e) {
			e.printStackTrace();
			commendRetryBtn.setVisibility(View.VISIBLE);
			showToast(mContext, com.neusoft.smxk.app.R.string.failure);
		}
	}

	private void initView() {
		mContext = this;
		commendRetryBtn = (Button)findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout)findViewById(R.id.loadLayout);
		stickyList = (ListView)findViewById(R.id.list);
	}
	
	private void setListener() {
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnItemClickListener(this);
	}

	private void fillToTttjAdapter() {
		if (null == adapter) {
			// userId is handed to the adapter along with the list.
			adapter = new GeFriendsDistanceListAdapter(mContext,entityList,userId);
			stickyList.setAdapter(adapter);
		}else {
			adapter.setRunFriendsRecordInfoList(entityList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_btn:
			try {
				loadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		  }
	}
	
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 switch (parent.getId()) {
		 case R.id.list:
			 // Tapping a member opens their profile with the nickname, the member id and the
			 // avatar version as a string.
			 if(null != entityList && position < entityList.size()){
				 GroupMemberEntity info = entityList.get(position);
				 if(null != info){
					 	Bundle bundle = new Bundle();
						 bundle.putString("userName", info.getNickName());
						 bundle.putLong("userId", info.getMemberId());
						 bundle.putString("imageId", info.getAvatarVersion()+"");
						 GbzyTools.getInstance().startActivity(
							 GeFriendsDistanceListActivity.this,
									PersonalActivity.class, bundle);
					}
				}
			 break;
		 }
	 }
	 
	 /** 网络返回数据处理类 */
	 private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 if (null != msg && null != msg.obj) {
				 MessageObject<GroupMemberRank> msgObj = (MessageObject<GroupMemberRank>) msg.obj;
				 GroupMemberRank entity=msgObj.getData();
				 if (null != entity) {
					 int result=entity.getStatus();
					 // Only status 0 with a non-empty rank list fills the list. An empty list or
					 // another status shows retry and a failure toast, and so does a message with
					 // no obj.
					 if (result==0){
						 // Replaces entityList, so taps after a reload read the new ranking.
						 entityList = (ArrayList<GroupMemberEntity>) entity.getRankList();
						 if (null != entityList && entityList.size() > 0) {
					       		 fillToTttjAdapter();
				       	  }else{
				       		commendRetryBtn.setVisibility(View.VISIBLE);
							showToast(getApplicationContext(), com.neusoft.smxk.app.R.string.failure);
				       	  }
					 }else {
						commendRetryBtn.setVisibility(View.VISIBLE);
						showToast(getApplicationContext(), com.neusoft.smxk.app.R.string.failure);
					 }
				 }
			 }else {
				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), com.neusoft.smxk.app.R.string.failure);
			 }
		 }
	 };
}
