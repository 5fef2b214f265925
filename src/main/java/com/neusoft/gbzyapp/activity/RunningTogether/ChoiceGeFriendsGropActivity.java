/*
 * Shows the user's groups as a single-choice list and submits the chosen group to join. onCreate
 * builds the views and starts loadDataAsync, which fetches every group in one page and keeps only
 * entries without an isRunHall field. Its onPostExecute fills cacheContanctsInfoList, and
 * fillToTttjAdapter copies that list shallowly into cloneList, which the adapter displays.
 * clickItem indexes cloneList and is shared by the item-click, submit, broadcast and join-response
 * paths. Submitting calls joinActivity, and the handler then either opens the group screen or says
 * why joining failed.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.RunningTogether.ChoiceGeFriendsGropAdapter;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GeFriendsInfo;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxActivityInfoActivity;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxGroupInfoActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：选择戈友群页面
 * */
public class ChoiceGeFriendsGropActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**提交*/
	private TextView noticeTextView;
	/**标题右边布局*/
	private RelativeLayout titleRightLayout;
	/**标题左边键*/
	private ImageView backImageView;
	/**标题*/
	private MarqueeText titleMarqueeText;
	/**列表*/
	private ListView stickyList;
	
	/**
	 * Shown only after a failed first load; tapping it runs loadDataAsync again.
	 */
	private Button commendRetryBtn;
	
	private RelativeLayout loadLayout;
	
	/**
	 * Holds the groups from the last load and is replaced wholesale on each load. It shares its
	 * element objects with cloneList, so an edit made through either list shows in the other.
	 */
	private ArrayList<GeFriendsInfo> cacheContanctsInfoList = new ArrayList<GeFriendsInfo>();
	
	private  ChoiceGeFriendsGropAdapter  adapter;
	
	 private	LinearLayout gefriends_empty_bg_Layout;
	
	/** 服务器返回json数组 array 的个数*/
	private int size = -1;
	/**
	 * pageIndex stays 0 in this class, so one request with pageSize 10000 fetches the whole list
	 * and every pageIndex == 0 check in onPostExecute passes.
	 */
	private int pageIndex = 0;
	private int pageSize = 10000;
	/**
	 * Index into cloneList of the selected group, or -1 when nothing is selected; it is reset to
	 * -1 whenever a load returns groups.
	 */
	private int clickItem = -1;
	
	/**
	 * Shallow copy of cacheContanctsInfoList that the adapter shows and that selection and submit
	 * read from.
	 */
	private ArrayList<GeFriendsInfo> cloneList = new ArrayList<GeFriendsInfo>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicegefriendsgroup);
		initView();
		setListener();
		try {
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mContext = this;
		// Registered here and unregistered in onDestroy; the receiver writes a new name into the
		// selected group.
		registerReceiver(urlProgressReceiver, new IntentFilter("com.qzhousoft.groupinfo_url_receiver"));
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
		// The submit label is built in code and added to the title bar; its id
		// R.id.commit_TextView is the value onClick switches on.
		noticeTextView = new TextView(this);
		noticeTextView.setId(R.id.commit_TextView);
		noticeTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		noticeTextView.setText("提交");
		noticeTextView.setTextSize(18.0f);
		noticeTextView.setTextColor(getResources().getColor(R.color.black));
		titleRightLayout.addView(noticeTextView);
		backImageView = (ImageView)findViewById(R.id.backImageView);
		titleMarqueeText =(MarqueeText)findViewById(R.id.titleTextView);
		titleMarqueeText.setText("戈友群");
		
		commendRetryBtn = (Button)findViewById(R.id.retry_btn);
		
		loadLayout = (RelativeLayout)findViewById(R.id.loadLayout);
		
		stickyList = (ListView)findViewById(R.id.list);
		
		gefriends_empty_bg_Layout = (LinearLayout)findViewById(R.id.gefriends_empty_bg_Layout);
	}
	
	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		noticeTextView.setOnClickListener(this);
		stickyList.setOnItemClickListener(this);
	}
	
	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<GeFriendsInfo>> {
		@Override
		protected void onPreExecute() {
			// Shows the loading overlay and hides retry before the request; onPostExecute hides
			// the overlay again.
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<GeFriendsInfo> doInBackground(Object... arg0) {
			ArrayList<GeFriendsInfo> cacheWorkCircleInfoList = new ArrayList<GeFriendsInfo>();
	       	try {
	       		String responseString = HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().GETMYGROUP_URL+"appId="+"00100402_1.0.6" +
						"&userId="+userId+
						"&itemIndex="+pageIndex+"&pageSize="+pageSize);
				if (responseString != null) {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject != null) {
						// size records the outcome for onPostExecute: the server total when it is
						// 0 or more, and -1 for a negative total, a parse error or any exception.
						// A null response leaves size unchanged.
						size = Integer.parseInt(jsonObject.getString("total"));
						if(size >=1){
							JSONArray listJsonArray = jsonObject.getJSONArray("list");
							if (listJsonArray != null && listJsonArray.length() > 0) {
								for (int i = 0; i < listJsonArray.length(); i++) {
									JSONObject receiptListJSONOBject = listJsonArray.optJSONObject(i);
									/*没有isRunHall的是戈友群*/
						    		if(receiptListJSONOBject != null && receiptListJSONOBject.isNull("isRunHall")){
										GeFriendsInfo tttjInfo = new GeFriendsInfo();
										tttjInfo = (GeFriendsInfo) ParseJSONTools.getInstance().fromJsonToJava(receiptListJSONOBject, tttjInfo.getClass());
										cacheWorkCircleInfoList.add(tttjInfo);
						    		}
								}
							}
						}else if(size != 0){
							size = -1;
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				size = -1;
			}
			
			return cacheWorkCircleInfoList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<GeFriendsInfo> result) {
			// Clearing and then adding makes the cache mirror this load only, even when result is
			// empty.
			if (cacheContanctsInfoList.size() > 0) {
				cacheContanctsInfoList.clear(); 
			}
			cacheContanctsInfoList.addAll(result);
			loadLayout.setVisibility(View.GONE);
			// size -1 shows retry and a failure toast. size 0, or a positive total whose entries
			// were all filtered out, shows the empty background. Otherwise the list is filled and
			// the selection is reset.
			if (-1 != size) {
				if(size >= 1){
					if (null != result && result.size() > 0) {
						clickItem = -1;
						fillToTttjAdapter();
						
					}else{
						if(pageIndex == 0){
							gefriends_empty_bg_Layout.setVisibility(View.VISIBLE);
						}
					}
				}else{
					if(pageIndex == 0){
						gefriends_empty_bg_Layout.setVisibility(View.VISIBLE);
					}
				}
			
			}else{
				if(pageIndex == 0){
					commendRetryBtn.setVisibility(View.VISIBLE);
					showToast(getApplicationContext(), com.neusoft.smxk.app.R.string.failure);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private void fillToTttjAdapter() {
		// The clone is rebuilt on every refresh, but the objects stay the same, so isChoice flags
		// set through cloneList survive.
		cloneList = (ArrayList<GeFriendsInfo>) cacheContanctsInfoList.clone();
		// Creates the adapter once; later calls hand it the new list and notify it.
		if (null == adapter) {
			adapter = new ChoiceGeFriendsGropAdapter(this,cloneList);
			stickyList.setAdapter(adapter);
		}else {
			adapter.setRunFriendsRecordInfoList(cloneList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.backImageView:
			finish();
			break;
		case R.id.retry_btn:
			try {
				new loadDataAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.commit_TextView:
			// Submitting needs a selected group.
			if(-1 == clickItem){
				showToast(mContext, "请您选择一个戈友群再提交");
			}else{
				HttpApi api = new HttpApi(mContext);
				long groupId = 0;
				try{
					// A missing or unparseable group id falls back to 0, which is still sent.
					groupId = Long.parseLong(cloneList.get(clickItem).getGroupId());
	        	}catch (Exception e) {
	        		e.printStackTrace();
	        		groupId = 0;
				}
				try {
					// The reply arrives in handler through the obtained message; an exception
					// thrown while sending shows the failure toast here instead.
					api.joinActivity(1476L, groupId, userId, handler.obtainMessage(), true);
				} catch (Exception e) {
					showToast(mContext, "加入失败！");
				}
			}
		  break;
		}
	}
	
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 switch (parent.getId()) {
		 case R.id.list:
			 // Ignores taps at or beyond the list's size.
			 if(null != cloneList && position < cloneList.size()){
				 // Clears the previous selection flag before flagging the new row, so this path
				 // leaves at most one item with isChoice 1; the refresh then redraws the list.
				 if(-1 != clickItem){
						GeFriendsInfo oldinfo = cloneList.get(clickItem);
				    	if(null != oldinfo){
				    		oldinfo.setIsChoice(0);
				    	}
			    	 } 
					 GeFriendsInfo info = cloneList.get(position);
					 if(null != info){
						 	clickItem = position;
					    	info.setIsChoice(1);
					    	fillToTttjAdapter();
			    	 }
				}
			 break;
		 }
	 }
	 
	 
	 /** 接收  来此详情页面返回的广播数据*/
		BroadcastReceiver urlProgressReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Acts only on the group-info action with a selection in range. The name is
				// written into the shared object, so it appears in cloneList after the refresh.
				if ("com.qzhousoft.groupinfo_url_receiver".equals(intent.getAction()) && cacheContanctsInfoList != null && clickItem < cacheContanctsInfoList.size()) {
					  if(null != intent){
						  if(-1 != clickItem){
							  String groupName = intent.getStringExtra("groupName");
							  GeFriendsInfo info = cacheContanctsInfoList.get(clickItem);
							  if(null != info){
								  info.setGroupName(groupName);
						    	}
					    	 fillToTttjAdapter();
						  }
					  }
				}
			}
		};
		
		/** 网络返回数据处理类 */
		 private Handler handler = new Handler() {
			 @Override
			 public void handleMessage(Message msg) {
				 if (null != msg && null != msg.obj) {
					 MessageObject<ResponseEntity> msgObj = (MessageObject<ResponseEntity>) msg.obj;
					 ResponseEntity entity=msgObj.getData();
					 if (null != entity) {
						int result = entity.getStatus();
						// Status 0 opens the group screen with the fixed activity id and the
						// selected group's id and name, then closes the activity-info screen and
						// this one. Status 2 means the user has already joined. Any other status,
						// or a message with no obj, shows a join failure.
						if(result == 0){
							 Bundle b = new Bundle();
							 b.putLong("activityId", 1476L);
							 long groupId = 0;
							 try{
								 // Read again from clickItem, which still points at the submitted
								 // row.
								 groupId = Long.parseLong(cloneList.get(clickItem).getGroupId()) ;
				        	}catch (Exception e) {
				        		e.printStackTrace();
				        		groupId = 0;
							}
							 b.putLong("groupId",groupId);
							 b.putString("groupName",cloneList.get(clickItem).getGroupName());
							 GbzyTools.getInstance().startActivity(mContext, GbcyxGroupInfoActivity.class, b);
							 GBZYApplication.getInstance().activityManager.popActivityByClass(GbcyxActivityInfoActivity.class);
							 finish();
						}else if(2 == result){
							
							showToast(mContext, "您已经加入此群");
							
						}else{
							showToast(mContext, "加入失败！");
						}
					 }
				 }else {
					 showToast(mContext, "加入失败！");
				 }
			 }
		 };
		
	 @Override
	 protected void onDestroy() {
	 	// Pairs with the registerReceiver call in initView.
	 	unregisterReceiver(urlProgressReceiver);
	 	super.onDestroy();
	 }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Request code 1 with RESULT_OK hides the empty background and reloads the list.
	    	if (1 == requestCode && resultCode == RESULT_OK) {
	    		try {
	    			gefriends_empty_bg_Layout.setVisibility(View.GONE);
					new loadDataAsync().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    	super.onActivityResult(requestCode, resultCode, data);
		}
}
