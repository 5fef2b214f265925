/*
 * Lists a user's past runs fetched from the server and sends a tapped entry to a detail screen or
 * straight to the analysis screen. The "flag" extra drives the behaviour. A non-zero flag adds a
 * flag parameter to the request. Only flag 0 shows the banner for unuploaded cached runs. On
 * click, flags 0 and 2 open HistoryEvenNewActivity and any other flag opens
 * HistoryEvenAnalyseActivity2 with from_flag 1. loadDataAsync runs on create and again when the
 * cache screen returns result code 1003. A second mechanism made of uploadTask, mHandler and
 * requestData walks the list by index currP, downloads each route of length 5000 or more, and
 * marks it valid when isRoutValid1 accepts it.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.LatlngUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史活动列表
 * 
 */
public class HistoryEventListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout loadLayout; // loading页

	private StickyListView eventList; // listview

	private GeFriendsEventListAdapter adapter; // listview adapter

	private ArrayList<GeFriendsEvent> friends_EventList = new ArrayList<GeFriendsEvent>(); // 好友活动列表

	private MarqueeText titleTextView; // 页面标题

	private ImageView backImageView;// 返回button

	private ImageView cacheBtn;

	private long userID;
	private TextView cacheTip;
	private ImageView cacheDelImg;
	/**
	 * Stays 0 when the intent has no extras; getInt also gives 0 when the key is missing.
	 */
	private int flag = 0;
	private RelativeLayout cacheLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_event_list);

		getBundle();
		initView();
		setListener();

		new loadDataAsync().execute();

	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userID = bundle.getLong("userId");
			flag = bundle.getInt("flag");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the banner count is fresh after returning from
		// HistoryCacheList, and a banner hidden with cache_del reappears while cached runs remain.
		if (flag == 0) {
			int cacheSiz = FileUtil.hasCache();
			if (cacheSiz > 0) {
				cacheLayout.setVisibility(View.VISIBLE);
				String tip = "你有" + cacheSiz + "条跑步记录未上传，点击查看";
				SpannableStringBuilder style = new SpannableStringBuilder(tip);
				// Colours only the count digits: for 12 cached runs the text starts "你有12", and
				// the span runs from index 2 to 2 plus 2 digits, 4, covering "12".
				style.setSpan(new ForegroundColorSpan(Color.RED), 2, String
						.valueOf(cacheSiz).length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				cacheTip.setText(style);
			} else {
				cacheLayout.setVisibility(View.GONE);
			}

		} else if (flag == 2) {
			cacheLayout.setVisibility(View.GONE);
		} else {
			cacheLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {

		cacheDelImg = (ImageView) findViewById(R.id.cache_del);
		cacheLayout = (RelativeLayout) findViewById(R.id.cache_tip_Layout);

		cacheTip = (TextView) findViewById(R.id.cache_tip);

		backImageView = (ImageView) findViewById(R.id.backImageView);

		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		loadLayout.setVisibility(View.VISIBLE);

		titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
		titleTextView.setText("历史活动");

		cacheBtn = (ImageView) findViewById(R.id.cache_btn);

		eventList = (StickyListView) findViewById(R.id.list); // 设置活动的listview
		eventList.setDrawingListUnderStickyHeader(true);
		eventList.setTextFilterEnabled(true);
		// 设置好友历史活动数据

		adapter = new GeFriendsEventListAdapter(HistoryEventListActivity.this,
				friends_EventList);
		// The adapter is built over friends_EventList, the same list onPostExecute clears and
		// refills.
		eventList.setAdapter(adapter);

	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		cacheBtn.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		eventList.setOnItemClickListener(this);

		cacheDelImg.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView: // 返回
			finish();
			break;
		case R.id.cache_tip_Layout:
			// Request code 101 opens the cache list; onActivityResult reloads only when that
			// screen answers with result code 1003.
			GbzyTools.getInstance().startActivityForResult(
					HistoryEventListActivity.this, HistoryCacheList.class,
					null, 101);
			break;
		case R.id.cache_del:
			// Only hides the banner for now; nothing is deleted.
			cacheLayout.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GeFriendsEvent event = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// The "even" key carries the whole event; HistoryEvenAnalyseActivity2 reads it back under
		// that key. No "index" is put, so that screen opens on its first page.
		bundle.putString("routeId", event.getRouteId());

		bundle.putSerializable("even", event);
		if (flag == 0) {
			bundle.putInt("flag", flag);
			bundle.putLong("memberId", userID);
			GbzyTools.getInstance().startActivity(
					HistoryEventListActivity.this, HistoryEvenNewActivity.class,
					bundle);

		} else if (flag == 2) {
			bundle.putInt("flag", flag);
			bundle.putLong("memberId", userID);
			GbzyTools.getInstance().startActivity(
					HistoryEventListActivity.this, HistoryEvenNewActivity.class,
					bundle);

		} else {
			// from_flag 1 makes the analysis screen download the route itself instead of reading
			// the local database.
			bundle.putInt("from_flag", 1);
			GbzyTools.getInstance().startActivity(
					HistoryEventListActivity.this,
					HistoryEvenAnalyseActivity2.class, bundle);

		}

	}

	/**
	 * 获取数据
	 * 
	 *
	 */
	class loadDataAsync extends
			AsyncTask<Object, Integer, ArrayList<GeFriendsEvent>> {
		// 预加载
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		// 后台处理
		@Override
		protected ArrayList<GeFriendsEvent> doInBackground(Object... params) {

			// Returns null when there is no response or when anything throws, including a missing
			// "size" key or non-numeric "size". A size below 1 or an empty "routeList" gives an
			// empty list instead.
			ArrayList<GeFriendsEvent> mFriendsList = new ArrayList<GeFriendsEvent>();
			String response = "";
			try {
				String url = "";
				if (flag == 0) {
					url = ConstValue.getInstances().FRIEND_EVNT_URL
							+ "userId=" + userID;
				} else {
					url = ConstValue.getInstances().FRIEND_EVNT_URL
							+ "userId=" + userID + "&flag=" + flag;
				}

				response = HttpInterfaceTools.getInstance().get(url);
				if (response != null) {
					JSONObject json = new JSONObject(response);

					if (json != null
							&& Integer.parseInt(json.getString("size")) >= 1) {

						JSONArray requestJSONArray = json
								.getJSONArray("routeList");
						if (requestJSONArray != null && requestJSONArray.length() > 0) {
							for (int i = 0; i < requestJSONArray.length(); i++) {
								JSONObject receiptListJSONOBject = requestJSONArray
										.optJSONObject(i);
								if (receiptListJSONOBject != null) {
									GeFriendsEvent geFriendsEvent = new GeFriendsEvent();
									// The converter's return value replaces the new instance,
									// which only supplies the target class.
									geFriendsEvent = (GeFriendsEvent) ParseJSONTools.getInstance()
											.fromJsonToJava(
													receiptListJSONOBject,
													geFriendsEvent.getClass());
									mFriendsList.add(geFriendsEvent);
								}
							}

						}
					}
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return mFriendsList;
		}

		// 更新界面
		@Override
		protected void onPostExecute(ArrayList<GeFriendsEvent> result) {

			// A failed load (null result) keeps the current list and shows an error.
			// The list is the adapter's, so it changes here on the main thread.
			if (result == null) {
				loadLayout.setVisibility(View.GONE);
				Toast.makeText(HistoryEventListActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			friends_EventList.clear();
			friends_EventList.addAll(result);
			loadLayout.setVisibility(View.GONE);

			adapter.setfriendseventList(result);
			adapter.notifyDataSetChanged();

			// The list is first copied into friends_EventList, and the adapter is then also handed
			// the result list directly before the refresh.
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1003) {
			new loadDataAsync().execute();
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the checking thread before the activity goes away, so it stops posting messages to
		// mHandler.
		stopUpload();
		super.onDestroy();
	}

	uploadTask uploadTask;

	public void stopUpload() {
		if (uploadTask != null) {

			// stop() sets the loop's exit flag and interrupts the thread. An interrupt during wait
			// or sleep throws, the empty catch absorbs it, and the while test then ends the loop.
			uploadTask.suspend();
			uploadTask.stop();
			uploadTask = null;

		}
	}

	/**
	 * 验证跑步轨迹的有效性
	 * 
	 */

	int currP = 0; // 默认为0

	/**
	 * Runs on the main thread through message 101 and handles the entry at currP. Each branch must
	 * end in uploadTask.resume(), directly or through onFinish, or the checking thread stays
	 * suspended.
	 */
	private void requestData() {

		if (friends_EventList.size() < currP + 1) { // 超过集合的最大值，退出

			return;
		}
		// getLength() is parsed as a double. Entries under 5000 are skipped without a download by
		// letting the thread move on at once.
		if (Double.parseDouble(friends_EventList.get(currP).getLength()) < 5000) { // 小于5KM的数据不做处理,取下一个数据

			uploadTask.resume();

		} else {
			String url = ConstValue.SERVER + "/DEyes/downloadRoute.do?"
					+ "appId=" + "YOUR_APP_ID" + "&"
					+ "routeId=" + friends_EventList.get(currP).getRouteId();

			HttpInterface.onGet(HistoryEventListActivity.this, url,
					new LoadDatahandler(HistoryEventListActivity.this) {

						@Override
						public void onSuccess(byte[] result) {

							List<PositionEntity> data = ByteDataUtil
									.getRoutePosition(result);

							// 判断跑步轨迹的有效性
							Temp temp = isRoutValid1(data);
							if (temp.isValid) {
								LogUtil.e("onSuccess", temp.isValid
										+ "<-----------");
								// Only routes that pass are marked; failing ones keep whatever
								// valid value they already had.
								friends_EventList.get(currP).setValid(1); // 有效
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish sends message 0 so the list redraws with any new valid
							// mark, then releases the thread for the next entry.
							mHandler.sendEmptyMessage(0);
							if (uploadTask != null) {
								uploadTask.resume();
							}
						}

					});

		}
	}

	/**
	 * 判断跑步轨迹是否有效
	 * 
	 **/

	class Temp {
		boolean isValid; // 是否有效
		double lc;
	}

	/**
	 * For each interior point, takes the bearing to the previous point and to the next point and
	 * compares them. A straight pass gives opposite bearings, 180 apart, so the point is not
	 * counted; a difference under 140 counts as a turn. For example, bearings 90 and 180 differ by
	 * 90 and count. The route is valid when turns exceed 40 percent of all points, endpoints
	 * included. With 10 points, 5 turns gives 50 and passes. Three points allow at most 1 turn,
	 * 33.3, so they never pass.
	 */
	public Temp isRoutValid1(List<PositionEntity> data) {

		Temp temp = new Temp();

		int first, mid;
		double tmepLc = 0;
		int angle = 0; // 前后点的角度
		int m = 0;
		int y = data.size();
		int x = 0;
		if (data.size() >= 3) { // 小于三个点直接无效

			for (int i = 1; i < data.size() - 1; i++) {

				first = LatlngUtil
						.getInstances()
						.getDirectionJiaodu(data.get(i).getLatitude(),
								data.get(i).getLongitutde(),
								data.get(i - 1).getLatitude(),
								data.get(i - 1).getLongitutde());

				mid = LatlngUtil
						.getInstances()
						.getDirectionJiaodu(data.get(i).getLatitude(),
								data.get(i).getLongitutde(),
								data.get(i + 1).getLatitude(),
								data.get(i + 1).getLongitutde());
				angle = Math.abs(mid - first);
				// Folds the difference into 0..180, so 350 becomes 10.
				angle = angle > 180 ? 360 - angle : angle;
				if (angle < 140) {
					m++;
					x++;
				}

			}

			double bili = ((double) m / y) * 100;

			LogUtil.e("isRoutValid2", bili + "<------------>" + m
					+ "<------------>" + y);
			if (bili > 40) {
				temp.isValid = true;
			} else {
				temp.isValid = false;
			}

			temp.lc = tmepLc;
			LogUtil.e("isRoutValid3", tmepLc + "<-------tmepLc----->");
			return temp;
		} else {
			temp.isValid = false;
			return temp;
		}

	}

	class uploadTask implements Runnable {

		/**
		 * Written by suspend() and resume() on other threads and read by the loop; wait and notify
		 * inside synchronized blocks are what wake the loop.
		 */
		public boolean suspendFlag = false; // 负责暂停的标识
		private boolean isUpladFail = false; // 停止循环的标识
		Thread thread = new Thread(this);

		public uploadTask() {

		}

		/**
		 * The thread is created with the task but does not run until start() is called.
		 */
		public void start() {

			thread.start();
		}

		@Override
		public void run() {

			// Each pass waits until resumed, sleeps 200 ms, posts message 101 so requestData runs
			// on the main thread, advances currP, and suspends itself until that request calls
			// resume().
			while (!isUpladFail) {
				try {
					// wait() needs the object's monitor, which is also why resume() is
					// synchronized.
					synchronized (this) {
						// 暂停时等待 resume() 唤醒
						while (suspendFlag) {
							wait();// 等待
						}

					}
					Thread.sleep(200);
					mHandler.sendMessage(mHandler.obtainMessage(101));

					currP++;
					suspendFlag = true;
				} catch (Exception e) {
				}
			}

		}

		public void suspend() { // 暂停线程
			suspendFlag = true;
		}

		// 恢复线程用notify激活
		public synchronized void resume() {
			suspendFlag = false;
			notify();
		}

		// 停止线程用interrupt
		public void stop() {
			isUpladFail = true;
			thread.interrupt();
		}
	}

	// 处理下一条轨迹的请求和列表刷新
	Handler mHandler = new Handler() {
		// The handler is created with the activity on the main thread, so both cases run there and
		// may touch the views and the adapter.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 101:
				requestData();
				break;
			case 0: // 验证完了，刷新adpater
				adapter.notifyDataSetChanged();
				break;

			}
		}
	};

}
