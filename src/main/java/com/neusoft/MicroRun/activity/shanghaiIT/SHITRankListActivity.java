/*
 * Shows a ranking list fetched through the asynchronous HttpInterface client, whose handler
 * callbacks drive the loading overlay, the parsing and the list binding in turn. onSuccess parses
 * the userList array into SHITRankInfo entries ranked by position, copies the list into cloneList,
 * and binds that copy to a SHITRankAdapter. The item-click handler opens a user's history from the
 * same cloneList. A reply with a status field, or one that yields no rows, shows a failure toast
 * and the retry button, and tapping retry repeats the request.
 */
package com.neusoft.MicroRun.activity.shanghaiIT;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.MicroRun.adapter.msBankPerson.SHITRankAdapter;
import com.neusoft.MicroRun.entity.SHITRankInfo;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEventListActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜列表页面
 * 
 */
public class SHITRankListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backImageView;
	private MarqueeText titleMarqueeText;
	private Button commendRetryBtn;
	private RelativeLayout loadLayout;
	private SHITRankAdapter adapter;
	private ListView stickyList;

	/**
	 * Rebuilt from empty on every successful reply.
	 */
	private ArrayList<SHITRankInfo> cacheContanctsInfoList = new ArrayList<SHITRankInfo>();
	/**
	 * Shallow copy bound to the adapter; item clicks index into it by row position.
	 */
	private ArrayList<SHITRankInfo> cloneList = new ArrayList<SHITRankInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sameschool);
		mContext = this;
		initView();
		setListener();

		try {
			loadDataAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("排行榜");
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		stickyList = (ListView) findViewById(R.id.list);
	}

	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnItemClickListener(this);
	}

	private void loadDataAsync() {
		// The query fixes sp=0 and pages=100000, and no further pages are requested, so one reply
		// fills the whole list.
		String getInvitedFriendActivityURL = ConstValue.getInstances().GETACTIVITYRANKINFO_URL + "&sp=0&pages=100000";
		HttpInterface.onGet(SHITRankListActivity.this, getInvitedFriendActivityURL, new LoadDatahandler(SHITRankListActivity.this) {
			@Override
			public void onStart() {
				super.onStart();
				loadLayout.setVisibility(View.VISIBLE);
				commendRetryBtn.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Hides the overlay after both success and failure; the retry button is decided in
				// onSuccess.
				loadLayout.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				int size = 0;
				cacheContanctsInfoList.clear();
				if (content != null) {
					try {
						JSONObject object = new JSONObject(content);
						if (object != null) {
							// Any non-null status counts as failure whatever its value; the early
							// return leaves cloneList and the adapter as they were.
							if (!object.isNull("status")) {
								showToast(getApplicationContext(), R.string.failure);
								commendRetryBtn.setVisibility(View.VISIBLE);
								return;
							}
							// size gates parsing: when it is absent or zero, userList is never
							// read and the empty list leads to the retry path below.
							if (!object.isNull("size")) {
								size = object.getInt("size");
							}
							if (size > 0) {
								JSONArray getActivityByUidArray = object.getJSONArray("userList");
								if (getActivityByUidArray != null && getActivityByUidArray.length() > 0) {
									for (int i = 0; i < getActivityByUidArray.length(); i++) {
										JSONObject receiptListJSONOBject = getActivityByUidArray.optJSONObject(i);
										if (receiptListJSONOBject != null) {
											SHITRankInfo info = new SHITRankInfo();
											SHITRankInfo dataInfo = (SHITRankInfo) ParseJSONTools.getInstance()
													.fromJsonToJava(receiptListJSONOBject, info.getClass());

											if (dataInfo != null) {
												// Rank is the 1-based array position, so the first
												// element is rank 1.
												dataInfo.setRank(i + 1);
											}
											// A null result from the converter is still added;
											// onItemClick skips null rows.
											cacheContanctsInfoList.add(dataInfo);
										}
									}

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Also reached after a caught exception, so rows parsed before an error still
				// replace cloneList.
				cloneList = (ArrayList<SHITRankInfo>) cacheContanctsInfoList.clone();
				// The list field is never null here, so only the size decides between binding and
				// showing retry.
				if (cacheContanctsInfoList != null && cacheContanctsInfoList.size() > 0) {
					fillToTttjAdapter();
				} else {
					commendRetryBtn.setVisibility(View.VISIBLE);
					showToast(getApplicationContext(), R.string.failure);
				}
			}
		});
	}

	private void fillToTttjAdapter() {
		// The first load creates and binds the adapter; later loads swap in the new list and
		// notify it.
		if (adapter == null) {
			adapter = new SHITRankAdapter(this, cloneList);
			stickyList.setAdapter(adapter);
		} else {
			adapter.setRunFriendsRecordInfoList(cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retry_btn:
				try {
					// A retry sends the same request again and goes through the same callbacks.
					loadDataAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.backImageView:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Only the ranking list has this activity registered as its item listener, so the switch
		// matches just R.id.list.
		switch (parent.getId()) {
			case R.id.list:
				if (cloneList != null && cloneList.size() > 0) {
					SHITRankInfo itemInfo = cloneList.get(index);
					if (itemInfo != null) {
						Bundle bundle = new Bundle();
						// Here getUserId is put straight in as a long, unlike Rank100ListActivity,
						// which parses a string; flag 1 is this screen's value.
						bundle.putLong("userId", itemInfo.getUserId());
						bundle.putInt("flag", 1);
						// 历史记录
						GbzyTools.getInstance().startActivity(mContext, HistoryEventListActivity.class, bundle);
					}
				}

				break;

			default:
				break;
		}
	}

}
