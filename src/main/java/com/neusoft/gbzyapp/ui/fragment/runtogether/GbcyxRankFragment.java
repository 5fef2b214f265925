/*
 * Shows one ranking list for the activity, by group or person and by distance or time, over the
 * period in rankMode. onCreate sends the request, and the reply arrives through mHandler. It is
 * stored in message and pushed into the adapter by setData once the list exists. Person rankings
 * load page by page as the user pulls from the end, while group rankings load in a single request.
 */
package com.neusoft.gbzyapp.ui.fragment.runtogether;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.neusoft.app.ui.pulltorefrsh.PullToRefreshBase;
import com.neusoft.app.ui.pulltorefrsh.PullToRefreshListView;
import com.neusoft.gbzyapp.ui.activity.runtogether.GbcyxRankActivity;
import com.neusoft.gbzyapp.ui.adapter.GbcyxAdapter;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.smxk.app.R;

/**
 * 创业戈壁行-排行榜
 * 
 */
public class GbcyxRankFragment extends BaseFragment
{
	public static final int RANK_BY_LENGTH = 0;
	
	public static final int RANK_BY_TIME = 1;
	
	public static final int RANK_DAY = 0;
	
	public static final int RANK_MONTH = 1;
	
	public static final int RANK_ALL = 2;
	
	public static final int RANK_BY_GROUP = 0;
	
	public static final int RANK_BY_PERSON = 1;
	
	/**
	 * Period of the ranking, one of RANK_DAY, RANK_MONTH or RANK_ALL. It is fixed per instance,
	 * and setDataChanged does not change it.
	 */
	private final int rankMode;
	
	// 排名类型 0.按组排名 1.按人排名
	private int rankBy1;
	
	// 排名依据 0.里程 1.时长
	private int rankBy2;
	
	private GbcyxRankActivity mContext;
	
	private GbcyxAdapter mAdapter;
	
	private PullToRefreshListView lvRank;
	
	public final int pagerSize = 20; // 分页数量
	
	/**
	 * Index of the next page to request. setListRefreshMode resets it to 0, and it advances after
	 * each person-ranking reply.
	 */
	public int currPagerCount = 0; // 分页的第几页
	
	/**
	 * Holds the latest reply, so onCreateView can apply a reply that arrived before the adapter
	 * existed.
	 */
	private Message message;
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mContext != null)
			{
				message = msg;
				setData();
			}
		}
	};
	
	public GbcyxRankFragment(int rankMode, int rankBy1, int rankBy2)
	{
		this.rankMode = rankMode;
		this.rankBy1 = rankBy1;
		this.rankBy2 = rankBy2;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must be a GbcyxRankActivity, or this cast fails.
		mContext = (GbcyxRankActivity) getActivity();
		requestData(true);
	}
	
	private void requestData(boolean showProgress)
	{
		HttpApi httpApi = new HttpApi(getActivity());
		if (rankBy1 == RANK_BY_GROUP)
		{
			httpApi.getGroupRank(
					1476L, rankBy2, rankMode,
					Message.obtain(mHandler), showProgress);
		}
		else
		{
			// The offset is the page index times the page size, so page 2 passes offset 40 with
			// size 20.
			httpApi.getPersonRank(1476L, rankBy2,
					rankMode, currPagerCount * pagerSize, pagerSize,
					Message.obtain(mHandler), showProgress);
		}
	}
	
	private void setData()
	{
		if (mAdapter == null || message == null)
			return;
		mAdapter.setData(message, currPagerCount);
		cancleListLoading();
		if (rankBy1 == RANK_BY_PERSON)
		{
			// With 20 per page, a count of 20 on page 0 keeps pull-from-end on for another page. A
			// count of 15 means the last page has arrived, so loading is disabled.
			if ((currPagerCount + 1) * pagerSize > mAdapter.getCount())
			{
				lvRank.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			else if ((currPagerCount + 1) * pagerSize <= mAdapter.getCount())
			{
				lvRank.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			currPagerCount++;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gbcyx_rank, null);
		lvRank = (PullToRefreshListView) view.findViewById(R.id.lv_rank);
		mAdapter = new GbcyxAdapter(mContext);
		lvRank.setAdapter(mAdapter);
		lvRank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在加载数据...");
				// A pull from the end requests the next page at the current offset, without the
				// progress indicator.
				requestData(false);
			}
		});
		
		// Applies any reply that came before the view was built. If none has arrived yet, setData
		// returns at once.
		setListRefreshMode();
		setData();
		return view;
	}
	
	private void setListRefreshMode()
	{
		currPagerCount = 0; // 第一页
		cancleListLoading();
		if (rankBy1 == RANK_BY_GROUP)
		{
			lvRank.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		else
			lvRank.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	private void cancleListLoading()
	{
		lvRank.onRefreshComplete();
	}
	
	/**
	 * 设置数据变更
	 * 
	 * @param rankBy1
	 * @param rankBy2
	 */
	public void setDataChanged(RankBy1 rankBy1, RankBy2 rankBy2)
	{
		// The enum choices are mapped onto the int constants used when building requests.
		if (rankBy1 == RankBy1.RANK_BY_GROUP)
		{
			this.rankBy1 = 0;
		}
		else
		{
			this.rankBy1 = 1;
		}
		
		if (rankBy2 == RankBy2.RANK_BY_LENGTH)
		{
			this.rankBy2 = 0;
		}
		else
		{
			this.rankBy2 = 1;
		}
		mAdapter.setMode(rankBy1, rankBy2);
		setListRefreshMode();
		// Paging restarts at page 0 before the new ranking is requested.
		requestData(true);
	}
	
	public enum RankBy1
	{
		RANK_BY_GROUP, // 按组排名
		RANK_BY_PERSON // 按人排名
	};
	
	public enum RankBy2
	{
		RANK_BY_LENGTH, // 按里程排名
		RANK_BY_TIME // 按时间排名
	};
}
