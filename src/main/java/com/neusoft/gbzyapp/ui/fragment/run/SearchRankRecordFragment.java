/*
 * Searches the rank list by user nickname. Each keystroke filters, without case, a cached list
 * decoded from the fragment's JSON argument. Pressing the keyboard's search action sends a remote
 * query instead. Its reply comes back through mHandler and replaces the list. The cancel button
 * clears focus and asks the host activity to remove this fragment.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.app.ui.pulltorefrsh.PullToRefreshBase;
import com.neusoft.app.ui.pulltorefrsh.PullToRefreshListView;
import com.neusoft.gbzyapp.entity.api.RankRecord;
import com.neusoft.gbzyapp.ui.activity.run.RunRankRecordActivity;
import com.neusoft.gbzyapp.ui.adapter.RankRecordAdapter;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.EditTextUtil;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：排行榜搜索界面
 * 
 */
public class SearchRankRecordFragment extends BaseFragment {
	private PullToRefreshListView lvSearch;
	private RankRecordAdapter myAdapter;
	private RankRecord rankRecord;

	private EditText searchEdit;
	private TextView searchCancel;
	/**
	 * Null when no arguments were given, and then typing matches nothing.
	 */
	private List<RankRecord.RankItem> cacheData;
	/**
	 * Reused match buffer, cleared before each refill.
	 */
	private List<RankRecord.RankItem> tempData = new ArrayList<RankRecord.RankItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_rank_record, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		searchEdit = (EditText) view.findViewById(R.id.search_edit);
		searchCancel = (TextView) view.findViewById(R.id.search_cancel);
		lvSearch = (PullToRefreshListView) view.findViewById(R.id.refesh_listview);
		myAdapter = new RankRecordAdapter(getActivity());
		lvSearch.setAdapter(myAdapter);
		// Pull-to-refresh is off, so the list changes only through the search paths below.
		lvSearch.setMode(PullToRefreshBase.Mode.DISABLED);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnEditorActionListener(onEditorActionListener);
		searchCancel.setOnClickListener(this);

		if (getArguments() != null) {
			String json = getArguments().getString("rank_record_json");
			// This local, not the field, holds the decoded record; the field is set only in
			// mHandler.
			RankRecord rankRecord = new Gson().fromJson(json, RankRecord.class);
			cacheData = rankRecord.getList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus goes to the search box on each resume and is cleared again in onPause.
		EditTextUtil.requestEditFoucus(getActivity(), searchEdit);
	}

	@Override
	public void onPause() {
		super.onPause();
		EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
	}

	/**
	 * 远程搜索
	 */
	private void requestData(String text) {
		HttpApi api = new HttpApi(getActivity());
		// The message targets mHandler, whose handleMessage reads a RankRecord from msg.obj.
		api.searchUserStepRank(text, Message.obtain(mHandler), true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.search_cancel) {
			// Focus is cleared before the host, which must be RunRankRecordActivity, removes this
			// fragment.
			EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
			((RunRankRecordActivity) getActivity()).removeFragment(this);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		// 文本改变之前
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// 改变之时
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty or whitespace-only text empties the list.
			if (s.toString().trim().equals("")) {
				// 清空数据
				myAdapter.clearData(true);
			} else {
				// 本地缓存搜索
				tempData.clear();
				if (cacheData != null) {
					// A case-insensitive substring match: the key "an" matches "Ann" and "DAN".
					String key = s.toString().trim().toLowerCase();
					myAdapter.setKey(key);
					for (RankRecord.RankItem search : cacheData) {
						if (search.getNickName().toLowerCase().contains(key)) {
							tempData.add(search);
						}
					}
					// Clearing before adding leaves only the current matches, or an empty list
					// when nothing matches.
					myAdapter.clearData(false);
					myAdapter.addData(tempData);
				}
			}
		}

		// 文本改变之后
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is consumed; for any other action this returns false.
			boolean isToSearch = false;
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// 清除输入框焦点
				EditTextUtil.clearEditFoucus(getActivity(), searchEdit);
				// The trimmed text is sent even when it is empty.
				requestData(v.getText().toString().trim());
				myAdapter.setKey(v.getText().toString().trim());
				isToSearch = true;
				break;
			}
			return isToSearch;
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			rankRecord = (RankRecord) msg.obj;
			// A null or empty reply keeps the list as it was; otherwise the adapter rebuilds it
			// from the message.
			if (rankRecord != null && rankRecord.getSize() > 0) {
				myAdapter.clearData(false);
				myAdapter.setData(msg);
			}
		}
	};
}
