/*
 * Shows a top-100 ranking: an AsyncTask fetches a JSON list over HTTP, turns each entry into a
 * RankTop100Info whose rank is its position in the array, and hands a copy of the list to a
 * RankTop100Adapter. The background step fills cacheContanctsInfoList and then replaces cloneList
 * with a shallow clone of it. Both the adapter and the item-click handler read cloneList, so a
 * tapped row index maps to the entry shown in that row. The retry button is hidden while loading
 * and reappears when the result is null or empty; tapping it repeats the whole fetch.
 */
package com.neusoft.MicroRun.activity.msBankPerson;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.MicroRun.adapter.msBankPerson.RankTop100Adapter;
import com.neusoft.MicroRun.entity.RankTop100Info;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEventListActivity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * top100列表页面
 *
 */
public class Rank100ListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImageView;
	private MarqueeText titleMarqueeText;
	private Button commendRetryBtn;
	private RelativeLayout loadLayout;
	private RankTop100Adapter adapter;
	private ListView stickyList;

	/**
	 * Filled on the worker thread and cleared at the start of each load, so repeated loads never
	 * append to old rows.
	 */
	private ArrayList<RankTop100Info> cacheContanctsInfoList = new ArrayList<RankTop100Info>();
	/**
	 * Shallow copy of the last loaded list; the adapter is bound to this object and item clicks
	 * index into it by row position.
	 */
	private ArrayList<RankTop100Info> cloneList = new ArrayList<RankTop100Info>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sameschool);
		mContext = this;
		initView();
		setListener();

		try {
			// The catch only covers starting the task; errors during the fetch are caught inside
			// doInBackground and end up as a null or empty result.
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("Top100");
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		stickyList = (ListView) findViewById(R.id.list);
	}

	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

				// The row index matches the position in cloneList because the adapter was given
				// this same list.
				if (cloneList != null && cloneList.size() > 0) {
					RankTop100Info itemInfo = cloneList.get(index);
					if (itemInfo != null && itemInfo.getUserId() != null) {
						Bundle bundle = new Bundle();
						// The user id is held as a string in the entity and parsed to a long here;
						// this screen passes flag 2, while SHITRankListActivity passes 1.
						bundle.putLong("userId", Long.parseLong(itemInfo.getUserId()));
						bundle.putInt("flag", 2);
						// 历史记录
						GbzyTools.getInstance().startActivity(mContext, HistoryEventListActivity.class, bundle);
					}
				}

			}
		});
	}

	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<RankTop100Info>> {

		@Override
		protected void onPreExecute() {
			// Show the loading overlay and hide retry until the outcome is known.
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RankTop100Info> doInBackground(Object... params) {
			// Clearing first keeps a retry from stacking new rows on top of the previous load.
			cacheContanctsInfoList.clear();

			try {
				// Blocking GET, which is why it runs in doInBackground; the query carries the
				// userId field and a fixed appId, and the returned string is the response body
				// that is parsed below.
				String url = HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().GETSUMMOUNTTOP100_URL + "userId=" + userId + "&appId="
								+ "00100402_1.0.6");

				if (url != null) {
					JSONObject object = new JSONObject(url);
					if (object != null) {
						// getInt throws if status is missing, which jumps to the catch and leaves
						// the list empty.
						int statusCode = object.getInt("status");
						switch (statusCode) {
							case 0:// 正确返回

								JSONArray getActivityByUidArray = object.getJSONArray("topList");
								if (getActivityByUidArray != null && getActivityByUidArray.length() > 0) {
									for (int i = 0; i < getActivityByUidArray.length(); i++) {
										JSONObject receiptListJSONOBject = getActivityByUidArray.optJSONObject(i);
										if (receiptListJSONOBject != null) {
											RankTop100Info info = new RankTop100Info();
											RankTop100Info dataInfo = (RankTop100Info) ParseJSONTools.getInstance()
													.fromJsonToJava(receiptListJSONOBject, info.getClass());

											if (dataInfo != null) {
												// Rank is the 1-based array position, so the third
												// array element gets rank 3; the server's order is
												// taken as the ranking.
												dataInfo.setRank(i + 1);
											}
											// A null result from the converter is still added; the
											// click handler skips null rows.
											cacheContanctsInfoList.add(dataInfo);
										}
									}

								}
								break;
							default:
								// A non-zero status returns before the clone, so cloneList keeps
								// its previous contents and onPostExecute shows the retry button.
								return null;

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also reached after a caught exception, so a parse that fails partway still replaces
			// cloneList with the rows read so far.
			cloneList = (ArrayList<RankTop100Info>) cacheContanctsInfoList.clone();

			return cacheContanctsInfoList;
		}

		@Override
		protected void onPostExecute(ArrayList<RankTop100Info> result) {
			loadLayout.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				// Binds cloneList rather than result; both hold the same rows after this load.
				fillToTttjAdapter();
			} else {
				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
			}
			super.onPostExecute(result);
		}
	}

	private void fillToTttjAdapter() {
		// The first load creates and binds the adapter; later loads swap in the new list and
		// notify, so the ListView keeps one adapter.
		if (adapter == null) {
			adapter = new RankTop100Adapter(this, cloneList);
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
					// A fresh task instance is needed on each retry because an AsyncTask can only
					// be executed once.
					new loadDataAsync().execute();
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
}
