/*
 * Shows one user's friends as a list with sticky headers and a letter index on the side. onCreate
 * reads the userId, binds the views and listeners, then starts loadDataAsync. That task fetches
 * the friend list on a worker thread, turns each entry into a PersonFriendsContactsInfo with a
 * pinyin name and sorts the results. Back on the UI thread it either fills the adapter or shows
 * the retry button. The copy cloneList backs the adapter, the letter keys, item clicks and letter
 * jumps, so all of them share one order.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.person.PersonFriendsContactsAdapter;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonFriendsContactsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, StickyListView.OnHeaderClickListener,
		NeuLetterView.OnTouchingLetterChangedListener {

	private ImageView backImageView; // 返回按钮
	private MarqueeText titleMarqueeText; // 标题
	/**
	 * Set only by getBundle. Bundle.getLong gives 0 when the bundle exists but has no "userId"
	 * key.
	 */
	private Long userID; // 传入userID
	private RelativeLayout loadLayout;
	private Button commendRetryBtn; // 重试按钮
	private StickyListView stickyList;

	// 通讯录信息列表
	private ArrayList<PersonFriendsContactsInfo> cacheContanctsInfoList = new ArrayList<PersonFriendsContactsInfo>();
	private PersonFriendsContactsAdapter adapter;
	/**
	 * Last first-visible row reported by onScroll. fillToTttjAdapter uses it to restore the
	 * position after the adapter is rebuilt.
	 */
	private int firstVisible;
	private NeuLetterView myView;
	/**
	 * Positions passed to onItemClick and computed by alphaIndexer index into this list, which is
	 * the same list the adapter shows.
	 */
	private ArrayList<PersonFriendsContactsInfo> cloneList = new ArrayList<PersonFriendsContactsInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 初始化页面 */
		setContentView(R.layout.personfriendscontacts);
		getBundle();
		initView();
		setListener();
		try {
			// execute runs onPreExecute on the UI thread now and doInBackground on a worker
			// thread.
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从前一级界面获取信息
	@SuppressWarnings("deprecation")
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userID = bundle.getLong("userId");
		}
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		backImageView = (ImageView) this.findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) this.findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.friendsContacts);

		commendRetryBtn = (Button) this.findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) this.findViewById(R.id.loadLayout);

		stickyList = (StickyListView) this.findViewById(R.id.list);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setTextFilterEnabled(true);

	}

	/**
	 * 事件绑定
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);

	}

	/**
	 * 查询通讯录信息
	 */
	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<PersonFriendsContactsInfo>> {

		@Override
		protected void onPreExecute() {
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<PersonFriendsContactsInfo> doInBackground(Object... params) {
			try {
				HttpInterfaceTools httpInterfaceTools = HttpInterfaceTools.getInstance();
				// Offset 0 and pageSize 10000 ask for the whole friend list in a single page.
				String url = ConstValue.getInstances().GETPERSONFRIENDSCONTACTS_URL + "appId="
						+ "00100402_1.0.6" + "&userId="
						+ userID + "&from=0&pageSize=10000";
				String receipt = httpInterfaceTools.get(url);
				JSONObject receiptObject = null;
				// A null response skips parsing and returns the list unchanged, so onPostExecute
				// treats an empty list as a failure.
				if (null != receipt) {
					receiptObject = new JSONObject(receipt);
					if (receiptObject != null) {
						if (!receiptObject.isNull("friendList")) {
							JSONArray contanctsListJsonArray = receiptObject.getJSONArray("friendList");
							if (contanctsListJsonArray != null && contanctsListJsonArray.length() > 0) {
								for (int i = 0; i < contanctsListJsonArray.length(); i++) {
									JSONObject receiptListJSONOBject = contanctsListJsonArray.optJSONObject(i);
									// Entries without an id are skipped. A missing name becomes an
									// empty string, and optString gives an empty string for a
									// missing imageVersion.
									if (receiptListJSONOBject != null && !receiptListJSONOBject.isNull("id")) {
										String id = receiptListJSONOBject.getString("id");
										String name = "";
										if (!receiptListJSONOBject.isNull("name")) {
											name = receiptListJSONOBject.getString("name");
										}
										String imageVersion = receiptListJSONOBject.optString("imageVersion");
										PersonFriendsContactsInfo tttjInfo = new PersonFriendsContactsInfo();
										try {
											// If the id is not numeric, the error is logged and
											// the entry is still added with the friend id left
											// unset.
											tttjInfo.setFriendId(Integer.parseInt(id));
										} catch (Exception e) {
											e.printStackTrace();
										}
										tttjInfo.setNickName(name);
										tttjInfo.setResVersion(imageVersion);
										tttjInfo.setNamePinyin(GbzyTools.getInstance().getPinyin(name == null ? "" : name));
										cacheContanctsInfoList.add(tttjInfo);
									}
								}
								// Sorting happens only when the array had entries. The order comes
								// from PersonFriendsContactsInfo's compareTo.
								Collections.sort(cacheContanctsInfoList);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any exception is caught, so whatever entries were parsed before the failure are
			// still returned and shown.
			return cacheContanctsInfoList;
		}

		@Override
		protected void onPostExecute(ArrayList<PersonFriendsContactsInfo> result) {
			loadLayout.setVisibility(View.GONE);
			// An empty list counts as a failure: the retry button appears and a toast is shown.
			if (result != null && result.size() > 0) {
				fillToTttjAdapter();
			} else {
				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
			}
			super.onPostExecute(result);
		}
	}

	// 填充通讯录列表并初始化字母索引
	private void fillToTttjAdapter() {
		// The clone is a new list that holds the same element objects.
		cloneList = (ArrayList<PersonFriendsContactsInfo>) cacheContanctsInfoList.clone();
		myView = (NeuLetterView) findViewById(R.id.letterView);
		myView.setKey(getLetterKey());
		myView.setOnTouchingLetterChangedListener(this);
		myView.setVisibility(View.VISIBLE);
		adapter = new PersonFriendsContactsAdapter(this, cloneList);
		stickyList.setAdapter(adapter);
		// On the first load firstVisible is 0, so the list starts at the top.
		stickyList.setSelection(firstVisible);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.list) {
			// A position past the end of cloneList is ignored.
			if (cloneList != null && position < cloneList.size()) {
				PersonFriendsContactsInfo contactsInfo = cloneList.get(position);
				if (contactsInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putString("userName", contactsInfo.getNickName());
					bundle.putLong("userId", contactsInfo.getFriendId());
					bundle.putString("imageId", contactsInfo.getResVersion());
					GbzyTools.getInstance().startActivity(this, PersonalActivity.class, bundle);
				}
			}
		}
	}

	@Override
	public void onHeaderClick(StickyListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// A name with no match makes alphaIndexer return the list size, which leaves the list
		// where it is.
		int position = alphaIndexer(letter);
		if (position < cloneList.size()) {
			stickyList.setSelection(position);
		}
	}

	// 返回首个拼音以s开头的位置，找不到时返回列表长度
	public int alphaIndexer(String s) {
		// Blank pinyin counts as "#". For example, with pinyins ["", "li", "wang"], s="#" gives 0,
		// s="w" gives 2, and s="z" gives 3, the list size.
		int position = cloneList.size();
		String word = null;
		for (int i = 0; i < cloneList.size(); i++) {
			word = cloneList.get(i).getNamePinyin();
			if (word == null || "".equals(word.trim())) {
				word = "#";
			}
			if (word.startsWith(s)) {
				position = i;
				break;
			}
		}
		return position;
	}

	public String[] getLetterKey() {
		List<String> tempLetterList = new ArrayList<String>();
		// "#" is always the first key, even when no name has blank pinyin.
		tempLetterList.add("#");
		String word = null;
		for (PersonFriendsContactsInfo contractsInfo : cloneList) {
			if (contractsInfo != null) {
				word = contractsInfo.getNamePinyin();
				if (word == null || "".equals(word.trim())) {
					word = "#";
				}
				// Keys stay distinct and keep first-seen order. For example, pinyins ["li", "li",
				// "wang"] give ["#", "li", "wang"]. The contains check is linear, so building the
				// keys is quadratic in the list size.
				if (!tempLetterList.contains(word)) {
					tempLetterList.add(word);
				}
			}
		}
		return tempLetterList.toArray(new String[tempLetterList.size()]);
	}

	/**
	 * 控件的点击事件处理函数
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.backImageView: // 返回
			this.finish();
			break;
		case R.id.retry_btn: // 重试
			try {
				// An AsyncTask instance can be executed only once, so each retry creates a new
				// task.
				new loadDataAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

}
