/*
 * Loads the device contacts on a background task, lists them, and filters them by name or phone
 * substring as the user types. Adapter rows call dealFriends either to send an invitation SMS or
 * to send a follow request. contactsLocalInfoList holds the full load, while clone holds a copy of
 * whatever list is currently shown, so list positions index clone. Follow replies come back
 * through handler, keyed by request ids kept in pendingAdds.
 */
package com.neusoft.gbzyapp.activity.runFriendsRecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.runFriendsRecord.ContactsLocalAdapter;
import com.neusoft.gbzyapp.entity.ContactsLocalInfo;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

import org.json.JSONObject;


public class ContactsLocalActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private ImageView backImageView;

	private MarqueeText titleMarqueeText;

	private EditText searchEditText;

	private ListView contactsListView;

	private ContactsLocalAdapter adapter;

	private ArrayList<ContactsLocalInfo> contactsLocalInfoList;

	private ArrayList<ContactsLocalInfo> searchContactsLocalInfoList;
	
	/**
	 * Shallow copy made by fillAdapter; its elements are the same objects as in
	 * contactsLocalInfoList, so a flag set on one is seen in both.
	 */
	public ArrayList<ContactsLocalInfo>  clone;

	/**
	 * Null means no filter; the value is passed to the adapter together with each list.
	 */
	private String searchStr;

	/**
	 * Maps an outstanding follow request id to its contact; the handler removes each entry when
	 * the reply arrives.
	 */
	private SparseArray<ContactsLocalInfo> pendingAdds = new SparseArray<ContactsLocalInfo>();

	/**
	 * Increments once per add, so overlapping requests get distinct ids.
	 */
	private int nextAddRequestId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_local);

		initView();
		setListener();
		try {
			// Started from onCreate on the UI thread, which AsyncTask.execute requires.
			new AsycLoad().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void initView() {
		mContext = this;
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.localContactsTitle);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		contactsListView = (ListView) findViewById(R.id.contactsListView);
	}


	private void setListener() {
		backImageView.setOnClickListener(this);
		searchEditText.addTextChangedListener(this);
	}

	@Override
	protected void onPause() {
		// Closes any progress dialog the load task left open once the screen stops being in front.
		dismissProgressDialog();
		super.onPause();
	}

	private void fillAdapter(ArrayList<ContactsLocalInfo> result,
			String searchStr) {
		// The adapter is created on the first fill only; later fills swap in the new copy and call
		// notifyDataSetChanged.
		clone = (ArrayList<ContactsLocalInfo>) result.clone();
		if (adapter == null) {
			adapter = new ContactsLocalAdapter(this, clone, searchStr,
					this.userId);
			contactsListView.setAdapter(adapter);
		} else {
			adapter.setContactsLocalInfoList(clone, searchStr);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backImageView) {
			finish();
		}
	}

	private class AsycLoad extends
			AsyncTask<Object, Object, ArrayList<ContactsLocalInfo>> {

		@Override
		protected ArrayList<ContactsLocalInfo> doInBackground(Object... params) {
			try {
				// Runs off the UI thread and also sets the field that onTextChanged filters; a
				// failure returns null, which onPostExecute reports as no data.
				contactsLocalInfoList = GbzyTools.getInstance()
						.getSystemContacts(ContactsLocalActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return contactsLocalInfoList;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<ContactsLocalInfo> result) {
			dismissProgressDialog();
			if (result != null && result.size() > 0) {
				// A completed load clears the filter, so the full list is shown.
				searchStr = null;
				fillAdapter(result, searchStr);
			} else {
				showToast(ContactsLocalActivity.this, "暂无数据!");
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * position indexes clone, so it refers to the list as currently displayed. Invite sends an SMS
	 * with userName filled into the message. Add sends a follow request, and its reply carries a
	 * request id in msg.what that maps to the contact in pendingAdds.
	 */
	public void dealFriends(int position, String flag) {
		if ("邀请".equals(flag)) {
			// Invite checks the index against clone before use; the SMS text is a string resource
			// with userName filled in.
			if (clone != null&&(position)<clone.size()) {
			ContactsLocalInfo cli =	clone.get(position);
			if(cli!=null){
				GbzyTools.getInstance().sendSMS(this, cli.getPhoneNumber(), getResources().getString(R.string.inviteSendMessage, userName));
			}
				
			}
		} else if ("添加".equals(flag)) {
			try {
				HttpApi api = new HttpApi(mContext);
				ContactsLocalInfo target = clone.get(position);
				// The id is stored in pendingAdds before the request goes out, so the reply can
				// find its contact.
				int requestId = nextAddRequestId++;
				pendingAdds.put(requestId, target);
				// obtainMessage(requestId) places the id in msg.what, which the handler reads
				// back.
				api.attentionTo(userId, target.getFriendId(), 0,
						handler.obtainMessage((requestId)), true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class AddFriendsAsync extends AsyncTask<Object, Object, Integer> {
		int position = 1;
		long friendsId = 0;

		AddFriendsAsync(int position) {
			this.position = position;
			friendsId = clone.get(this.position).getFriendId();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int addflag = -1;
			try {
				String result = HttpInterfaceTools
						.getInstance()
						.get(ConstValue.getInstances().ADDFRIENDS_URL
								+ "userId=" + userId + "&friendId="
								+ friendsId + "&appId="
								+ "00100402_1.0.6"
								+ "&roleAndcmptId=0&fromType=0&fromId=0");
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						addflag = jsonObject.getInt("addflag");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				addflag = -1;
			}
			return addflag;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			if (result == 0) {
				showToast(ContactsLocalActivity.this, "成功发出增加好友申请，请您等待审核");
			} else if (1 == result) {
				clone.get(position).setAddflag(result);
				fillAdapter(clone, searchStr);
			} else {
				showToast(ContactsLocalActivity.this, "添加失败!");
			}
			super.onPostExecute(result);
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		synchronized (this) {
			searchStr = s.toString();
			// Whitespace-only text counts as empty, but matching uses the untrimmed text: typing "
			// 13" matches only names or numbers that contain " 13", space included.
			if (searchStr.trim().length() > 0) {
				// Before contacts have loaded, typing changes nothing on screen.
				if (contactsLocalInfoList != null
						&& contactsLocalInfoList.size() > 0) {
					searchContactsLocalInfoList = new ArrayList<ContactsLocalInfo>();
					for (ContactsLocalInfo info : contactsLocalInfoList) {
						if (info != null) {
							String name = info.getName();
							String number = info.getPhoneNumber();
							if ((name != null && name.contains(searchStr))
									|| (number != null && number
											.contains(searchStr))) {
								// A contact matches when either its name or its number contains
								// the text; the check is case-sensitive.
								searchContactsLocalInfoList.add(info);
							}
						}
					}
					fillAdapter(searchContactsLocalInfoList, searchStr);
				}
			} else {
				// Clearing the box redraws the full loaded list.
				searchStr = null;
				if (contactsLocalInfoList != null) {
					fillAdapter(contactsLocalInfoList, searchStr);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Handles replies to attentionTo, where msg.what is the request id set in dealFriends. Status
	 * 0 marks that contact as added and redraws the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {

				@SuppressWarnings("unchecked")
				MessageObject<ResponseEntity> msgObj = (MessageObject<ResponseEntity>) msg.obj;
				ResponseEntity entity = msgObj.getData();

				// The entry is removed whether or not the request succeeded; an unknown id gives a
				// null target, and the success toast still shows.
				ContactsLocalInfo target = pendingAdds.get(msg.what);
				pendingAdds.remove(msg.what);
				int result = entity.getStatus();
				if (result == 0) {
					if (target != null) {
						// The target is the shared contact object, so it stays marked even if the
						// filter changes later; clone is then redrawn to show the new flag.
						target.setAddflag(1);
					}
					fillAdapter(clone, searchStr);
					showToast(ContactsLocalActivity.this, "添加成功");
				} else {
					showToast(ContactsLocalActivity.this, "添加失败!");
				}
			}

		}
	};
}
