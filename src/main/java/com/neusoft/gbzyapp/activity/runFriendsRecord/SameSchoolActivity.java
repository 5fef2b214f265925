/*
 * Shows the alumni from the same school as the current user in a plain list and lets the user send
 * friend requests to them. A background task fetches the friend entries and parses each into an
 * entity. It appends them to an accumulating list and hands a shallow copy to the adapter, or
 * shows a retry button when nothing loads. dealFriends sends a friend request for the entry at a
 * list position and refreshes the row when the server reports the friend as added.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.SameSchoolAdapter;
import com.neusoft.gbzyapp.entity.RunFriendsSameLineUserInfo;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SameSchoolActivity
extends
BaseActivity implements OnClickListener{
	private ImageView backImageView;
	private SameSchoolAdapter adapter;
	private MarqueeText titleMarqueeText;
	private RelativeLayout loadLayout;
	private ListView stickyList;
	private Button commendRetryBtn;
	/**
	 * Every entry parsed by the load task is appended here; the load task returns this list as its
	 * result.
	 */
	private ArrayList<RunFriendsSameLineUserInfo> cacheContanctsInfoList = new ArrayList<RunFriendsSameLineUserInfo>();
	/**
	 * Shallow copy that the adapter displays and that AddFriendsAsync indexes by position.
	 */
	private ArrayList<RunFriendsSameLineUserInfo> cloneList = new ArrayList<RunFriendsSameLineUserInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sameschool);
		
		initView();
		setListener();

		// 获得同校的校友
		try {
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
		titleMarqueeText.setText(R.string.sameSchoolTitle);
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);

		stickyList = (ListView) findViewById(R.id.list);

	}

	/**
	 * 控件监听
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
	}

	/**
	 * 设置适配器
	 */
	private void fillToTttjAdapter() {
		// The first call attaches a new adapter built on cloneList. Later calls pass the current
		// cloneList, because each load replaces that field with a new copy.
		if (adapter == null) {
			adapter = new SameSchoolAdapter(SameSchoolActivity.this,
					cloneList);

			stickyList.setAdapter(adapter);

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
	AsyncTask<Object, Integer, ArrayList<RunFriendsSameLineUserInfo>> {

		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RunFriendsSameLineUserInfo> doInBackground(
				Object... params) {
			try {

				String userStr = HttpInterfaceTools.getInstance()
						.get(ConstValue.getInstances().GETSAMESCHOOLFRIENDS_URL
								+ "userId=" + userId);

				int size = 0;
				if (userStr != null) {
					JSONObject receiptJSONObject = new JSONObject(userStr);
					if (receiptJSONObject != null) {
						size = receiptJSONObject.getInt("size");
						// A "size" below 1 returns null, so onPostExecute shows the retry button
						// and a failure toast.
						if (size < 1) {
							return null;
						}

						JSONArray listJsonArray = receiptJSONObject
								.getJSONArray("friendsList");
						if (listJsonArray != null && listJsonArray.length() > 0) {

							// Each non-null object in "friendsList" becomes one entry; the new
							// instance only tells the parser which class to build.
							for (int i = 0; i < listJsonArray.length(); i++) {
								JSONObject receiptListJSONOBject = listJsonArray
										.optJSONObject(i);
								if (receiptListJSONOBject != null) {

									RunFriendsSameLineUserInfo tttjInfo = new RunFriendsSameLineUserInfo();

									tttjInfo = (RunFriendsSameLineUserInfo) ParseJSONTools
											.getInstance().fromJsonToJava(
													receiptListJSONOBject,
													tttjInfo.getClass());
									cacheContanctsInfoList.add(tttjInfo);

								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Errors are swallowed, and entries parsed before the failure are still copied and
				// returned.
				e.printStackTrace();
			}

			// The copy is made on the background thread, before fillToTttjAdapter reads cloneList
			// in onPostExecute.
			cloneList = (ArrayList<RunFriendsSameLineUserInfo>) cacheContanctsInfoList
					.clone();
			return cacheContanctsInfoList;
		}

		protected void onPostExecute(ArrayList<RunFriendsSameLineUserInfo> result) {
			loadLayout.setVisibility(View.GONE);
			// Only a non-null, non-empty result fills the list; otherwise the retry button and a
			// failure toast appear.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			SameSchoolActivity.this.finish();
			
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
		int friendsId;
		
		
		
		AddFriendsAsync(int pos) {
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(SameSchoolActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... arg0) {

			int addflag = -1;
			try {
				// If the position is out of range, friendsId stays 0 and the request is still sent
				// with it.
				if (cloneList!=null&& position < cloneList.size()){
				RunFriendsSameLineUserInfo runfriendsInfo=cloneList.get(position);
				if (runfriendsInfo!=null){
				friendsId = runfriendsInfo.getUserId();
				}}
				// This request uses fromType 3 and a fixed fromId of 0.
				String url = HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().ADDFRIENDS_URL
								+ "userId=" + userId
								+ "&friendId=" + friendsId
								+ "&appId="
								+ "00100402_1.0.6"
                                + "&roleAndcmptId=0"
								+ "&fromType=3"
								+ "&fromId=" + 0);

				if (url != null) {
					JSONObject json = new JSONObject(url);
					if (json != null) {
						// A null body leaves addflag at -1, and any exception also sets it to -1.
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
			// 0 means the request awaits approval. 1 sets addflag on the shared entry object and
			// refreshes the list. Any other value shows a failure toast.
			if (result == 0) {
				showToast(SameSchoolActivity.this, "成功发出增加好友申请，请您等待审核");
			} else if (1 == result) {

				if (cloneList!=null&& position < cloneList.size()){
				RunFriendsSameLineUserInfo runfriendsInfo=cloneList.get(position);
				if (runfriendsInfo!=null){
				runfriendsInfo.setAddflag(result);
				}}
				fillToTttjAdapter();
			} else {
				
				showToast(SameSchoolActivity.this, "添加失败!");
			}
			super.onPostExecute(result);
		}
	}
}
