/*
 * Shows a settings screen with the user's profile, local activity totals, a calorie-goal dropdown,
 * a push-time dropdown, and entries for run settings, about and login or logout. onCreate binds
 * the views first, then loads the profile: from the server when a user id is set, otherwise from
 * preferences. Local records fill the statistics fields. Each HttpApi call posts its reply to
 * mHandler, whose what code routes it to a UI refresh or to closing the screen. Leaving uploads a
 * changed goal and push time, and a head image from the camera or album passes through
 * onActivityResult before it is uploaded as "photo".
 */
package com.neusoft.smxk.app.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.activity.login.GBZYLoginActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.SmxkUserRecord;
import com.neusoft.gbzyapp.entity.api.DownloadPushsetApi;
import com.neusoft.gbzyapp.entity.api.GetUserBaseInforUserId;
import com.neusoft.gbzyapp.ui.activity.run.RunSettingActivity;
import com.neusoft.gbzyapp.util.DataCleanManager;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.view.SettingsItemView;
import com.neusoft.smxk.app.view.SmxkDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 设置页面
 * 
 */
public class SmxkSettingsActivity extends BaseActivity implements
		View.OnClickListener, SettingsItemView.OnSettingClickListener {

	private TextView txtEdit;

	private TextView txtName;
	private TextView txtSex;
	private TextView txtAge;
	private TextView txtHeigth;
	private TextView txtWeight;
	private TextView txtTotalSteps;
	private TextView txtTotalCalorie;
	private TextView txtTotalLength;
	private TextView txtDaySteps;
	private TextView txtDayCalorie;

	private ImageView btnBack;
	private ImageView imgHead;

	private SettingsItemView itemViewTarget;
	private SettingsItemView itemViewPush;
	private int sex;

	/**
	 * Push flag sent to the server: 1 means a time is chosen, 0 means the last entry of the
	 * push-time list (push off). It stays -1 until initPushTimeItem runs.
	 */
	private int isPush = -1;
	private SettingsItemView itemViewRunSettings;
	private SettingsItemView itemViewAbout;
	private SettingsItemView itemLogin;
	private boolean isLogin;

	// 获取用户基本信息
	private GetUserBaseInforUserId mUser;

	/**
	 * Message what codes for HttpApi replies handled by mHandler; they are kept apart from the
	 * activity request codes.
	 */
	private final int REQUEST_USER_INFO = 11;
	private final int REQUEST_UPLOAD_PUSH_SETTINGS = 12;
	private final int REQUEST_UPLOAD_USER_HEAD = 13;
	private final int REQUEST_DOWNLOAD_PUSH_SETTING = 14;
	/**
	 * Runs on the main thread, so each case may touch views directly; arg1 carries the outcome of
	 * upload replies.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_USER_INFO:
				mUser = (GetUserBaseInforUserId) msg.obj;
				if (mUser != null) {
					refreshUserInfo();
				}
				break;
			case REQUEST_UPLOAD_PUSH_SETTINGS:
				switch (msg.arg1) {
				case 0:// 成功
					Toast.makeText(getApplicationContext(), "推送设置成功",
							Toast.LENGTH_SHORT).show();
					// The chosen index is saved only after the server accepts it, so the next
					// initPushTimeItem starts from the confirmed entry.
					preferencesUtil.put("push_time", pushItem).commit();
					// Closing happens here on both success and failure, because upLoadPushSettings
					// defers finish() until this reply arrives when the push item changed.
					finish();
					break;
				case 1:// 失败
					Toast.makeText(getApplicationContext(), "推送设置失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
					finish();
					break;

				default:
					break;
				}
				break;
			case REQUEST_UPLOAD_USER_HEAD:
				switch (msg.arg1) {
				case 0:
					MobclickAgent
							.onEvent(
									SmxkSettingsActivity.this,
									MobclickAgentUtils.Setting_Change_userHeadImage);
					// headBitmap was set in onActivityResult before the upload began, so the view
					// shows exactly the image that was sent.
					imgHead.setImageBitmap(GbzyTools.getInstance()
							.toRoundBitmap(headBitmap));
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "头像设置失败，请稍后再试",
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				break;
			case REQUEST_DOWNLOAD_PUSH_SETTING:
				DownloadPushsetApi pushApi = (DownloadPushsetApi) msg.obj;
				// Updates only the push item's displayed value and selection; pushTime and
				// pushItem keep their local values.
				refreshPushTime(pushApi);
				break;

			default:
				break;
			}
		};
	};

	GBZYRecordDBManager recordDb;
	SmxkUserRecord userRecord;

	/**
	 * Request codes 0 to 5 (with the photo codes below) are all distinct, so onActivityResult can
	 * tell each result apart by requestCode alone.
	 */
	private final int START_ACTIVITY_FOR_LOGIN = 0;
	private final int START_ACTIVITY_FOR_EDIT = 1;
	private final int START_ACTIVIYT_FOR_HEAD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smxk_settings);
		mContext = this;
		// initView must run before initData because initData writes into the bound views; at that
		// point sex is still 0, so the target item first gets the male list and is corrected later
		// by refreshTargetItem.
		initView();
		initData();
	}

	long userId;

	private void initData() {
		userId = GBZYApplication.getInstance().getUserId_2();
		// Gender stored in preferences only picks the placeholder avatar shown while, or instead
		// of, loading the remote head image.
		String gender = preferencesUtil.getString("userGender", "男");
		int avatarId;
		if (gender.equals("女")) {
			avatarId = R.drawable.ic_head_female;
		} else {
			avatarId = R.drawable.ic_head_man;
		}
		options = ImageLoaderUtil.getImageOptionRounded(avatarId, false, true,
				100);
		initUserInfo();
		initLocalData();
	}

	private void initUserInfo() {
		// A user id of 0 is treated as not logged in: the profile comes only from preferences and
		// no server request is made.
		if (userId == 0) {
			isLogin = false;
			initUserHead(userId);
			refreshUserInfo();
		} else {
			isLogin = true;
			initUserHead(userId);
			// The profile arrives asynchronously as REQUEST_USER_INFO, which calls refreshUserInfo
			// with the server data.
			loadUserBaseInfo(true);
			downloadPushset();
		}
		refreshUI();

	}

	private void initUserHead(long userId) {
		String imgUrl;
		if (userId == 0) {
			imgUrl = ConstValue.getInstances().IMAGE_URL + userId;
		} else {
			imgUrl = ConstValue.getInstances().IMAGE_URL + userId;
		}
		ImageLoader.getInstance().displayImage(imgUrl,
				new ImageViewAware(imgHead), options);
	}

	private void refreshUserInfo() {
		// Height 0 is taken to mean no usable profile, so every field is filled from preferences
		// with defaults (170 cm, 65 kg, birth year 1980).
		if (mUser == null) {
			mUser = new GetUserBaseInforUserId();
		}
		if (mUser.getHeight() == 0) {
			mUser.setNickName(preferencesUtil.getString(
					preferencesUtil.USERNAME, "未设置"));
			mUser.setUserGender(preferencesUtil.getString("userGender", "男"));
			// Age is the current calendar year minus the stored birth year; born 1980 gives
			// current year minus 1980.
			mUser.setAge(Calendar.getInstance().get(Calendar.YEAR)
					- preferencesUtil.getInt("userBorn", 1980));
			mUser.setHeight(preferencesUtil.getInt("hightNo", 170));
			mUser.setWeight(preferencesUtil.getInt("weightNo", 65));
		}
		// sex must be set before refreshTargetItem, which picks the male or female goal list and
		// labels from it.
		if (mUser.getUserGender() != null && mUser.getUserGender().equals("女")) {
			sex = 1;
		} else {
			sex = 0;
		}
		refreshTargetItem();
		txtName.setText(mUser.getNickName());
		txtSex.setText(mUser.getUserGender());
		txtAge.setText(mUser.getAge() + "岁");
		txtHeigth.setText(mUser.getHeight() + "厘米");
		txtWeight.setText(mUser.getWeight() + "公斤");
	}

	private void refreshUI() {
		if (isLogin) {
			itemLogin.setItemName("退出登录");
		} else {
			itemLogin.setItemName("登录");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		txtEdit = (TextView) findViewById(R.id.btn_edit);
		txtEdit.setOnClickListener(this);

		imgHead = (ImageView) findViewById(R.id.img_head);
		imgHead.setOnClickListener(this);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtSex = (TextView) findViewById(R.id.txt_sex);
		txtAge = (TextView) findViewById(R.id.txt_age);
		txtHeigth = (TextView) findViewById(R.id.txt_height);
		txtWeight = (TextView) findViewById(R.id.txt_weight);

		txtTotalSteps = (TextView) findViewById(R.id.txt_total_steps);
		txtTotalCalorie = (TextView) findViewById(R.id.txt_total_calorie);
		txtTotalLength = (TextView) findViewById(R.id.txt_total_length);
		txtDaySteps = (TextView) findViewById(R.id.txt_day_steps);
		txtDayCalorie = (TextView) findViewById(R.id.txt_day_calorie);

		initTargetItem();
		initPushTimeItem();
		initRunSettings();
		initAbout();
		initLogin();
	}

	private void initLogin() {
		itemLogin = (SettingsItemView) findViewById(R.id.view_setting_login);
		itemLogin.setShowMenu(false);
		itemLogin.setOnSettingClickListener(this);
		itemLogin.setItemName("登录");
	}

	private void initAbout() {
		itemViewAbout = (SettingsItemView) findViewById(R.id.view_setting_about_smxk);
		itemViewAbout.setShowMenu(false);
		itemViewAbout.setOnSettingClickListener(this);
		itemViewAbout.setItemName("关于悦动派");
	}

	private void initRunSettings() {
		itemViewRunSettings = (SettingsItemView) findViewById(R.id.view_setting_run);
		itemViewRunSettings.setShowMenu(false);
		itemViewRunSettings.setOnSettingClickListener(this);
		itemViewRunSettings.setItemName("跑步设置");
	}

	/**
	 * A non-zero server calorie goal takes priority over the locally stored index. Values that map
	 * outside 0 to 2 leave the label unchanged, because setRunTargetValue ignores them.
	 */
	public void refreshTargetItem() {
		int temp = 0;
		if (mUser.getCaloriGoal() == 0) {
			temp = preferencesUtil.getInt("run_target", 0);
		} else {
			temp = getCaloriTarget(mUser.getCaloriGoal());
		}
		setRunTargetValue(temp);
		String[] target;
		if (sex == 0) {
			target = getResources().getStringArray(R.array.target_male_arr);
		} else {
			target = getResources().getStringArray(R.array.target_female_arr);
		}
		itemViewTarget.setEntries(target, temp);
	}

	// 由卡路里目标换算出运动目标的选项序号
	private int getCaloriTarget(int calori) {
		int mValue;
		if ("女".equals(mUser.getUserGender())) {
			mValue = calori / 100000 - 2;
		} else {
			mValue = calori / 100000 - 3;
		}
		return mValue;
	}

	/**
	 * 运动目标
	 */
	private void initTargetItem() {
		itemViewTarget = (SettingsItemView) findViewById(R.id.view_setting_target);
		itemViewTarget.setOnSettingClickListener(this);
		itemViewTarget.setItemName("运动目标");
		setRunTargetValue(preferencesUtil.getInt("run_target", 0));
		String[] target;
		if (sex == 0) {
			target = getResources().getStringArray(R.array.target_male_arr);
		} else {
			target = getResources().getStringArray(R.array.target_female_arr);
		}
		itemViewTarget
				.setEntries(target, preferencesUtil.getInt("run_target", 0));
		itemViewTarget
				.setOnSettingChangedListener(new SettingsItemView.OnSettingChangedListener() {

					@Override
					public void onChanged(int oldValue, int newValue) {
						// The index is stored locally at once; the goal written into mUser is
						// uploaded only when leaving and only if this item reports a change.
						preferencesUtil.put("run_target", newValue).commit();
						setRunTargetValue(newValue);
						if (mUser != null) {
							// Inverse of getCaloriTarget: male index 2 gives (2+3)*100000 =
							// 500000, female index 2 gives (2+2)*100000 = 400000.
							mUser.setCaloriGoal(sex == 0 ? ((newValue + 3) * 100000)
									: ((newValue + 2) * 100000));
						}
					}
				});
	}

	/**
	 * Indexes 0 to 2 map to labels 100 kcal apart, starting at 300 for men and 200 for women.
	 */
	private void setRunTargetValue(int which) {
		switch (which) {
		case 0:
			itemViewTarget.setValue(sex == 0 ? "300千卡" : "200千卡");
			break;
		case 1:
			itemViewTarget.setValue(sex == 0 ? "400千卡" : "300千卡");
			break;
		case 2:
			itemViewTarget.setValue(sex == 0 ? "500千卡" : "400千卡");
			break;
		default:
			break;
		}
	}

	/**
	 * 推送时间
	 */
	private void initPushTimeItem() {
		itemViewPush = (SettingsItemView) findViewById(R.id.view_setting_push);
		itemViewPush.setOnSettingClickListener(this);
		itemViewPush.setItemName("消息推送");
		// The saved index defaults to 2 and is used directly as an array index, so it must stay
		// within push_time_arr.
		int saveItem = preferencesUtil.getInt("push_time", 2);
		pushTimeArr = getResources().getStringArray(R.array.push_time_arr);
		pushTime = pushTimeArr[saveItem];
		itemViewPush.setValue(pushTime);
		// Choosing the last entry turns push off; any other entry turns it on.
		if (saveItem == pushTimeArr.length - 1) {
			isPush = 0;
		} else {
			isPush = 1;
		}
		itemViewPush.setEntries(pushTimeArr, saveItem);
		itemViewPush
				.setOnSettingChangedListener(new SettingsItemView.OnSettingChangedListener() {

					@Override
					public void onChanged(int oldValue, int newValue) {
						pushItem = newValue;
						pushTime = pushTimeArr[newValue];
						itemViewPush.setValue(pushTimeArr[newValue]);
						if (newValue == pushTimeArr.length - 1) {
							isPush = 0;
						} else {
							isPush = 1;
						}
					}
				});
	}

	public void refreshPushTime(DownloadPushsetApi pushApi) {
		isPush = pushApi.getIsPush();
		if (isPush == 0) {
			itemViewPush.setValue(pushTimeArr[pushTimeArr.length - 1]);
		} else {
			// The server time is read as HHMM: "2030" displays as "20:30" and selects entry 20 -
			// 19 = 1.
			String pushT = pushApi.getPushTime();
			try {
				int mT = Integer.parseInt(pushT.substring(0, 2));
				itemViewPush.setValue(new StringBuilder(String.valueOf(mT))
						.append(":").append(pushT.substring(2, 4)).toString());
				int saveItem = mT - 19;
				if (pushTimeArr != null) {
					itemViewPush.setEntries(pushTimeArr, saveItem);
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back skips the default handling. Closing is left to upLoadPushSettings, which finishes
		// at once when push is unchanged or after the server reply.
		uploadUserBaseInfo();
		upLoadPushSettings();
	}

	private int pushItem;
	private String pushTime;
	String[] pushTimeArr;

	private void upLoadPushSettings() {
		if (itemViewPush.isDataChanged()) {
			// pushTime and isPush come from the last dropdown change; the handler closes the
			// screen whatever the outcome.
			new HttpApi(this).upLoadPushSettings(pushTime, isPush,
					Message.obtain(mHandler, REQUEST_UPLOAD_PUSH_SETTINGS));
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			upLoadPushSettings();
			uploadUserBaseInfo();
			break;
		case R.id.img_head:
			// Changing the head needs a login; otherwise the login screen opens, and its result
			// only reloads the head image.
			if (isLogin) {
				choiceHeadImage();
			} else {
				GbzyTools.getInstance().startActivityForResult(this,
						GBZYLoginActivity.class, null, START_ACTIVIYT_FOR_HEAD);
			}
			break;
		case R.id.btn_edit:
			MobclickAgent.onEvent(this,
					MobclickAgentUtils.Setting_Edit_PersonalInfomation);
			Bundle bundle = new Bundle();
			// The edit screen receives the current profile and returns the edited copy under the
			// same "user_info" key.
			bundle.putSerializable("user_info", mUser);
			GbzyTools.getInstance().startActivityForResult(this,
					SmxkSettingsUserInfoActivity.class, bundle,
					START_ACTIVITY_FOR_EDIT);
			break;
		}
	}

	private void choiceHeadImage() {
		new AlertDialog.Builder(SmxkSettingsActivity.this)
				.setTitle(R.string.choiceType)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(R.array.headImageList2,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									getHeadFromCamera();
									break;
								case 1:
									getHeadFromAlbum();
									break;
								}
							}
						}).create().show();
	}

	private final int GET_PHOTO_FROM_CAMERA = 3;
	private final int GET_PHOTO_FROM_CUT = 4;
	File cameraFile;

	private void getHeadFromCamera() {
		String sdPath = GbzyTools.getInstance().getSDPath();
		if (sdPath == null) {
			// With no SD path, the capture goes to internal storage only if more than 50 MB
			// (52,428,800 bytes) is free.
			if (GbzyTools.getInstance().getAvailableInternalMemorySize() <= (1024 * 1024 * 50)) {
				Toast.makeText(this, R.string.memory_notfull, Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				cameraFile = GbzyTools.getInstance().getSharedInternalFile(this, "groupImage.jpg");
			}
		} else {
			// The camera writes the full image to this file; the crop step and the upload both
			// read it through cameraFile.
			cameraFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "groupImage.jpg");
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, GET_PHOTO_FROM_CAMERA);
	}

	private final int GET_PHOTO_FOR_ALBUM = 5;

	private void getHeadFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, GET_PHOTO_FOR_ALBUM);
	}

	@Override
	public void onSettingClick(int id) {
		switch (id) {
		case R.id.view_setting_target:
			MobclickAgent.onEvent(this, MobclickAgentUtils.Setting_Running_Goal);
			// Opening one dropdown closes the other, so only one menu list is shown at a time.
			if (itemViewPush.isMenuShown()) {
				itemViewPush.showMenuItems(false);
			}
			break;
		case R.id.view_setting_push:
			MobclickAgent.onEvent(this, MobclickAgentUtils.Setting_Message_Push);
			if (itemViewTarget.isMenuShown()) {
				itemViewTarget.showMenuItems(false);
			}
			break;
		case R.id.view_setting_run:
			Bundle bundle = new Bundle();
			bundle.putInt("from_flag", 1);
			GbzyTools.getInstance().startActivity(this,
					RunSettingActivity.class, bundle);
			break;
		case R.id.view_setting_about_smxk:
			GbzyTools.getInstance().startActivity(this,
					SmxkAboutActivity.class, null);
			break;
		case R.id.view_setting_login:
			if (isLogin) {
				loginOut();
			} else {
				GbzyTools.getInstance().startActivityForResult(this,
						GBZYLoginActivity.class, null, START_ACTIVITY_FOR_LOGIN);
			}
			break;
		}
	}

	private void loginOut() {
		final SmxkDialog smxkDialog = new SmxkDialog(this, R.style.FullScreenDialog);
		// The dialog uses the system-alert window type, so it appears as an overlay window.
		smxkDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		smxkDialog.show();
		smxkDialog.setMessage("您确定注销当前账号吗？");
		smxkDialog.setTitle("注销");
		smxkDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				smxkDialog.dismiss();
			}
		});
		smxkDialog.btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming logout wipes app data and preferences, keeps "first" set to false,
				// and closes the record database before leaving the screen.
				DataCleanManager.cleanApplicationData(SmxkSettingsActivity.this);
				preferencesUtil.clear();
				preferencesUtil.put("first", false).commit();
				GBZYApplication.getInstance().closeRecordDb();
				finish();
				smxkDialog.dismiss();
			}
		});
	}

	private Bitmap headBitmap;
	private boolean headChanged;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == START_ACTIVITY_FOR_LOGIN && resultCode == RESULT_OK) {
			// After a successful login, the new user id is read again and the profile, push
			// settings and local statistics are reloaded.
			userId = GBZYApplication.getInstance().getUserId_2();
			initUserInfo();
			initLocalData();
		}
		if (requestCode == START_ACTIVITY_FOR_EDIT && resultCode == RESULT_OK) {
			mUser = (GetUserBaseInforUserId) data
					.getSerializableExtra("user_info");
			refreshUserInfo();
		}
		if (requestCode == START_ACTIVIYT_FOR_HEAD && resultCode == RESULT_OK) {
			initUserHead(userId);
		}
		// Camera path: after capture, the saved file is handed to the system crop activity, whose
		// result comes back as GET_PHOTO_FROM_CUT.
		if (requestCode == GET_PHOTO_FROM_CAMERA && resultCode == RESULT_OK) {
			try {
				Intent intentScan = new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				sendBroadcast(intentScan);
				Intent intent = getCropImageIntent(Uri.fromFile(cameraFile));
				startActivityForResult(intent, GET_PHOTO_FROM_CUT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == GET_PHOTO_FROM_CUT) {
			if (data != null) {
				// The crop intent asks for return-data, so the cropped bitmap arrives in the
				// "data" extra rather than in a file.
				headBitmap = (Bitmap) data.getParcelableExtra("data");
				try {
					int degree = GbzyTools.getInstance().getBitmapDegree(
							cameraFile.getAbsolutePath());
					// The rotation is read from the EXIF data of the original capture file and
					// applied to the cropped bitmap.
					headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(
							headBitmap, degree);
				} catch (Exception me) {
					me.printStackTrace();
				}
				if (headBitmap != null) {
					headChanged = true;
					try {
						// The cropped PNG overwrites cameraFile, so the upload below sends the
						// cropped image rather than the full capture.
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(cameraFile));
						headBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == GET_PHOTO_FOR_ALBUM) {
			finishActivity(GET_PHOTO_FOR_ALBUM);
			if (GET_PHOTO_FOR_ALBUM == requestCode && RESULT_OK == resultCode
					&& data != null) {
				Uri uri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// The album Uri is turned into a file path through the MediaStore DATA column;
					// cameraFile then points at the user's own picture, which is uploaded
					// unchanged.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					cameraFile = new File(path);
					headBitmap = GbzyTools.getInstance().readSDorResBitmap(
							mContext, path, 0);
					try {
						int degree = GbzyTools.getInstance().getBitmapDegree(
								path);
						headBitmap = GbzyTools.getInstance()
								.rotateBitmapByDegree(headBitmap, degree);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (headBitmap != null) {
					headChanged = true;
				}
			}
		}
		// Runs after every result branch; a head change from either source starts the multipart
		// upload, whose reply is REQUEST_UPLOAD_USER_HEAD.
		if (headChanged) {
			RequestParams param = new RequestParams();
			try {
				param.put("photo", cameraFile);
				new HttpApi(this).upLoadUserHead(param,
						Message.obtain(mHandler, REQUEST_UPLOAD_USER_HEAD));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	DisplayImageOptions options;

	/**
	 * 剪切照相后查询到的图片
	 * 
	 * @param photoUri
	 * @return
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/**");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框宽高比
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 77); // 输出图片尺寸
		intent.putExtra("outputY", 77);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Combines the two local record summaries: maximum steps and calories take the larger value,
	 * and totals are summed.
	 */
	public void initLocalData() {
		recordDb = GBZYApplication.getInstance().initRecordDb();
		// 获取最大计步和热量--本地
		SmxkUserRecord temp1 = recordDb.quaryAllDayRecordInfo();
		SmxkUserRecord temp2 = recordDb.quaryAllRecordInfo();
		userRecord = new SmxkUserRecord();
		userRecord.setMaxCalorie((temp1.getMaxCalorie() > temp2.getMaxCalorie()) ? temp1
				.getMaxCalorie() : temp2.getMaxCalorie());
		userRecord.setMaxSteps((temp1.getMaxSteps() > temp2.getMaxSteps()) ? temp1
				.getMaxSteps() : temp2.getMaxSteps());
		userRecord.setTotalLength(temp1.getTotalLength()
				+ temp2.getTotalLength());
		userRecord.setTotalCalories(temp1.getTotalCalories()
				+ temp2.getTotalCalories());
		userRecord.setTotalSteps(temp1.getTotalSteps() + temp2.getTotalSteps());
		txtTotalSteps.setText(new StringBuilder(String.valueOf(userRecord
				.getTotalSteps())).toString());
		txtTotalCalorie.setText(new StringBuilder(String.valueOf(userRecord
				.getTotalCalories())).toString());
		// Total length is divided by 1000 and shown with two decimals; 1500 becomes "1.50".
		txtTotalLength.setText(new DecimalFormat("0.00").format(userRecord
				.getTotalLength() / 1000.0));
		txtDaySteps.setText(new StringBuilder(String.valueOf(userRecord
				.getMaxSteps())).toString());
		txtDayCalorie.setText(new StringBuilder(String.valueOf(userRecord
				.getMaxCalorie())).toString());

	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param isShow
	 */
	public void loadUserBaseInfo(boolean isShow) {
		new HttpApi(this).getUserBaseInforUserId(userId,
				Message.obtain(mHandler, REQUEST_USER_INFO), isShow);
	}

	/**
	 * 设置用户资料
	 */
	public void uploadUserBaseInfo() {
		// The profile is uploaded only when the goal dropdown changed, sent as mUser serialized by
		// Gson. The reply's what code 1002 matches no case in mHandler, so nothing follows from
		// it.
		if (itemViewTarget.isDataChanged()) {
			new HttpApi(this).setUserBaseInfor(userId, new Gson().toJson(mUser),
					Message.obtain(mHandler, 1002), false);
		}
	}

	/**
	 * 获取推送设置
	 */
	public void downloadPushset() {
		// The reply arrives as REQUEST_DOWNLOAD_PUSH_SETTING and overrides the locally saved push
		// display through refreshPushTime.
		new HttpApi(this).downloadPushset(userId,
				Message.obtain(mHandler, REQUEST_DOWNLOAD_PUSH_SETTING), false);
	}

}
