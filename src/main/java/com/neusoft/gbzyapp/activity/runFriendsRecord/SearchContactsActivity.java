/*
 * Lists contacts handed over by the starting screen and lets the user follow or add one of them as
 * a friend. The contacts arrive in the intent extras, wrapped under the key "list", and fill the
 * adapter once at startup. dealFriends sends the request through HttpApi with a message that
 * carries the row position. The handler reads the response status, marks that row on success and
 * refreshes the list.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.SearchContactsAdapter;
import com.neusoft.gbzyapp.entity.ContactsLocalInfo;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 添加好友通讯录类
 */
public class SearchContactsActivity extends BaseActivity implements OnClickListener {
	private ImageView backImageView;// 返回按钮
	private ListView contactsListView;// 通讯录 ListView
	private RelativeLayout search_layout;//搜索词框
	private SearchContactsAdapter adapter;// 自定义适配器
	private MarqueeText titleMarqueeText;
	/**
	 * Stays null when the intent has no extras or no "list" entry.
	 */
	private ArrayList<ContactsLocalInfo> contactsLocalInfoList;//通讯录数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_local);
		getBundler();
		initView();
		setListener();
		
		fillAdapter();
	}
	
	private void getBundler(){
		Bundle data = this.getIntent().getExtras();
		if(data != null){
			Data cache = (Data) data.getSerializable("list");
			if(cache != null){
				contactsLocalInfoList = (ArrayList<ContactsLocalInfo>) cache.getObject();
			}
		}
	}
	
	/** 初始化 */
	private void initView() {
		// mContext must be set here, before dealFriends and the handler use it for the request and
		// the toasts.
		mContext = this;
		backImageView = (ImageView) findViewById(R.id.backImageView);
		
		titleMarqueeText=(MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText("添加好友");
		
		contactsListView = (ListView) findViewById(R.id.contactsListView);
		search_layout=(RelativeLayout) findViewById(R.id.search_layout);
		search_layout.setVisibility(View.GONE);
	}

	/** 控件添加监听 */
	private void setListener() {
		backImageView.setOnClickListener(this);
	}

	/** 填适配器 */
	private void fillAdapter() {
		if (adapter == null) {
			adapter = new SearchContactsAdapter(this, contactsLocalInfoList);
			contactsListView.setAdapter(adapter);
		} else {
			adapter.setContactsLocalInfoList(contactsLocalInfoList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 添加好友
	 * 
	 * @param position
	 */
	public void dealFriends(int position) {
		try {
			HttpApi api = new HttpApi(mContext);
			// obtainMessage(position) stores the row index in msg.what, so the handler knows which
			// contact to update when the response arrives.
			api.attentionTo(userId, contactsLocalInfoList.get(position).getFriendId(), 0, handler.obtainMessage(position), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages without a payload are ignored.
			if (msg == null || msg.obj == null)
				return;
			@SuppressWarnings("unchecked")
			MessageObject<ResponseEntity> msgObj = (MessageObject<ResponseEntity>) msg.obj;
			ResponseEntity entity = msgObj.getData();
			int result = entity.getStatus();
			// Status 0 means success: the contact's addflag becomes 1 and the adapter is refreshed
			// before the toast. Any other status only shows a failure toast.
			if (result == 0) {
				contactsLocalInfoList.get(msg.what).setAddflag(1);
				fillAdapter();
				
				showToast(mContext, "添加成功");
			}else{
				showToast(mContext, "添加失败!");
			}
		}
	};

	@Override
	public void onClick(View v) {
		//点击“返回”按钮
		if (v.getId() == R.id.backImageView) {
			this.finish();
		}
	}
}
