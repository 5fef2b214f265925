package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.NoticeContactsAdapter;
import com.neusoft.gbzyapp.entity.NoticeInfo;
import com.neusoft.gbzyapp.entity.ResultJSONInfo;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通知添加
 */
public class NoticeContactsActivity extends BaseActivity implements View.OnClickListener{
	
	/** backImageView  返回按钮 **/
	private ImageView backImageView;
	/** titleTextView标题 **/
	private MarqueeText titleMarqueeText;
	/** contacts_local_listView 列表**/
	private ListView contactsListView;
	/** adapter **/
	private NoticeContactsAdapter adapter;
	/** contactsLocalInfoList,list of contacts **/
	private ArrayList<NoticeInfo> contactsLocalInfoList;
	/** 没有网络时显示的刷新按钮**/
	private Button commendRetryBtn;
	/** 加载中布局 **/
	private RelativeLayout loadLayout;
	
	private RelativeLayout search_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run after setContentView and before setListener and fillData, which use
		// the views it binds.
		setContentView(R.layout.contacts_local);
		/** 加载页面控件 **/
		initView();
		/** 设置监听事件 **/
		setListener();
		/** 加载数据 **/
		fillData();
	}

	
	/** 加载页面控件 **/
	private void initView(){
		mContext = this;
		
		// This screen does not use the layout's search bar.
		search_layout=(RelativeLayout) findViewById(R.id.search_layout);
		search_layout.setVisibility(View.GONE);
		
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("通知");
		contactsListView = (ListView) findViewById(R.id.contactsListView);
		commendRetryBtn = (Button) findViewById(R.id.retry_btn);
		loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
	}
	
	/** 设置监听事件 **/
	private void setListener(){
		backImageView.setOnClickListener(this);
		commendRetryBtn.setOnClickListener(this);
	}

	
	/** 加载数据 **/
	private void fillData(){
		String url = ConstValue.getInstances().GETFRIENDADDREQUESTLIST_URL + "userId=" + userId;
		
		// The retry button is hidden while loading. It is shown again on request failure, on an
		// unparsable result or on an empty list, so onClick can reload.
		HttpInterface.onGet(this, url, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				super.onStart();
				loadLayout.setVisibility(View.VISIBLE);
				commendRetryBtn.setVisibility(View.GONE);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				loadLayout.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				ResultJSONInfo result = null;
				try {
					result = gson.fromJson(content, ResultJSONInfo.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if(result != null){
					contactsLocalInfoList = result.getFriendsList();
					// A null or empty list shows the retry button and leaves any existing adapter
					// showing its previous rows.
					if(contactsLocalInfoList == null || contactsLocalInfoList.size() <= 0){
						commendRetryBtn.setVisibility(View.VISIBLE);
					}else{
						fillAdapter();
					}
				}else{
					commendRetryBtn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(String errorMessage) {
				super.onFailure(errorMessage);
				commendRetryBtn.setVisibility(View.VISIBLE);
			}
			
		});
	
	}
	
	/** 加载适配器 **/
	private void fillAdapter(){
		// The first load creates and attaches the adapter. Later calls, after a retry or a
		// removal, pass the list and redraw.
		if(adapter == null){
			adapter = new NoticeContactsAdapter(NoticeContactsActivity.this,contactsLocalInfoList);
			contactsListView.setAdapter(adapter);
		}else{
			adapter.setContactsLocalInfoList(contactsLocalInfoList);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 拒绝或者同意请求
	 * @param position
	 * @param flag  拒绝为0  同意为2
	 */
	public void dealFriends(final int position,final int flag){
		// position indexes contactsLocalInfoList, so it must match the adapter's current row
		// order. flag is sent unchanged: 0 rejects and 2 approves.
		String url = ConstValue.getInstances().APPROVEFRIENDS_URL + "userId=" + userId+ "&friendId=" + contactsLocalInfoList.get(position).getFriendId() +"&flag=" + flag;
		HttpInterface.onGet(this, url, new LoadDatahandler(mContext) {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(mContext);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// status stays null if the body is missing, is not JSON or has no "status" string,
				// and that counts as failure.
				String status = null;
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject != null) {
							status = jsonObject.getString("status");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only status "0" counts as success. The row is removed even for a flag other than
				// 0 or 2, which shows no toast.
				if(status != null && "0".equals(status)){
					if(flag == 0){
						showToast(mContext,"拒绝成功！");
					}else if(2 == flag){
						showToast(mContext,"同意成功！");
					}
					contactsLocalInfoList.remove(position);
					fillAdapter();
				}else{
					if(flag == 0){
						showToast(mContext,"拒绝失败！");
					}else if(2 == flag){
						showToast(mContext,"同意失败！");
					}
				}				
			}
			
			@Override
			public void onFailure(String errorMessage) {
				super.onFailure(errorMessage);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.retry_btn:
			fillData();
			break;
		case R.id.backImageView:
			finish();
			break;
		}
	}
}
