/*
 * Shows the user's friends in a sticky-header list with a letter bar, lets the user tick friends,
 * and finishes with RESULT_OK once at least one is chosen. onCreate builds the views, wires the
 * listeners and starts loadDataAsync, which fetches the friends over HTTP, sorts them and copies
 * them into cloneList. Its onPostExecute then builds or refreshes the adapter, or shows a retry
 * button when nothing came back. Each tap flips an entry's choice flag and mirrors it into the
 * shared CacheSession.choiceFriendsMap, which carries the selection back to the caller.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.RunningTogether.ChoiceFriendsAdapter;
import com.neusoft.gbzyapp.application.CacheSession;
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

/**
 * 选择好友
 */
public class ChoiceFriendsActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,
AdapterView.OnItemClickListener, StickyListView.OnHeaderClickListener, NeuLetterView.OnTouchingLetterChangedListener {

	private StickyListView stickyList;// 列表
	private NeuLetterView myView; // 右侧字母
    private ChoiceFriendsAdapter adapter;
	private ImageView backImageView;
	/**
	 * Filled by loadDataAsync on the background thread; this is the list handed to onPostExecute.
	 */
	private ArrayList<PersonFriendsContactsInfo> cacheContanctsInfoList = new ArrayList<PersonFriendsContactsInfo>();// 缓存联系人列表
	/**
	 * Shallow copy of the cached list. The adapter, the item click handler and both letter lookups
	 * index into it, so a row position in the view is a position in this list.
	 */
	private ArrayList<PersonFriendsContactsInfo> cloneList = new ArrayList<PersonFriendsContactsInfo>();
	private ImageView addGeFriendsImageView;
	private MarqueeText titleMarqueeText;
	private Button commendRetryBtn;
	private RelativeLayout loadLayout;
	/**
	 * Last first-visible row reported by onScroll; it is restored with setSelection when the
	 * adapter is first created.
	 */
	private int firstVisible = 0;
	private RelativeLayout titleRightLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personfriendscontacts);
		initView();
		setListener();
		try {
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		titleRightLayout =  (RelativeLayout)findViewById(R.id.title_right_Layout);
		// The confirm icon is created in code and added to the title bar's right layout; giving it
		// a resource id lets onClick tell it apart from the other clickable views.
		addGeFriendsImageView = new ImageView(this);
		addGeFriendsImageView.setId(R.id.completeAddGeFriendsImageView);
		addGeFriendsImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addGeFriendsImageView.setImageResource(R.drawable.gou);
		titleRightLayout.addView(addGeFriendsImageView);
		backImageView = (ImageView)findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText)findViewById(R.id.titleTextView);
		titleMarqueeText.setText("选择好友");
		commendRetryBtn = (Button)findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout)findViewById(R.id.loadLayout);
		stickyList = (StickyListView) findViewById(R.id.list);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setTextFilterEnabled(true);
	}

	private void setListener(){
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		addGeFriendsImageView.setOnClickListener(this);
	}
	
	/**
	 * The adapter and the letter bar are built only on the first call, so the bar's keys come from
	 * the data present at that point. Later calls just pass cloneList to the adapter and redraw.
	 */
	private void fillToTttjAdapter() {
		if (adapter == null) {
			// 右侧字母栏
			myView = (NeuLetterView) findViewById(R.id.letterView);
			myView.setKey(getLetterKey());
			myView.setOnTouchingLetterChangedListener(this);
			myView.setVisibility(View.VISIBLE);
			adapter = new ChoiceFriendsAdapter(this,cloneList);
			stickyList.setAdapter(adapter);
			stickyList.setSelection(firstVisible);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setCountries(cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved so that adapter setup can scroll back to this row.
		firstVisible = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checking the list id and position < size keeps positions outside cloneList from being
		// used as indexes.
		if (parent.getId() == R.id.list) {
			if (cloneList != null && position < cloneList.size()) {
				PersonFriendsContactsInfo tttjInfo = cloneList.get(position);
				if (tttjInfo != null) {
					// An unchecked friend becomes checked and is put into the shared map under its
					// friend id; a checked one is unchecked and removed. Example: tapping the
					// friend with id 42 twice leaves 42 out of the map.
					boolean isCheck = tttjInfo.isChoice();
					tttjInfo.setChoice(!isCheck);
					if(!isCheck){
						CacheSession.choiceFriendsMap.put(tttjInfo.getFriendId(), tttjInfo);
					}else{
						CacheSession.choiceFriendsMap.remove(Integer.valueOf(tttjInfo.getFriendId()));
					}
					
					// Redraw so the row shows its new checked state.
					fillToTttjAdapter();
				}
			}
		}
	}

	@Override
	public void onHeaderClick(StickyListView l, View header, int itemPosition,
			long headerId, boolean currentlySticky) {

	}

	/**
	 * 按字母定位列表
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// When nothing matches, alphaIndexer returns cloneList.size(), and the list stays where it is.
		int position = alphaIndexer(s);
		if(position < cloneList.size()){
			stickyList.setSelection(position);
		}
	}

	// 根据首字母定位，未找到时返回列表长度
	public int alphaIndexer(String s) {
		// Linear scan from the top; since cloneList is sorted, the first match marks where that
		// key's block begins. Null or blank pinyin counts as "#", so the "#" key finds those
		// entries. Example: for pinyin values "an", "bai", "bo" and s = "b", the loop breaks at i
		// = 1; for s = "z" it runs out and returns 3, the size.
		int i;
		for (i = 0; i < cloneList.size(); i++) {
			String tmpStr = cloneList.get(i).getNamePinyin();
			if (tmpStr == null || "".equals(tmpStr.trim())) {
				tmpStr = "#";
			}
			if (tmpStr.startsWith(s)) {
				break;
			}
		}
		return i;
	}

	/**
	 * Builds the letter bar keys: "#" first, then each distinct pinyin value in list order. Blank
	 * or null values fold into "#", which is already present, so it never appears twice.
	 */
	public String[] getLetterKey(){
		List<String> letterKeyList = new ArrayList<String>();
		letterKeyList.add("#");
		for (int i = 0; i < cloneList.size(); i++) {
			PersonFriendsContactsInfo TttjInfo = cloneList.get(i);
			if (TttjInfo != null) {
				String tmpStr = TttjInfo.getNamePinyin();
				if (tmpStr == null || "".equals(tmpStr.trim())) {
					tmpStr = "#";
				}
				//判断是否已经存在
				if(!letterKeyList.contains(tmpStr)){
					letterKeyList.add(tmpStr);
				}
			}
		}
		return letterKeyList.toArray(new String[letterKeyList.size()]);
	}

	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<PersonFriendsContactsInfo>> {
		@Override
		protected void onPreExecute() {
			// Show the loading layer and hide the retry button while the request runs.
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<PersonFriendsContactsInfo> doInBackground(
				Object... params) {
			try {
				HttpInterfaceTools httpInterfaceTools = HttpInterfaceTools.getInstance();
				// Asks for up to 10000 friends from offset 0 in a single page for the current
				// userId.
				String parameterStr = ConstValue.getInstances().GETPERSONFRIENDSCONTACTS_URL 
						+ "appId=" + "YOUR_APP_ID"
						+ "&userId=" + userId
						+ "&from=0"
						+ "&pageSize=10000";// 发送http请求需要的参数
				String json = httpInterfaceTools.get(parameterStr);
				PersonFriendsContactsInfo TttjInfo = null;
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						if (!jsonObject.isNull("friendList")) {
							JSONArray listJsonArray = jsonObject.getJSONArray("friendList");
							if (listJsonArray != null && listJsonArray.length() > 0) {
								JSONObject receiptListJSONOBject = null;
								for (int i = 0; i < listJsonArray.length(); i++) {
									receiptListJSONOBject = listJsonArray.optJSONObject(i);
									// Entries without an id are skipped. A missing name becomes
									// the empty string, and the pinyin is computed from that.
									if(receiptListJSONOBject != null && !receiptListJSONOBject.isNull("id")){
										String id = receiptListJSONOBject.getString("id");
										String name = "";
										if (!receiptListJSONOBject.isNull("name")) {
											name = receiptListJSONOBject.getString("name");
										}
										String imageVersion = receiptListJSONOBject.optString("imageVersion");
										TttjInfo = new PersonFriendsContactsInfo();
										try {
											// A non-numeric id is only logged; the friend is still
											// added without its id being set.
											TttjInfo.setFriendId(Integer.parseInt(id));
										} catch (Exception e) {
											e.printStackTrace();
										}
										TttjInfo.setNickName(name);
										TttjInfo.setResVersion(imageVersion);
										TttjInfo.setNamePinyin(GbzyTools.getInstance().getPinyin(name == null ? "":name));// 联系人姓名汉语拼音
										cacheContanctsInfoList.add(TttjInfo);
									}
								}
								// The letter lookups depend on this ordering, which comes from the
								// entity's own comparison.
								Collections.sort(cacheContanctsInfoList);// 根据姓名拼音排序
							}
						}
					}
				}
			} catch (Exception e) {
				// Network and parse errors are only logged. Friends added before the failure stay
				// in the list and are still cloned and returned.
				e.printStackTrace();
			}
			// The copy is made on the background thread before onPostExecute reads cloneList on
			// the UI thread.
			cloneList = (ArrayList<PersonFriendsContactsInfo>)cacheContanctsInfoList.clone();
			return cacheContanctsInfoList;
		}

		@Override
		protected void onPostExecute(ArrayList<PersonFriendsContactsInfo> tttjInfoList) {
			loadLayout.setVisibility(View.GONE);
			// An empty result, whether from an error or an empty friendList, shows the retry
			// button and a failure toast instead of a list.
			if(tttjInfoList != null && tttjInfoList.size() > 0){
				fillToTttjAdapter();
			}else{
				commendRetryBtn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
			}
			super.onPostExecute(tttjInfoList);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImageView:
			ChoiceFriendsActivity.this.finish();
			break;
		case R.id.retry_btn:
			try {
				// Each retry starts a new task, which shows the loading layer again.
				new loadDataAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.completeAddGeFriendsImageView:
			// The result intent carries no data; the caller gets the selection from
			// CacheSession.choiceFriendsMap. If the map is empty, a prompt is shown and the screen
			// stays open.
			if(CacheSession.choiceFriendsMap.isEmpty()){
				showToast(ChoiceFriendsActivity.this, "请选择联系人");
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
