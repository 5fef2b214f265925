/*
 * Lists the running groups the current user belongs to, fetched from the server on a background
 * task and shown through a list adapter. Each load replaces the whole cache list, and the adapter
 * is given a fresh shallow copy of it, so the list the adapter holds is separate from the one the
 * task and the receiver rewrite. Tapping a group opens the group screen and the add icon opens the
 * add screen; both use request code 1, and a RESULT_OK from either reloads the list. A broadcast
 * carrying a new group name patches the entry that was last tapped in place, without a reload.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.RunningTogether.GeFriendsListAdapter;
import com.neusoft.gbzyapp.entity.GeFriendsInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：跑友团界面模块
 */
public class GeFriendsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ImageView backImageView,addGeFriendsImageView,gefriends_empty_bg_ImageView; // 返回Button
    private MarqueeText titleMarqueeText;
    private Button commendRetryBtn;
    private RelativeLayout titleRightLayout,loadLayout,rlBackground;
    private ListView stickyList;
    private GeFriendsListAdapter adapter;
    /**
     * Holds the latest server result; written by the background task and by the broadcast
     * receiver.
     */
    private ArrayList<GeFriendsInfo> cacheContanctsInfoList = new ArrayList<GeFriendsInfo>();// 缓存的跑友团信息列表
    /**
     * The copy handed to the adapter; item clicks index into this list, so positions match what is
     * on screen.
     */
    private ArrayList<GeFriendsInfo> cloneList = new ArrayList<GeFriendsInfo>();
    /**
     * size is -1 after a failed or invalid response, 0 for no groups and otherwise the server
     * total. pageIndex is never changed in this class, so every request asks from item 0 with a
     * page size of 10000. clickItem stays 0 until the first tap.
     */
    private int size = -1, pageIndex = 0, pageSize = 10000,clickItem;// 请求服务器是否成功的标记、页面、每页加载数据大小、点击的条目

    /**
     * when activity create, exec this method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gefriends);
        initView();
        setListener();
        try {
            new loadDataAsync().execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
    	// Registered here and unregistered in onDestroy, so the receiver lives as long as this
    	// screen.
    	registerReceiver(urlProgressReceiver, new IntentFilter("com.qzhousoft.groupinfo_url_receiver"));
        rlBackground = (RelativeLayout) findViewById(R.id.rlv_friend_list);
        // Starts on the empty-list background; onPostExecute switches to the normal background
        // only after a load that returns items.
        rlBackground.setBackgroundResource(R.drawable.gefriends_empty_bg);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
    	addGeFriendsImageView = new ImageView(this);
    	addGeFriendsImageView.setId(R.id.addGeFriendsImageView);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addGeFriendsImageView.setLayoutParams(params);
        addGeFriendsImageView.setImageResource(R.drawable.addgefriends_icon);
        titleRightLayout.addView(addGeFriendsImageView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleMarqueeText=(MarqueeText) findViewById(R.id.titleTextView);
        titleMarqueeText.setText(R.string.GeFriendsListTitle);
        commendRetryBtn = (Button) findViewById(R.id.retry_btn);
        loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
        stickyList = (ListView) findViewById(R.id.list);
        gefriends_empty_bg_ImageView = (ImageView) findViewById(R.id.gefriends_empty_bg_ImageView);
    }

    private void setListener(){
    	backImageView.setOnClickListener(GeFriendsListActivity.this);
    	commendRetryBtn.setOnClickListener(GeFriendsListActivity.this);
    	addGeFriendsImageView.setOnClickListener(GeFriendsListActivity.this);
        stickyList.setOnItemClickListener(GeFriendsListActivity.this);
    }

    /**
     * Description：把缓存数据加载到适配器
     */
    private void fillToTttjAdapter() {
        // ArrayList.clone makes a shallow copy: the list is new, but the GeFriendsInfo objects are
        // shared with the cache.
        cloneList = (ArrayList<GeFriendsInfo>) cacheContanctsInfoList.clone();
        if(adapter == null){
            adapter = new GeFriendsListAdapter(this, cloneList);
            stickyList.setAdapter(adapter);
        } else {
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
		case R.id.addGeFriendsImageView:
			// Uses request code 1, the same as a tapped group, so onActivityResult reloads after
			// either screen returns RESULT_OK.
			GbzyTools.getInstance().startActivityForResult(this,AddGeFriendsActivity.class, null, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		    case R.id.list:
		        // A tap past the end of the copy, or on a null entry, is ignored.
		        if (cloneList != null && position < cloneList.size()){
		        	GeFriendsInfo vo = cloneList.get(position);
					if (vo != null) {
						// Saved so the rename broadcast knows which cache entry to update.
						clickItem = position;
						Bundle bundle = new Bundle();
						bundle.putString("groupId", vo.getGroupId());
						bundle.putString("groupName", vo.getGroupName());
						GbzyTools.getInstance().startActivityForResult(this, GeFriendsGroupActivity.class,bundle, 1);
					}
		        }
            break;
		    default:
            break;
		}
	}

	/**
	 * 更新群组名称
	 */
	BroadcastReceiver urlProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.qzhousoft.groupinfo_url_receiver".equals(action)) {
				// The stored position is checked against the current cache size; if a reload has
				// shrunk the list, say from 5 items to 3 with clickItem 4, the broadcast is
				// dropped.
				if(cacheContanctsInfoList != null && clickItem < cacheContanctsInfoList.size()){
					if (intent != null) {
						String groupName = intent.getStringExtra("groupName");
						GeFriendsInfo vo = cacheContanctsInfoList.get(clickItem);
						if(vo != null){
							vo.setGroupName(groupName);
							
						}
						// Re-copies the cache into the adapter so the new name appears on screen.
						fillToTttjAdapter();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(urlProgressReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(1 == requestCode){
			if (resultCode == RESULT_OK) {
				try {
					// Hidden before reloading; onPostExecute shows it again only if the new load
					// finds no groups.
					gefriends_empty_bg_ImageView.setVisibility(View.GONE);
					new loadDataAsync().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class loadDataAsync extends AsyncTask<Object, Integer, ArrayList<GeFriendsInfo>> {
        @Override
        protected void onPreExecute() {
            loadLayout.setVisibility(View.VISIBLE);
            commendRetryBtn.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<GeFriendsInfo> doInBackground(Object... params) {
            GeFriendsInfo tttjInfo;
            ArrayList<GeFriendsInfo> cacheWorkCircleInfoList = new ArrayList<GeFriendsInfo>();
            String jsonStr;
            JSONObject jsonObject = null;
            JSONArray listJsonArray = null;
            JSONObject receiptListJSONOBject = null;

            try {
                HttpInterfaceTools httpTools = HttpInterfaceTools.getInstance();
                // The query carries userId, pageIndex as itemIndex, and pageSize. A null response
                // skips parsing and leaves size at whatever value the previous load set.
                jsonStr = httpTools.get(ConstValue.getInstances().GETMYGROUP_URL + "appId=" + "00100402_1.0.6" + "&userId=" + userId
                                + "&itemIndex=" + pageIndex + "&pageSize=" + pageSize);
                if(jsonStr != null){
                    jsonObject = new JSONObject(jsonStr);
                    if(jsonObject != null){
                        // The total field drives every later branch; it is parsed as an integer,
                        // so a non-numeric total throws and ends in the catch with size -1.
                        size = Integer.parseInt(jsonObject.getString("total"));
                        if(size >= 1){
                            listJsonArray = jsonObject.getJSONArray("list");
                            if(listJsonArray != null && listJsonArray.length() > 0){
                                for (int i = 0; i < listJsonArray.length(); i++) {
                                    receiptListJSONOBject = listJsonArray.optJSONObject(i);
                                    // Only entries whose isRunHall field is absent or JSON null
                                    // are kept. Example: a total of 3 where one entry carries
                                    // isRunHall yields a list of 2, while size stays 3.
                                    if(receiptListJSONOBject != null && receiptListJSONOBject.isNull("isRunHall")){
                                        tttjInfo = new GeFriendsInfo();
                                        tttjInfo = (GeFriendsInfo) ParseJSONTools.getInstance().fromJsonToJava(receiptListJSONOBject, tttjInfo.getClass());
                                        cacheWorkCircleInfoList.add(tttjInfo);
                                    }
                                }
                            }
                        }else if(size != 0) {
                            size = -1;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                size = -1;
            }
            // 用本次加载结果替换缓存
            if(cacheContanctsInfoList.size() > 0) cacheContanctsInfoList.clear();
            cacheContanctsInfoList.addAll(cacheWorkCircleInfoList);

            return cacheWorkCircleInfoList;
        }

        @Override
        protected void onPostExecute(ArrayList<GeFriendsInfo> result) {
            loadLayout.setVisibility(View.GONE);
            // Outcomes: size -1 shows retry and a failure toast; size 0 fills an empty adapter and
            // shows the empty picture; size 1 or more with items fills the list and switches the
            // background; size 1 or more with every item filtered out is reported as failure.
            // pageIndex is always 0 here, so each pageIndex check holds.
            if(-1 != size) {
                if(size >= 1){
                    if (null != result && result.size() > 0) {
                        fillToTttjAdapter();
                        rlBackground.setBackgroundResource(R.drawable.bg);
                    } else if(pageIndex == 0){
                        commendRetryBtn.setVisibility(View.VISIBLE);
                        showToast(getApplicationContext(), R.string.failure);
                    }
                } else if(pageIndex == 0) {
                    fillToTttjAdapter();
                    gefriends_empty_bg_ImageView.setVisibility(View.VISIBLE);
                }
            } else if(pageIndex == 0) {
                commendRetryBtn.setVisibility(View.VISIBLE);
                showToast(getApplicationContext(), R.string.failure);
            }
            super.onPostExecute(result);
        }
    }
}
