/*
 * An add-contacts screen with a back button, four entries that each open another screen, and a
 * keyword search for people. A search sends the trimmed keyword to HttpApi.searchGefriend together
 * with a message from handler. The handler turns the reply's friend and stranger lists into
 * ContactsLocalInfo entries. It then opens SearchContactsActivity with them, or shows a no-result
 * toast.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.entity.ContactsLocalInfo;
import com.neusoft.gbzyapp.entity.GefriendEntity;
import com.neusoft.gbzyapp.entity.api.SearchGefriend;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;


public class AddContactsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backImageView;

	private MarqueeText titleTextView;

	private EditText searchEditText;
	private ImageView showProduct_search_ImageView;

	private RelativeLayout addPhoneContactsLayout;
	private RelativeLayout tsLayout;
	private RelativeLayout runSameLineLayout;
	private RelativeLayout txLayout;

	private ArrayList<ContactsLocalInfo> contactsLocalInfoList;
	 /**
	  * Reassigned for every entry the handler converts; each pass creates a new object first, so
	  * list entries never share one instance.
	  */
	 ContactsLocalInfo info;
	
	@Override
	public void onClick(View v) {
		// Every clickable view registered in setListener routes here, so a new clickable view
		// needs both a registration and a branch.
		int id = v.getId();
		if (id == R.id.backImageView) {
			finish();
		} else if (id == R.id.addPhoneContactsLayout) {
			GbzyTools.getInstance().startActivity(this,
					ContactsLocalActivity.class, null);
		} else if (id == R.id.tsLayout) {
			GbzyTools.getInstance().startActivity(this,
					SameMatchActivity.class, null);
		} else if (id == R.id.runSameLineLayout) {
			GbzyTools.getInstance().startActivity(this,
					SameLineActivity.class, null);
		} else if (id == R.id.txLayout) {
			GbzyTools.getInstance().startActivity(this,
					SameSchoolActivity.class, null);
		} else if (id == R.id.showProduct_search_ImageView) {
			try {
				// A blank or whitespace-only keyword only shows a prompt toast and sends no
				// request.
				if(TextUtils.isEmpty(searchEditText.getText().toString().trim())){
					showToast(mContext, "请您输入关键字再搜索");
				}else{
				HttpApi api = new HttpApi(mContext);
				// The reply is posted to a message obtained from handler, so handleMessage runs on
				// the thread that owns handler.
				api.searchGefriend(userId, 0, 1000, 0, searchEditText.getText()
						.toString().trim(), handler.obtainMessage(), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building or sending the request is shown as the same
				// no-result toast as an empty reply.
				showToast(mContext, "未搜到任何信息");
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontacts);
		initView();
		setListener();
	}


	private void initView() {
		// mContext is set before any listener is attached, so later clicks and replies can use it.
		mContext = this;
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.addContacts);
		showProduct_search_ImageView = (ImageView) findViewById(R.id.showProduct_search_ImageView);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		addPhoneContactsLayout = (RelativeLayout) findViewById(R.id.addPhoneContactsLayout);
		tsLayout = (RelativeLayout) findViewById(R.id.tsLayout);
		runSameLineLayout = (RelativeLayout) findViewById(R.id.runSameLineLayout);
		txLayout = (RelativeLayout) findViewById(R.id.txLayout);
	}


	private void setListener() {
		backImageView.setOnClickListener(this);
		addPhoneContactsLayout.setOnClickListener(this);
		tsLayout.setOnClickListener(this);
		runSameLineLayout.setOnClickListener(this);
		txLayout.setOnClickListener(this);
		showProduct_search_ImageView.setOnClickListener(this);
	}

	

	/**
	 * Reached only through a search request; a null message, null payload or null data each end in
	 * the no-result toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				@SuppressWarnings("unchecked")
				MessageObject<SearchGefriend> msgObj = (MessageObject<SearchGefriend>) msg.obj;
				SearchGefriend entity = msgObj.getData();
				if (entity != null) {
					// A fresh list per reply keeps results from an earlier search out of this one.
					contactsLocalInfoList = new ArrayList<ContactsLocalInfo>();
					// The casts assume getFriendList and getStranger return ArrayList instances at
					// runtime.
					ArrayList<GefriendEntity> friendsList = (ArrayList<GefriendEntity>) entity
							.getFriendList();
					ArrayList<GefriendEntity> strangerLit = (ArrayList<GefriendEntity>) entity
							.getStranger();
					if (friendsList != null && friendsList.size() > 0) {
						for (GefriendEntity fri : friendsList) {
							if (fri != null && fri.getId() != null) {
								info = new ContactsLocalInfo();
								// An id that does not parse as a long, such as "abc", becomes
								// friend id 0, but the entry is still added.
								try {
									info.setFriendId(Long.parseLong(fri
											.getId()));
								} catch (Exception e) {
									info.setFriendId(0l);
								}
								info.setName(fri.getName());
								// Friends get relation 2 and are added before strangers, which get
								// relation 1.
								info.setRelation(2);
								contactsLocalInfoList.add(info);

							}

						}

					}
					if (strangerLit != null && strangerLit.size() > 0) {
						for (GefriendEntity strang : strangerLit) {
							if (strang != null && strang.getId() != null) {
								info = new ContactsLocalInfo();
								try {
									info.setFriendId(Long.parseLong(strang
											.getId()));
								} catch (Exception e) {
									info.setFriendId(0l);
								}
								info.setName(strang.getName());
								info.setRelation(1);
								contactsLocalInfoList.add(info);

							}

						}
					}
					// For example, 2 friends and 0 strangers give a 2-entry list, which is wrapped
					// in Data under key "list"; both lists empty give a toast instead.
					if (contactsLocalInfoList.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("list", new Data(
								contactsLocalInfoList));
						GbzyTools.getInstance().startActivity(mContext,
								SearchContactsActivity.class, bundle);
					} else {
						showToast(mContext, "未搜到任何信息");
					}
				} else {
					showToast(mContext, "未搜到任何信息");
				}
			} else {
				showToast(mContext, "未搜到任何信息");
			}

		}
	};

}
