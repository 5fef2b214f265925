/*
 * Edits a user profile passed in the launching Intent: nickname, sex, birth year, height and
 * weight, each in its own settings row. initData copies the profile into member variables. The
 * picker rows then write their choices back into those variables. Leaving by the back key or the
 * back image runs upLoadDataChange. If nothing changed the activity just finishes. If the user id
 * is 0 the edits go to preferences and back to the caller at once. Otherwise the profile is sent
 * to the server, and mHandler finishes the activity when the reply arrives.
 */
package com.neusoft.smxk.app.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.api.GetUserBaseInforUserId;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.view.SettingsItemEditView;
import com.neusoft.smxk.app.view.SettingsItemTextView;
import com.neusoft.smxk.app.view.SettingsItemView;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SmxkSettingsUserInfoActivity extends BaseFragmentActivity
		implements View.OnClickListener, SettingsItemView.OnSettingClickListener {

	public String TAG = "SmxkSettingsUserInfoActivity";
	private ImageView	btnBack;

	private SettingsItemEditView mNameEditView;
	private SettingsItemTextView mSexEditView;
	private SettingsItemView mBirthYearView;
	private SettingsItemView mHeightView;
	private SettingsItemView mWeightView;

	/**
	 * Profile passed in under "user_info". It is updated in place with the edits and returned to
	 * the caller as the result.
	 */
	private GetUserBaseInforUserId mUser;

	private String mNickName;
	private String mSex;
	private int mBirthYear;
	private int mHeight;
	private int mWeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smxk_setting_userinfo);
		// The launching Intent must carry extras. If the "user_info" entry is absent, an empty
		// profile is used instead.
		mUser = (GetUserBaseInforUserId) getIntent().getExtras()
				.getSerializable("user_info");
		if (mUser == null) {
			mUser = new GetUserBaseInforUserId();
		}
		initData();
		initView();
	}

	private void initData() {
		mNickName = mUser.getNickName();
		mSex = mUser.getUserGender();
		// Only the age is stored, so the birth year is the current calendar year minus the age. An
		// age of 30 gives a year 30 below the current one.
		mBirthYear = Calendar.getInstance().get(Calendar.YEAR)
				- mUser.getAge();
		mHeight = mUser.getHeight();
		mWeight = mUser.getWeight();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.img_back);
		btnBack.setOnClickListener(this);
		
		
		initNameEditItemView();
		initSexEidtItemView();
		initBirthYearItemView();
		initHeightItemView();
		initWeightItemView();
		
	}
	
	private void initWeightItemView() {
		mWeightView = (SettingsItemView) findViewById(R.id.view_setting_weight);
		// oldItem becomes the index of the list entry that equals the current weight. If several
		// match, the last one wins. If none match, it stays 0 and the first entry is preselected,
		// while the row still shows the real mWeight.
		int oldItem = 0;
		for(int i = 0;i<FusionCode.weightList.length;i++){
			if(mWeight == Integer.parseInt(FusionCode.weightList[i])){
				oldItem = i;
			}
		}
		mWeightView.setValue(mWeight+"kg");
		mWeightView.setEntries(FusionCode.weightList,oldItem);
		mWeightView.setOnSettingClickListener(this);
		mWeightView.setOnSettingChangedListener(new SettingsItemView.OnSettingChangedListener() {
			
			@Override
			public void onChanged(int oldValue, int newValue) {
				// newValue is an index into weightList, so the entry text is parsed back to an int
				// for mWeight and shown with its unit.
				mWeight = Integer.parseInt(FusionCode.weightList[newValue]);
				mWeightView.setValue(FusionCode.weightList[newValue]+"kg");
			}
		});
	}

	private void initHeightItemView() {
		mHeightView = (SettingsItemView) findViewById(R.id.view_setting_height);
		
		int oldItem = 0;
		for(int i = 0;i<FusionCode.heightList.length;i++){
			if(mHeight == Integer.parseInt(FusionCode.heightList[i])){
				oldItem = i;
			}
		}
		mHeightView.setValue(mHeight+"cm");
		mHeightView.setEntries(FusionCode.heightList,oldItem);
		mHeightView.setOnSettingClickListener(this);
		mHeightView.setOnSettingChangedListener(new SettingsItemView.OnSettingChangedListener() {
			@Override
			public void onChanged(int oldValue, int newValue) {
				mHeight = Integer.parseInt(FusionCode.heightList[newValue]);
				mHeightView.setValue(FusionCode.heightList[newValue]+"cm");
			}
		});
	}

	private void initBirthYearItemView() {
		mBirthYearView = (SettingsItemView) findViewById(R.id.view_setting_birthyear);
		// The entries are 1950 + i for i from 0 to 59, so the years run 1950 through 2009. A birth
		// year outside that range preselects index 0, which is 1950.
		final Integer years[] = new Integer[60];
		
		int oldItem = 0;
		for(int i = 0;i<years.length;i++){
			years[i] = i+1950;
			if(mBirthYear == years[i]){
				oldItem = i;
			}
		}
		mBirthYearView.setValue(mBirthYear+"年");
		mBirthYearView.setEntries(years,oldItem);
		mBirthYearView.setOnSettingClickListener(this);
		mBirthYearView.setOnSettingChangedListener(new SettingsItemView.OnSettingChangedListener() {
			@Override
			public void onChanged(int oldValue, int newValue) {
				// The final array is captured by the listener, which maps the chosen index back to
				// a year.
				mBirthYear = years[newValue];
				mBirthYearView.setValue(String.valueOf(years[newValue])+"年");
			}
		});
	}

	private void initSexEidtItemView() {
		mSexEditView = (SettingsItemTextView) findViewById(R.id.view_settings_sex);
		// Sex has no picker; tapping the row toggles it in onSettingClick.
		mSexEditView.setOldValue(mSex);
		mSexEditView.setOnSettingClickListener(this);
	}

	/**
	 * 昵称
	 */
	private void initNameEditItemView() {
		mNameEditView = (SettingsItemEditView) findViewById(R.id.view_settings_nick_name);
		mNameEditView.setOldValue(mNickName);
	}
	
	@Override
	public void onSettingClick(int id) {
		switch (id) {
		case R.id.view_settings_sex :
			// Any value other than "女" becomes "女", so the value alternates from the first tap on.
			if(mSexEditView.getValue().equals("女")){
				mSexEditView.setValue("男");
			}else{
				mSexEditView.setValue("女");
			}
			
			break;
		// Opening one picker closes the other two, so at most one list is open at a time.
		case R.id.view_setting_birthyear:
			if(mHeightView.isMenuShown()){
				mHeightView.showMenuItems(false);
			}
			if(mWeightView.isMenuShown()){
				mWeightView.showMenuItems(false);
			}
			break;
		case R.id.view_setting_height:
			if(mWeightView.isMenuShown()){
				mWeightView.showMenuItems(false);
			}
			if(mBirthYearView.isMenuShown()){
				mBirthYearView.showMenuItems(false);
			}
			break;
		case R.id.view_setting_weight:
			if(mHeightView.isMenuShown()){
				mHeightView.showMenuItems(false);
			}
			if(mBirthYearView.isMenuShown()){
				mBirthYearView.showMenuItems(false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so upLoadDataChange decides whether and when the
		// activity closes.
		upLoadDataChange();
	}

	private void upLoadDataChange() {
		// When no row reports a change, the activity finishes without setting a result.
		if (!mNameEditView.isDataChanged() && !mSexEditView.isDataChanged() && !mBirthYearView.isDataChanged() 
				&& !mHeightView.isDataChanged() && !mWeightView.isDataChanged()) {
			finish();
		} else {
			mNickName = mNameEditView.getValue();
			mSex = mSexEditView.getValue();
			// A user id of 0 means not logged in. The edits are saved locally and handed back to
			// the caller without a server call.
			if (GBZYApplication.getInstance().getUserId_2() == 0) {
				// 未登陆
				saveToPreference();
				Intent intent = new Intent();
				mUser.setNickName(mNickName);
				mUser.setUserGender(mSex);
				mUser.setHeight(mHeight);
				mUser.setWeight(mWeight);
				// The age is recomputed from the chosen birth year, the reverse of initData.
				mUser.setAge(Calendar.getInstance().get(Calendar.YEAR)
						- mBirthYear);
				intent.putExtra("user_info", mUser);
				setResult(Activity.RESULT_OK,intent);
				finish();
			} else {
				// 已登陆
				RequestParams param = new RequestParams();
				try {
					JSONObject json = new JSONObject();
					
					json.put("nickName", mNickName);
					json.put("userGender", mSex);
					json.put("height", mHeight+"");
					json.put("weight", mWeight+"");
					json.put("age", Calendar.getInstance().get(Calendar.YEAR)
							- mBirthYear);
					
					mUser.setNickName(mNickName);
					mUser.setUserGender(mSex);
					mUser.setHeight(mHeight);
					mUser.setWeight(mWeight);
					mUser.setAge(Calendar.getInstance().get(Calendar.YEAR)
							- mBirthYear);
					System.out.println("-----"+new Gson().toJson(mUser));
					// The whole updated profile is serialised with Gson and sent as a stream in
					// the "str" parameter. getBytes uses the platform default charset.
					param.put("str",
							new ByteArrayInputStream(new Gson().toJson(mUser).getBytes()));
					HttpApi httpApi = new HttpApi(this);
					// The reply message is targeted at mHandler, which reads what as 0 for success
					// and 1 for failure.
					httpApi.upLoadUserInfo(param, Message.obtain(mHandler));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	protected void saveToPreference() {
		// Each value is committed separately under its own preference key.
		preferencesUtil.put(preferencesUtil.USERNAME, mNickName).commit();
		preferencesUtil.put("userGender", mSex).commit();
		preferencesUtil.put("userBorn", mBirthYear).commit();
		preferencesUtil.put("hightNo", mHeight).commit();
		preferencesUtil.put("weightNo", mWeight).commit();
		
	}

	// 上传后接收服务器发回的数据处理
	private Handler mHandler = new Handler() {
		
		// Result codes that mHandler expects in msg.what.
		private final int SUCCESS = 0;
		private final int FAILURE = 1;
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SUCCESS:
				// 修改成功，返回修改后的用户信息
				Intent intent = new Intent();
				intent.putExtra("user_info", mUser);
				setResult(Activity.RESULT_OK,intent);
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				
				// Preferences are written only after the server reports success, and then the
				// activity closes with the updated profile.
				saveToPreference();
				finish();
				break;
			case FAILURE:
				// On failure the caller gets RESULT_CANCELED with no data.
				setResult(Activity.RESULT_CANCELED);
				Toast.makeText(getApplicationContext(), "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Any other code is ignored, and the activity stays open.
			default:
				break;
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// The back image follows the same save path as the back key.
			upLoadDataChange();
			break;

		default:
			break;
		}
	}
}
