/*
 * Shows the user's running friends as a sticky-header list sorted by pinyin, with a side letter
 * index for jumping to a name. onCreate wires the views and starts loadDataAsync, which downloads
 * the whole friend list off the UI thread, turns each JSON entry into a PersonFriendsContactsInfo,
 * appends it to cacheContanctsInfoList and sorts that list. Back on the UI thread, the task either
 * shows the retry button and warning when nothing came back, or calls fillToTttjAdapter, which
 * copies the cache into cloneList. The adapter, the letter index, alphaIndexer and item clicks all
 * read cloneList, and firstVisible carries the scroll position into each rebuild.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.app.ui.listview.stickylist.NeuLetterView;
import com.neusoft.app.ui.listview.stickylist.StickyListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.personalInfor.PersonalActivity;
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

public class GBZYFriendsA_Z_Activity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		StickyListView.OnHeaderClickListener, NeuLetterView.OnTouchingLetterChangedListener {

	private StickyListView stickyList;
	private PersonFriendsContactsAdapter adapter;
	private ImageView backImageView;
	private RelativeLayout loadLayout;
	private MarqueeText titleMarqueeText;
	private Button commendRetryBtn;
	/**
	 * Filled by loadDataAsync on its worker thread; the UI thread reads it only after the task
	 * finishes, through the copy in cloneList.
	 */
	private ArrayList<PersonFriendsContactsInfo> cacheContanctsInfoList=new ArrayList<PersonFriendsContactsInfo>();
	/**
	 * Backs the adapter, so list positions and the indexes returned by alphaIndexer are positions
	 * in this list.
	 */
	private ArrayList<PersonFriendsContactsInfo> cloneList=new ArrayList<PersonFriendsContactsInfo>();
	private NEUSOFTButton addContactsButton;
	private TextView noticeTextView;
	private NeuLetterView myView;
	private LinearLayout addWarn;
	
	private RelativeLayout titleRightLayout;
	
	/**
	 * Last first-visible row reported by onScroll; it is reapplied after the adapter is rebuilt,
	 * so a reload keeps the scroll place.
	 */
	private int firstVisible;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_z);
		initView();
		setListener();
		try {
			new loadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mContext=this;
		addWarn=(LinearLayout)findViewById(R.id.addWarn);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText=(MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("跑友");
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		stickyList=(StickyListView)findViewById(R.id.list);
		addContactsButton = (NEUSOFTButton) findViewById(R.id.addContactsButton);
		noticeTextView = (TextView) findViewById(R.id.notice_TextView);
		stickyList.setDrawingListUnderStickyHeader(true);
	    stickyList.setTextFilterEnabled(true);
	}

	private void setListener() {
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
        stickyList.setOnScrollListener(this);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		addContactsButton.setOnClickListener(this);
		noticeTextView.setOnClickListener(this);
	}
	
	/**
	 * 填充适配器
	 * */
	private void fillToTttjAdapter() {
    	// ArrayList.clone copies the list but not its entries, so the adapter gets its own list
    	// while sharing the info objects with the cache.
    	cloneList = (ArrayList<PersonFriendsContactsInfo>) cacheContanctsInfoList
				.clone();
    	myView  = (NeuLetterView) findViewById(R.id.letterView);
		// The index keys are built from cloneList, so this must run after the copy above.
		myView.setKey(getLetterKey());
		
		myView.setOnTouchingLetterChangedListener(this);
		myView.setVisibility(View.VISIBLE);
    	adapter= new PersonFriendsContactsAdapter(GBZYFriendsA_Z_Activity.this, cloneList);
	    stickyList.setAdapter(adapter);
	    // Restores the row last reported by onScroll; on the first load it is 0, the top.
	    stickyList.setSelection(firstVisible);
	    adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible=firstVisibleItem;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.list) {
			// Guards against a position past the end of the list, where get would throw.
			if (cloneList != null && position < cloneList.size()) {
				PersonFriendsContactsInfo detailInfo = cloneList.get(position);
				if (null != detailInfo) {
					Bundle args = new Bundle();
					args.putString("userName", detailInfo.getNickName());
					args.putLong("userId", detailInfo.getFriendId());
					// The image version is passed on under the key "imageId".
					args.putString("imageId", detailInfo.getResVersion());
					GbzyTools.getInstance()
							.startActivity(GBZYFriendsA_Z_Activity.this,
									PersonalActivity.class, args);
				} 
			} 
		}
	}

	@Override
	public void onHeaderClick(StickyListView l, View header, int itemPosition,
			long headerId, boolean currentlySticky) {

	}
	
	
	
	@SuppressWarnings("static-access")
	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<PersonFriendsContactsInfo>>{
		@Override
		protected void onPreExecute() {
			// Shows the loading overlay and hides retry while the request runs.
			loadLayout.setVisibility(View.VISIBLE);
			commendRetryBtn.setVisibility(View.GONE);
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<PersonFriendsContactsInfo> doInBackground(
				Object... arg0) {
			try {
				// Asks for up to 10000 friends from offset 0 in a single request; userId is not
				// declared in this class and comes from BaseActivity.
				String tttjResult=HttpInterfaceTools.getInstance().get(
						ConstValue.getInstances().GETPERSONFRIENDSCONTACTS_URL + "appId="
								+ FusionCode.getInstance().APPID + "&userId="
								+ userId+"&from=0&pageSize=10000");
				if (null!=tttjResult) {
					JSONObject tttjJSONOBject = new JSONObject(tttjResult);
					if (null!=tttjJSONOBject&&!tttjJSONOBject.isNull("friendList")) {
						JSONArray tttjJSONArray = tttjJSONOBject.getJSONArray("friendList");
						if(null!=tttjJSONArray&&tttjJSONArray.length()>0){
							for (int i = 0; i < tttjJSONArray.length(); i++) {
								JSONObject receiptListJSONOBject=tttjJSONArray.optJSONObject(i);
								if (null!=receiptListJSONOBject&&!receiptListJSONOBject.isNull("id")) {
									// Entries lacking "id" are skipped and a missing "imageVersion"
									// reads as empty, so the rest of the list is still read and sorted.
									String id=receiptListJSONOBject.getString("id");
									String name="";
									if (!receiptListJSONOBject.isNull("name")) {
										name=receiptListJSONOBject.getString("name");
									}
									String imageVersion=receiptListJSONOBject.optString("imageVersion");
									PersonFriendsContactsInfo tttjInfo=new PersonFriendsContactsInfo();
									try {
										// A non-numeric id is only logged, and the entry is still
										// added with whatever friend id the info object holds by
										// default.
										tttjInfo.setFriendId(Integer.parseInt(id));
									} catch (Exception e) {
										e.printStackTrace();
									}
									tttjInfo.setNickName(name);
									tttjInfo.setResVersion(imageVersion);
									// The pinyin of the name is the key that alphaIndexer and
									// getLetterKey work on; a blank pinyin is filed under "#"
									// there.
									tttjInfo.setNamePinyin(GbzyTools.getInstance().getPinyin(name== null ? "" : name));
									cacheContanctsInfoList.add(tttjInfo);
								}
							}
							// Sorts by PersonFriendsContactsInfo's own ordering, so entries
							// sharing a pinyin prefix sit next to each other and alphaIndexer's
							// first match starts their run.
							Collections.sort(cacheContanctsInfoList);
						}
					}
				}
			} catch (Exception e) {
				// Any network or JSON failure is only logged, and the entries read before it are
				// still returned.
				e.printStackTrace();
			}
			return cacheContanctsInfoList;
		}
			
		
		@Override
		protected void onPostExecute(
				ArrayList<PersonFriendsContactsInfo> result) {
			
			loadLayout.setVisibility(View.GONE);
			// An empty result covers both a failed request and a user with no friends; both cases
			// show retry, the addWarn panel and a failure toast.
			if (null==result||result.size()<=0) {
				commendRetryBtn.setVisibility(View.VISIBLE);
				addWarn.setVisibility(View.VISIBLE);
				showToast(getApplicationContext(), R.string.failure);
				
			}else{
				addWarn.setVisibility(View.GONE);
				fillToTttjAdapter();
			}
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Scans for the first entry whose pinyin starts with s, treating a blank pinyin as "#", and
	 * returns cloneList.size() when none matches. For example, pinyins ["", "li", "wang"] give 2
	 * for "w", 0 for "#" and 3 for "z".
	 */
	public int alphaIndexer(String s) {
        int i = 0;
        for (; i < cloneList.size(); i++) {
            String a = cloneList.get(i).getNamePinyin();
            if (a == null || "".equals(a.trim())) {
                a = "#";
            }
            if (a.startsWith(s)) {
                return i;
            }
        }
        return i;
    }

    /**
     * Builds the index keys: "#" first, then each distinct pinyin value in list order, using the
     * whole value rather than its first letter. For example, pinyins ["li", "li", "", "wang"] give
     * ["#", "li", "wang"], because the blank maps to "#", which is already present.
     */
    public String[] getLetterKey() {
        // 得到所有的字母
        List<String> key = new ArrayList<String>();
        // 先加一个#
        key.add("#");
        for (PersonFriendsContactsInfo item : cloneList) {
            if (item == null) {
                continue;
            }
            String a = item.getNamePinyin();
            if (a == null || "".equals(a.trim())) {
                a = "#";
            }
            if (!key.contains(a)) {
                key.add(a);
            }
        }
        return key.toArray(new String[key.size()]);
    }

	@Override
	public void onTouchingLetterChanged(String s) {
		// A match at index 0 scrolls to the top. A key with no match yields cloneList.size(), and
		// the list stays where it is.
		if (alphaIndexer(s) < cloneList.size()) {
            int position = alphaIndexer(s);
            stickyList.setSelection(position);
        }
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id == R.id.backImageView) {
			finish();
		} else if (id == R.id.retry_btn) {
			try {
				// onPostExecute shows this button only when the list came back empty, so a rerun
				// starts with an empty cache.
				new loadDataAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (id == R.id.addContactsButton) {
			GbzyTools.getInstance().startActivity(this,
					AddContactsActivity.class, null);
		}else if (id == R.id.notice_TextView) {
			GbzyTools.getInstance().startActivity(mContext,
					NoticeContactsActivity.class, null);
		}
	}

	
}
