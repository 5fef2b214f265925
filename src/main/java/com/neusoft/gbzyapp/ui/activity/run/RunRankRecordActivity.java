/*
 * Shows a paged daily step ranking and the current user's own rank. Each request sends today's
 * local, not-yet-backed-up day records, the adapter's page index and a page size of 20 through
 * HttpApi. The reply arrives as a Message at mHandler, which feeds the adapter, fills the header
 * when the first list item is the current user, and keeps the response for the search fragment.
 */
package com.neusoft.gbzyapp.ui.activity.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.app.ui.pulltorefrsh.PullToRefreshBase;
import com.neusoft.app.ui.pulltorefrsh.PullToRefreshListView;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.api.RankRecord;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.adapter.RankRecordAdapter;
import com.neusoft.gbzyapp.ui.fragment.run.SearchRankRecordFragment;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.DecimalUtil;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.smxk.app.R;

import java.util.List;

public class RunRankRecordActivity extends BaseFragmentActivity{
	private PullToRefreshListView listView;
	private ImageView btnBack;
	private TextView txtSearch;
	private RankRecordAdapter myAdapter;
	private int listSize = 0;
	private TextView myRank;
	private TextView myLength;
	private TextView myStepCount;
	private ImageView myHeadImg;
	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activity_run_rank_record);
		initView();
		initData();
	}
	
	private void initData() {
		requesData(true);
	}

	private void initView() {
		btnBack = (ImageView)findViewById(R.id.btn_back);
		txtSearch = (TextView)findViewById(R.id.txt_search);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		myRank = (TextView)findViewById(R.id.my_rank);
		myLength = (TextView)findViewById(R.id.my_length);
		myStepCount = (TextView)findViewById(R.id.my_step_count);
		myHeadImg = (ImageView)findViewById(R.id.my_head_img);
		
		btnBack.setOnClickListener(this);
		txtSearch.setOnClickListener(this);
		
		myAdapter = new RankRecordAdapter(mContext);
		listView.setAdapter(myAdapter);
		// Pull-to-refresh is turned off, so the list only pages forward through its load-more
		// footer.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		listView.setOnLoadMoreListener(onLoadMoreListener);
	}
	
	private PullToRefreshBase.OnLoadMoreListener onLoadMoreListener = new PullToRefreshBase.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			// A size below 20 means the last page was not full, so no further request is made and
			// the list's load-more state is not started.
			if (listSize >= 20) {
				listView.onLoadMore();
				requesData(false);
			}
		}
	};
	
	/**
	 * Builds the day-record string sent with each request: each record becomes
	 * stepCount,mileage,date and records are joined by colons, so two records give
	 * "120,0.08,D1:300,0.2,D2". Returns an empty string when the database gives null or no
	 * records.
	 */
	private String getTmpDayRecord(){
		List<DayRecordEntity> records = GBZYRecordDBManager.getInstance(this).quaryAllDayRecordWithNoBackUpByDate(DateUtil.getDate(0));
		StringBuilder builder = new StringBuilder();
		if (null != records && records.size() > 0) {
			for (int i = 0; i < records.size(); i++) {
				builder.append(records.get(i).getStepCount()+","+records.get(i).getMileage()+","+records.get(i).getDate());
				builder.append(":");
			}
			// Every record is followed by a colon, so the last character is always one here and
			// the trailing colon is cut off.
			String tmpss = String.valueOf(builder.toString().charAt(builder.toString().length() - 1));
			if (":".equals(tmpss)) {
				return builder.toString().substring(0, builder.toString().length() - 1);
			} else {
				return builder.toString();
			}
		}
		return "";
	}
	
	private void requesData(boolean isLoading) {
		HttpApi api = new HttpApi(this);
		Message msg = Message.obtain(mHandler);
		// The page index comes from the adapter, so the adapter decides which page the next
		// request asks for.
		api.getUserStepsRankbyDay(getTmpDayRecord(), myAdapter.getPageIndex(), 20, msg, isLoading);
	}
	
	private RankRecord rankRecord;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			rankRecord = (RankRecord) msg.obj;
			if (null != rankRecord && rankRecord.getSize() > 0) {
				listView.onLoadMoreComplete();
				listSize = rankRecord.getSize();
				if (rankRecord.getList().size()>0) {
					// Only the first list entry is checked, and setMyRank ignores it unless its
					// user id matches the logged-in user.
					setMyRank(rankRecord.getList().get(0));
				}
				// The whole message is passed on, so the adapter reads the response from msg.obj
				// itself.
				myAdapter.setData(msg);
			} else {
				// A null response or one with size 0 marks the load as failed, and listSize keeps
				// its previous value.
				listView.onLoadMoreFailed();
			}
		};
	};
	
	private void setMyRank(RankRecord.RankItem myrank){
		if (myrank.getUserId() == GBZYApplication.getInstance().getUserId_2()) {
			myRank.setText(myrank.getRank()+"");
			// Average length is divided by 1000 before formatting, so 5230 becomes 5.23.
			myLength.setText(DecimalUtil.format2decimal(myrank.getAvgLength()/1000.0));
			myStepCount.setText(myrank.getStepCount()+"");
			String imgeUrl = ConstValue.getInstances().IMAGE_URL+myrank.getUserId();
			ImageLoader.getInstance().displayImage(imgeUrl, new ImageViewAware(myHeadImg));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_search:
			searchClick();
			break;
		}
	}
	
	private SearchRankRecordFragment searchFg;
	private void searchClick() {
		searchFg = new SearchRankRecordFragment();
		// Before any response has arrived, the fragment is created without arguments.
		if (null != rankRecord) {
			String json = new Gson().toJson(rankRecord);
			Bundle bundle = new Bundle();
			bundle.putString("rank_record_json", json);
			searchFg.setArguments(bundle);
		}
		instantiateFrament(R.id.fragment, searchFg, "search_fragment");
	}
}
