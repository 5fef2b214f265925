/*
 * Shows the alumni who took part in the same competitions as the current user, grouped under
 * sticky headers by competition, and lets the user send friend requests to them. A background load
 * fetches the competitions, flattens each competition's users into one list of entries tagged with
 * that competition's fields, and collects the distinct competition names as headers. On success
 * the adapter is filled from a shallow copy of that list, and on an empty or failed load a retry
 * button appears. dealFriends starts a second task that sends a friend request for the entry at a
 * list position and refreshes the row when the server reports the friend as added.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.SameMatchAdapter;
import com.neusoft.gbzyapp.entity.RunFriendsSameMatchUserInfo;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SameMatchActivity
extends
BaseActivity implements OnClickListener, android.widget.AbsListView.OnScrollListener {
	private ImageView backImageView;
	private SameMatchAdapter adapter;
	private MarqueeText titleMarqueeText;
	private RelativeLayout loadLayout;
	private StickyListView stickyList;
	private Button commendRetryBtn;
	/**
	 * Every entry parsed by the load task is appended here; the load task returns this list as its
	 * result.
	 */
	private ArrayList<RunFriendsSameMatchUserInfo> cacheContanctsInfoList = new ArrayList<RunFriendsSameMatchUserInfo>();
	/**
	 * Shallow copy of the entry list that the adapter displays; the position given to dealFriends
	 * indexes into this list.
	 */
	private ArrayList<RunFriendsSameMatchUserInfo> cloneList = new ArrayList<RunFriendsSameMatchUserInfo>();
	/**
	 * Distinct competition names in the order they first appear, passed to the adapter as section
	 * headers.
	 */
	private ArrayList<String> sections = new ArrayList<String>();

	private ArrayList<String> cloneSections = new ArrayList<String>();
	/**
	 * Top visible row as last reported by onScroll; it is applied as the selection only when the
	 * adapter is first created.
	 */
	private int firstVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samematch);
		
		initView();
		setListener();

		// 获得同参赛的校友
		try {
			// The load starts only after initView, because onPreExecute shows loadLayout and hides
			// the retry button.
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.sameMatchTitle);
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);

		stickyList = (StickyListView) findViewById(R.id.list);

		stickyList.setDrawingListUnderStickyHeader(true);

		stickyList.setTextFilterEnabled(true);
	}

	/**
	 * 控件监听
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnScrollListener(this);
	}

	/**
	 * 设置适配器
	 */
	private void fillToTttjAdapter() {
		// The first call builds the adapter from cloneList and sections. Later calls pass
		// cloneList again, because each load replaces that field with a new copy the adapter would
		// not otherwise see.
		if (adapter == null) {
			adapter = new SameMatchAdapter(SameMatchActivity.this,
					cloneList,sections);

			stickyList.setAdapter(adapter);
			
			stickyList.setSelection(firstVisible);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setRunFriendsRecordInfoList(cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理好友添加修改
	 * 
	 * @param position
	 */
	public void dealFriends(int position) {
		try {
			new AddFriendsAsync(position).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据
	 * 
	 */
	class loadDataAsync
	extends
	AsyncTask<Object, Integer, ArrayList<RunFriendsSameMatchUserInfo>> {

		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RunFriendsSameMatchUserInfo> doInBackground(
				Object... params) {
			try {

				String userStr = HttpInterfaceTools.getInstance()
						.get(ConstValue.getInstances().GETSAMECMPTFRIENDS_URL
								+ "userId=" + userId);

				int size = 0;
				if (userStr != null) {
					JSONObject receiptJSONObject = new JSONObject(userStr);
					if (receiptJSONObject != null) {
						// A "size" below 1 returns null, which makes onPostExecute show the retry
						// button instead of the list.
						size = receiptJSONObject.getInt("size");
						if (size < 1) {
							return null;
						}

						JSONArray listJsonArray = receiptJSONObject
								.getJSONArray("cmptList");
						if (listJsonArray != null && listJsonArray.length() > 0) {

							// Each element of "cmptList" is one competition. Each user in its
							// "userList" becomes one entry carrying the competition's id, name,
							// start and end time. For example, competition A with users u1 and u2
							// and competition B with no users give the entries [u1/A, u2/A, B] and
							// the sections [A, B].
							for (int i = 0; i < listJsonArray.length(); i++) {
								JSONObject receiptListJSONOBject = listJsonArray
										.optJSONObject(i);
								if (receiptListJSONOBject != null) {

									int cmptId = receiptListJSONOBject
											.getInt("cmptId");
									String cmptName = receiptListJSONOBject
											.getString("cmptName");

									long startTime = receiptListJSONOBject
											.getLong("startTime");

									long endTime = receiptListJSONOBject
											.getLong("endTime");
									
									JSONArray userListJSONArray = receiptListJSONOBject
											.getJSONArray("userList");
									if (userListJSONArray != null
											&& userListJSONArray.length() > 0) {
										for (int x = 0; x < userListJSONArray
												.length(); x++) {
											JSONObject userListJSONObject = userListJSONArray
													.optJSONObject(x);

											if (userListJSONObject != null) {
												RunFriendsSameMatchUserInfo tttjInfo = new RunFriendsSameMatchUserInfo();

												// The new instance only supplies the class; the
												// parser returns the object that is actually used.
												tttjInfo = (RunFriendsSameMatchUserInfo) ParseJSONTools
														.getInstance()
														.fromJsonToJava(
																userListJSONObject,
																tttjInfo.getClass());
												
												// A null or blank name becomes a single space, so
												// every unnamed competition shares one non-empty
												// header.
												if (cmptName == null
														|| "".equals(cmptName
																.trim())) {
													cmptName = " ";
												}
												
												tttjInfo.setCmptId(cmptId);
												tttjInfo.setCmptName(cmptName);
												tttjInfo.setStartTime(startTime);
												tttjInfo.setEndTime(endTime);
												cacheContanctsInfoList
														.add(tttjInfo);

												if (!sections
														.contains(cmptName))
													sections.add(cmptName);

											}
										}
									} else {
										
										// A competition without users still adds one entry holding
										// only the competition fields, so its header appears in
										// the list.
										if (cmptName == null
												|| "".equals(cmptName
														.trim())) {
											cmptName = " ";
										}
											RunFriendsSameMatchUserInfo tttjInfo = new RunFriendsSameMatchUserInfo();
																					
											tttjInfo.setCmptId(cmptId);
											tttjInfo.setCmptName(cmptName);
											tttjInfo.setStartTime(startTime);
											tttjInfo.setEndTime(endTime);
											cacheContanctsInfoList
													.add(tttjInfo);

											if (!sections
													.contains(cmptName))
												sections.add(cmptName);
										
									}

								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Parse or network errors are swallowed. Entries added before the failure stay in
				// the list and are still copied and returned below.
				e.printStackTrace();
			}
			
			// The copy is taken on the background thread before returning, so cloneList is already
			// current when fillToTttjAdapter runs.
			cloneList = (ArrayList<RunFriendsSameMatchUserInfo>) cacheContanctsInfoList
					.clone();	
			cloneSections = (ArrayList<String>) sections
					.clone();
			return cacheContanctsInfoList;
		}

		protected void onPostExecute(
				ArrayList<RunFriendsSameMatchUserInfo> result) {
			loadLayout.setVisibility(View.GONE);
			// A null result (size below 1) or an empty one shows the retry button and a failure
			// toast.
			if (result != null && result.size() > 0) {
				fillToTttjAdapter();
			} else {

				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			SameMatchActivity.this.finish();
			
			break;
		case R.id.retry_btn:
			try {
				new loadDataAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	private class AddFriendsAsync
	extends
	AsyncTask<Object, Object, Integer> {

		int position;
		int fromId;
		int friendsId;
		
		
		
		AddFriendsAsync(int pos) {
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(SameMatchActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... arg0) {

			int addflag = -1;
			try {
				// The entry is read only when the position is in range. Otherwise friendsId and
				// fromId keep their default 0, and the request below is still sent with those
				// values.
				if (cloneList!=null&& position < cloneList.size()){
				RunFriendsSameMatchUserInfo runfriendsInfo=cloneList.get(position);
				if (runfriendsInfo!=null){
				friendsId = runfriendsInfo.getUserId();
				// fromId carries the competition id of the entry, and fromType is 2 in this
				// request.
				fromId = runfriendsInfo.getCmptId();
				}}
				
				String url = HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().ADDFRIENDS_URL
								+ "userId=" + userId
								+ "&friendId=" + friendsId
								+ "&appId="
								+ "00100402_1.0.6"
                                + "&roleAndcmptId=0"
								+ "&fromType=2"
								+ "&fromId=" + fromId);

				if (url != null) {
					JSONObject json = new JSONObject(url);
					if (json != null) {
						// addflag comes from the response; a null body leaves it at -1, and any
						// exception also sets it to -1.
						addflag = json.getInt("addflag");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				addflag = -1;
			}

			return addflag;
		}

		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			// 0 means the request awaits approval. 1 marks the row as a friend and refreshes the
			// list. Any other value, including -1, shows a failure toast.
			if (result == 0) {
				showToast(SameMatchActivity.this, "成功发出增加好友申请，请您等待审核");
			} else if (1 == result) {

				if (cloneList!=null&& position < cloneList.size()){
				RunFriendsSameMatchUserInfo runfriendsInfo=cloneList.get(position);
				if (runfriendsInfo!=null){
				// Because cloneList is a shallow copy, this entry object is also the one held in
				// cacheContanctsInfoList.
				runfriendsInfo.setAddflag(result);
				}}
				fillToTttjAdapter();
			} else {
				
				showToast(SameMatchActivity.this, "添加失败!");
			}
			super.onPostExecute(result);
		}
	}

}
