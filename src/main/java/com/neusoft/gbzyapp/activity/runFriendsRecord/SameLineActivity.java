package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.SameLineAdapter;
import com.neusoft.gbzyapp.entity.RunFriendsSameLineUserInfo;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过跑友圈添加好友，同组跑友的添加
 */
public class SameLineActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	/** backImageButton */
	private ImageView backImageView;
	/** titleTextView */
	private MarqueeText titleMarqueeText;
	/** 同组跑友列表 **/
	private StickyListView stickyList;
	/** 同组跑友适配器 **/
	private SameLineAdapter adapter;
	/** cacheContanctsInfoList,list of contacts **/
	private ArrayList<RunFriendsSameLineUserInfo> cacheContanctsInfoList = new ArrayList<RunFriendsSameLineUserInfo>();
	/** 实际显示的list, 用以保证 cacheContanctsInfoList 不被直接修改。**/
	private ArrayList<RunFriendsSameLineUserInfo> cloneList = new ArrayList<RunFriendsSameLineUserInfo>();
	/**
	 * Index of the first visible row, kept by onScroll and restored when the adapter is first
	 * attached.
	 */
	private int firstVisible;
	/**
	 * Group names in first-seen order without duplicates, passed to the adapter as section
	 * headers.
	 */
	private ArrayList<String> sections = new ArrayList<String>();
	private ArrayList<String> cloneSections = new ArrayList<String>();
	/** 没有网络时显示的刷新按钮**/
	private Button commendRetryBtn;
	/** 加载中布局 **/
	private RelativeLayout loadLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samematch);
		initView();
		setListener();
		try {
			// A new task is created each time because an AsyncTask instance can execute only once.
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化页面 **/
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.runSameLineTitle);
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);

		stickyList = (StickyListView) findViewById(R.id.list);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setTextFilterEnabled(true);
	}

	/** 监听事件 **/
	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnScrollListener(this);
	}

	/**
	 * 同组跑友的加载
	 */
	private void fillToTttjAdapter() {
		if (adapter == null) {
			adapter = new SameLineAdapter(SameLineActivity.this, cloneList, sections);
			stickyList.setAdapter(adapter);
			stickyList.setSelection(firstVisible);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setRunFriendsRecordInfoList(cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	/** 添加跑友**/
	public void dealFriends(final int position) {
		try {
			new AddFriendsAsync(position).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加好友
	 */
	private class AddFriendsAsync extends AsyncTask<Object, Object, Integer> {
		/**
		 * friendsId and fromId stay 0 unless position names a non-null row in cloneList.
		 */
		int position, friendsId, fromId;

		AddFriendsAsync(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(SameLineActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... p) {

			// -1 stands for any failure: no response, unparsable JSON or a missing "addflag".
			int result = -1;
			try {
				if (cloneList != null && position < cloneList.size()) {
					RunFriendsSameLineUserInfo runFriendsTttjInfo = cloneList.get(position);
					if (runFriendsTttjInfo != null) {
						friendsId = runFriendsTttjInfo.getUserId();
						fromId = runFriendsTttjInfo.getGroupId();
					}
				}

				// fromId carries the group id of the chosen row.
				String response = HttpInterfaceTools.getInstance().get(ConstValue.getInstances().ADDFRIENDS_URL + "userId="
						+ userId + "&friendId=" + friendsId + "&appId=" + "00100402_1.0.6"
						+ "&roleAndcmptId=0" + "&fromType=4" + "&fromId=" + fromId);
				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						result = jsonObject.getInt("addflag");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			// addflag 0 means the request awaits approval. 1 means the friend was added at once,
			// so the row's flag is updated and the list redrawn. Any other value, including -1,
			// reports failure.
			if (result == 0) {
				showToast(SameLineActivity.this, "成功发出增加好友申请，请您等待审核");
			} else if (1 == result) {
				if (cloneList != null && position < cloneList.size()) {
					RunFriendsSameLineUserInfo runFriendsInfo = cloneList.get(position);
					if (runFriendsInfo != null) {
						// This row object is shared with cacheContanctsInfoList.
						runFriendsInfo.setAddflag(result);
					}
				}

				fillToTttjAdapter();
			} else {
				showToast(SameLineActivity.this, "添加失败!");
			}
			super.onPostExecute(result);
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
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<RunFriendsSameLineUserInfo>> {

		@Override
		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RunFriendsSameLineUserInfo> doInBackground(Object... params) {
			try {
				String responseUrl = ConstValue.getInstances().GETSAMEGROUPFRIENDS_URL + "userId=" + userId;
				/** 开始向后台访问数据 */
				String response = HttpInterfaceTools.getInstance().get(responseUrl);
				if (response != null) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						int size = jsonObject.getInt("size");
						// A size below 1 returns null before cloneList is reassigned, which makes
						// onPostExecute show the retry button.
						if (size < 1) {
							return null;
						}
						JSONArray listJsonArray = jsonObject.getJSONArray("groupList");
						if (listJsonArray != null && listJsonArray.length() > 0) {
							for (int i = 0; i < listJsonArray.length(); i++) {
								JSONObject receiptListJSONOBject = listJsonArray.optJSONObject(i);
								if (receiptListJSONOBject != null) {

									int groupId = receiptListJSONOBject.getInt("groupId");
									String groupName = receiptListJSONOBject.getString("groupName");

									JSONArray userListJSONArray = receiptListJSONOBject.getJSONArray("userList");
									if (userListJSONArray != null && userListJSONArray.length() > 0) {
										for (int x = 0; x < userListJSONArray.length(); x++) {

											JSONObject userListJSONObject = userListJSONArray.optJSONObject(x);
											if (userListJSONObject != null) {

												// 转实体类
												RunFriendsSameLineUserInfo tttjInfo = new RunFriendsSameLineUserInfo();
												RunFriendsSameLineUserInfo tttjInfo1 = (RunFriendsSameLineUserInfo) ParseJSONTools
														.getInstance().fromJsonToJava(userListJSONObject, tttjInfo.getClass());

												// Blank or missing names become a single space, so
												// all unnamed groups fall under one section header.
												if (groupName == null || "".equals(groupName.trim())) {
													groupName = " ";
												}

												tttjInfo1.setGroupId(groupId);
												tttjInfo1.setGroupName(groupName);

												cacheContanctsInfoList.add(tttjInfo1);
												if (!sections.contains(groupName)) {
													sections.add(groupName);
												}
											}
										}
									} else {
										// A group with no users still gets one entry holding only
										// its id and name, so its header is still listed.
										if (groupName == null || "".equals(groupName.trim())) {
											groupName = " ";
										}

										RunFriendsSameLineUserInfo tttjInfo = new RunFriendsSameLineUserInfo();
										tttjInfo.setGroupId(groupId);
										tttjInfo.setGroupName(groupName);

										cacheContanctsInfoList.add(tttjInfo);
										if (!sections.contains(groupName)) {
											sections.add(groupName);
										}
									}
								}
							}
						}
					}
				}

			} catch (Exception ex) {
				// A parse error stops the loop, but the rows read so far are still returned and
				// shown.
				ex.printStackTrace();
			}

			// ArrayList.clone is shallow: the two lists are separate but share the row objects.
			cloneList = (ArrayList<RunFriendsSameLineUserInfo>) cacheContanctsInfoList.clone();
			cloneSections = (ArrayList<String>) sections.clone();
			return cacheContanctsInfoList;
		}

		@Override
		protected void onPostExecute(ArrayList<RunFriendsSameLineUserInfo> result) {
			loadLayout.setVisibility(View.GONE);
			// A null or empty result shows the retry button and a failure toast.
			if (result != null && result.size() > 0) {
				fillToTttjAdapter();
			} else {
				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
			}
			super.onPostExecute(result);
		}
	}
}
