/*
 * Shows a person's profile (height, weight, gender, school, city, nickname and user name), taken
 * from the serializable "person_data" extra, and lets the user edit it with wheel pickers and
 * inline edit fields. When the user leaves, the edits are posted to the server. onCreate runs
 * initView, fillData and setListener in that order, because fillData writes into views that
 * initView looks up, and the listeners read the arrays and lists that fillData loads. Wheel
 * listeners update the working fields. onGoback compares these with the old* snapshot taken in
 * fillData, then either finishes or posts JSON whose reply arrives in getData. A separate path
 * gets a head photo from the camera (with crop) or from the gallery in onActivityResult and
 * uploads it at once, apart from the profile save.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.ui.wheel.OnWheelChangedListener;
import com.neusoft.app.ui.wheel.OnWheelScrollListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.app.ui.wheel.adapter.ArrayWheelAdapter;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.GBZYCityWheelAdapter;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.CityEntity;
import com.neusoft.gbzyapp.entity.PersonEntity;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user info activity.
 */
public class GBZYSettingUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "GBZYSettingUserInfoActivity";
	/**
	 * Command ids passed to onDoPostHttp and switched on in getData, so the profile-save reply can
	 * be told apart from the photo-upload reply.
	 */
	private final int UPLOAD_DATA_CMD = 0;
	private final int UPLOAD_PHOTO_DATA_CMD = 1;
	private ImageView headImageView, backImageView;
	/** height，weight，gender，school,city. */
	private RelativeLayout heightLayout, weightLayout, genderLayout,
			schoolLayout, cityLayout;
	/** height，weight，gender，school,city,nickName,userName. */
	private TextView heightTip, weightTip, genderTip, schoolTip, cityTip,
			setting_nickName_TextView, settting_uerName_TextView;

	/** height，weight，gender，school,city. */
	private RelativeLayout heightTipLayout, weightTipLayout, genderTipLayout,
			schoolTipLayout, cityTipLayout;

	/**
	 * Null when the intent carries no "person_data" extra; the working and old values then stay at
	 * their defaults of 0 and "".
	 */
	private PersonEntity person;
	/**
	 * Working values that the wheels edit; height and weight are matched as strings against
	 * FusionCode's heightList and weightList.
	 */
	private int heightNo = 0, weightNo = 0;
	/**
	 * The two halves of userCity, which is stored as "province city" with a single space between
	 * them.
	 */
	private String province = "", city = "";
	private String userGender = "", userSchool = "", userCity = "",nickName="",userName="";
	private String[] genderArr;
	private String[] schoolArr;
	/**
	 * Set only after a photo upload reply reports success; onGoback returns result code 3 when it
	 * is set and no profile field changed.
	 */
	private boolean isImageChanged;
	private Bitmap headBitmap;

	private ArrayWheelAdapter<String> heightAdapter;
	private List<CityEntity> cityList;
	private List<CityEntity> provinceList;
	/**
	 * Snapshot copied from person in fillData and compared in onGoback to decide whether anything
	 * must be posted.
	 */
	private String oldUserGender = "", oldUserSchool = "", oldUserCity = "",oldNickName="",oldUserName="";
	private int oldHeightNo, oldWeightNo;
	/**
	 * Only ever set to true, in onGoback; once set it stays set for the life of the activity.
	 */
	private boolean hasValueChange;
	/**
	 * Camera capture target; after a crop the cropped bitmap is written back into it, and after a
	 * gallery pick it is replaced by the picked image's path. Its file is what gets uploaded as
	 * "photo".
	 */
	private File cameraFile;
	/**
	 * Set when a new head bitmap was obtained and cleared just before the upload, so each result
	 * starts at most one upload.
	 */
	private boolean headChangeFlag;
	private GBZYDatabaseManager dbManager;
	private AlertDialog.Builder builder;
	private EditText edtNickName,edtUserName;
	
	/**
	 * Each item layout holds a wheelview_1; the city layout also holds wheelview_2, so province
	 * and city share one row.
	 */
	private WheelView heightWheel, weightWheel, genderWheel, schoolWheel,provinceWheel,cityWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_userinfo);
		mContext = this;
		initView();
		// Read after initView and before fillData, which copies its fields into the views.
		person = (PersonEntity) getIntent().getSerializableExtra("person_data");
		fillData();
		setListener();
		// userId comes from the base class; the remote head image is requested only when it is
		// non-zero.
		if(userId!=0L){
		loadHead();
		}
	}

	/**
	 * Every item layout includes the same child ids, so tips, wheels and tip rows are found
	 * through their parent layout rather than through the activity.
	 */
	public void initView() {
		this.headImageView = (ImageView) findViewById(R.id.headImageView);
		this.backImageView = (ImageView) findViewById(R.id.backImageView);
		this.heightLayout = (RelativeLayout) findViewById(R.id.setting_userinfo_height);
		this.weightLayout = (RelativeLayout) findViewById(R.id.setting_userinfo_weight);
		this.genderLayout = (RelativeLayout) findViewById(R.id.setting_userinfo_gender);
		this.schoolLayout = (RelativeLayout) findViewById(R.id.setting_userinfo_school);
		this.cityLayout = (RelativeLayout) findViewById(R.id.setting_userinfo_city);

		this.heightTip = (TextView) heightLayout
				.findViewById(R.id.setting_item_tip);
		this.weightTip = (TextView) weightLayout
				.findViewById(R.id.setting_item_tip);
		this.genderTip = (TextView) genderLayout
				.findViewById(R.id.setting_item_tip);
		this.schoolTip = (TextView) schoolLayout
				.findViewById(R.id.setting_item_tip);
		this.cityTip = (TextView) cityLayout
				.findViewById(R.id.setting_item_tip);
		// 各条目
		this.heightWheel = (WheelView) heightLayout.findViewById(R.id.wheelview_1);
		this.weightWheel = (WheelView) weightLayout.findViewById(R.id.wheelview_1);
		this.genderWheel = (WheelView) genderLayout.findViewById(R.id.wheelview_1);
		this.schoolWheel = (WheelView) schoolLayout.findViewById(R.id.wheelview_1);
		this.provinceWheel = (WheelView) cityLayout.findViewById(R.id.wheelview_1);
		this.cityWheel = (WheelView) cityLayout.findViewById(R.id.wheelview_2);

		this.heightTipLayout = (RelativeLayout) heightLayout
				.findViewById(R.id.setting_userinfo_tip);
		this.weightTipLayout  = (RelativeLayout) weightLayout
				.findViewById(R.id.setting_userinfo_tip);
		this.genderTipLayout  = (RelativeLayout) genderLayout
				.findViewById(R.id.setting_userinfo_tip);
		this.schoolTipLayout  = (RelativeLayout) schoolLayout
				.findViewById(R.id.setting_userinfo_tip);
		this.cityTipLayout  = (RelativeLayout) cityLayout
				.findViewById(R.id.setting_userinfo_tip);
		
		this.setting_nickName_TextView=(TextView) findViewById(R.id.setting_nickName_TextView);
		setting_nickName_TextView.setOnClickListener(this);
		this.settting_uerName_TextView=(TextView) findViewById(R.id.settting_uerName_TextView);
		settting_uerName_TextView.setOnClickListener(this);
		
		
		edtNickName = (EditText) findViewById(R.id.edt_setting_nickName);
		edtUserName = (EditText) findViewById(R.id.edt_settting_userName);
	}
	
	// 加载头像
	private void loadHead() {
		// Puts the default head drawable in place at once, then starts pictureAsync to fetch
		// IMAGE_URL followed by userId; the downloaded picture replaces the default when it
		// arrives. Any exception is printed and the view keeps whatever it had.
		try {

			boolean isColl = false;

			Bitmap bmp = null;
			String path = ConstValue.getInstances().IMAGE_URL + userId;

			if (path != null) {
				// Spaces are removed from the URL before it is used as the download path and cache
				// key.
				path = path.trim().replaceAll(" ", "");
			}
			if (path != null && !"".equals(path)) {
				// 图片下载
				if (isColl == false) {
					// Placeholder shown until the background download finishes.
					bmp = GbzyTools.getInstance().readSDorResBitmap(this,
							null, R.drawable.icon_sy_head);
					synchronized (this) {
						new pictureAsync()
								.execute(new Object[] { path });
					}
				}
			} else {
				bmp = GbzyTools.getInstance().readSDorResBitmap(this, null,
						R.drawable.icon_sy_head);
			}
			// Both branches set a round-cropped bitmap, falling back to the default drawable when
			// bmp is null.
			if (bmp != null) {
				headImageView.setImageBitmap(GbzyTools.getInstance()
						.toRoundBitmap(bmp));
			} else {
				headImageView.setImageBitmap(GbzyTools
						.getInstance()
						.toRoundBitmap(
								GbzyTools.getInstance().readSDorResBitmap(this,
										null, R.drawable.icon_sy_head)));
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets each row's label, copies the person's values into the working fields and the snapshot,
	 * fills the tips, and loads the gender, school and province data that the wheels need.
	 */
	public void fillData() {
		((TextView) heightLayout.findViewById(R.id.setting_item_name))
				.setText(getString(R.string.setting_heiht_str));
		((TextView) weightLayout.findViewById(R.id.setting_item_name))
				.setText(getString(R.string.setting_weiht_str));
		((TextView) genderLayout.findViewById(R.id.setting_item_name))
				.setText(getString(R.string.setting_gender_str));
		((TextView) schoolLayout.findViewById(R.id.setting_item_name))
				.setText(getString(R.string.setting_school_str));
		((TextView) cityLayout.findViewById(R.id.setting_item_name))
				.setText(getString(R.string.setting_city_str));

		// Null strings become "", so the equals checks in onGoback and onClick never see null.
		if (person != null) {
			heightNo = person.getHeight();
			weightNo = person.getWeight();
			userGender = person.getUserGender() == null ? "" : person
					.getUserGender();
			userSchool = person.getUserSchool() == null ? "" : person
					.getUserSchool();
			userCity = person.getUserCity() == null ? "" :person
					.getUserCity() ;
			nickName = person.getNickName() == null ? "" :person
					.getNickName();
			userName = person.getName() == null ? "" :person
					.getName() ;

			oldHeightNo = heightNo;
			oldWeightNo = weightNo;
			oldUserGender = userGender;
			oldUserSchool = userSchool;
			oldUserCity = userCity;
			oldNickName = nickName;
			oldUserName = userName;
		}

		// Tips show the number followed by a unit suffix, e.g. heightNo 170 shows as "170" plus
		// the centimetre suffix.
		heightTip.setText(heightNo + "厘米");
		weightTip.setText(weightNo + "公斤");
		genderTip.setText(userGender);
		schoolTip.setText(userSchool);
		cityTip.setText(userCity);
		settting_uerName_TextView.setText(userName);
		setting_nickName_TextView.setText(nickName);

		genderArr = getResources().getStringArray(R.array.gender_arr);
		schoolArr = getResources().getStringArray(R.array.school_arr);

		// Cities of the first province are preloaded so the city wheel has data before any
		// province is chosen. A database failure is only printed, leaving the lists null, which
		// onClick and the listeners check for.
		try {
			dbManager = new GBZYDatabaseManager(this);
			dbManager.insertDb();
			provinceList = dbManager.queryProvinces();
			if (provinceList != null && provinceList.size() > 0) {
				cityList = dbManager
						.queryCitys(provinceList.get(0).getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The province wheel uses a scroll-finished listener rather than a change listener, so its
	 * cities are queried once per scroll, not on every step.
	 */
	public void setListener() {
		backImageView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		heightTipLayout.setOnClickListener(this);
		genderTipLayout.setOnClickListener(this);
		schoolTipLayout.setOnClickListener(this);
		weightTipLayout.setOnClickListener(this);
		cityTipLayout.setOnClickListener(this);

		heightWheel.setOnChangingListener(heightWheelChange);
		weightWheel.setOnChangingListener(weightChange);
		genderWheel.setOnChangingListener(genderChange);
		schoolWheel.setOnChangingListener(schoolChange);

		provinceWheel.setOnScrollingListener(provinceChange);
		cityWheel.setOnChangingListener(cityChange);
	}

	/**
	 * Each tip row toggles its wheel: when hidden, it is shown and every other wheel hidden; when
	 * shown, all wheels are hidden. The wheel is then moved to the stored value.
	 */
	@Override
	public void onClick(View v) {
		if (v == backImageView) {
			this.onGoback(null);
		} else if (v == heightTipLayout) {
			if (heightWheel.getVisibility() == View.GONE) {
				heightWheel.setVisibility(View.VISIBLE);
				setVisible(heightWheel);
				heightAdapter = new ArrayWheelAdapter<String>(this.mContext,
						FusionCode.getInstance().heightList);
				heightWheel.setViewAdapter(heightAdapter);
			} else {
				initHintWheel();
			}
			// E.g. heightNo 170 selects the index whose entry is "170"; when no entry matches, the
			// wheel's position is left as it was.
			for (int i = 0, len = FusionCode.getInstance().heightList.length; i < len; i++) {
				if (String.valueOf(heightNo).equals(
						FusionCode.getInstance().heightList[i])) {
					heightWheel.setCurrentItem(i);
					break;
				}
			}
		} else if (v == weightTipLayout) {
			if (weightWheel.getVisibility() == View.GONE) {
				weightWheel.setVisibility(View.VISIBLE);
				weightWheel.setViewAdapter(new ArrayWheelAdapter<String>(
						this.mContext, FusionCode.getInstance().weightList));
				setVisible(weightWheel);
			} else {
				initHintWheel();
			}
			for (int i = 0, len = FusionCode.getInstance().weightList.length; i < len; i++) {
				if (String.valueOf(weightNo).equals(
						FusionCode.getInstance().weightList[i])) {
					weightWheel.setCurrentItem(i);
					break;
				}
			}
		} else if (v == cityTipLayout) {
			// Province and city wheels open together; an adapter is set only for a non-empty list.
			if (cityWheel.getVisibility() == View.GONE) {
				cityWheel.setVisibility(View.VISIBLE);
				provinceWheel.setVisibility(View.VISIBLE);
				setVisible(cityWheel, provinceWheel);
				if (cityList != null && cityList.size() > 0) {
					cityWheel
							.setViewAdapter(new GBZYCityWheelAdapter(
									this.mContext, cityList));
				}
				if (provinceList != null && provinceList.size() > 0) {
					provinceWheel
							.setViewAdapter(new GBZYCityWheelAdapter(
									this.mContext, provinceList));
				}
			} else {
				initHintWheel();
			}
			// A userCity such as "A B" yields province "A" and city "B". A value without a space
			// leaves province and city as they were.
			if (userCity != null && userCity.trim().contains(" ")) {
				String[] arr = userCity.split(" ");
				if (arr != null && arr.length >= 2) {
					province = arr[0];
					city = arr[1];
				}
			}

			// When the province matches, its cities are queried again so the city wheel lists that
			// province before the city index is chosen below.
			if (province != null && provinceList != null
					&& provinceList.size() > 0) {
				for (int i = 0, len = provinceList.size(); i < len; i++) {
					if (province.equals(provinceList.get(i).getName())) {
						provinceWheel.setCurrentItem(i);
						cityList = dbManager.queryCitys(provinceList.get(i).getId());
						cityWheel.setViewAdapter(new GBZYCityWheelAdapter(this.mContext, cityList));
						break;
					}
				}
			}
			// A city is matched against cityList, the cities of the stored province.
			if (city != null && cityList != null && cityList.size() > 0) {
				for (int i = 0, len = cityList.size(); i < len; i++) {
					if (city.equals(cityList.get(i).getName())) {
						cityWheel.setCurrentItem(i);
						break;
					}
				}
			}
		} else if (v == genderTipLayout) {
			// Unlike the other rows, the hide branch here hides only the gender wheel. Gender text
			// equal to "男" selects item 0 and "女" selects item 1; any other text leaves the wheel
			// where it was.
			if (genderWheel.getVisibility() == View.GONE) {
				genderWheel.setVisibility(View.VISIBLE);
				genderWheel.setViewAdapter(new ArrayWheelAdapter<String>(
						this.mContext, genderArr));
				setVisible(genderWheel);
				if (userGender != null) {
					if ("男".equals(userGender.trim())) {
						genderWheel.setCurrentItem(0);
					} else if ("女".equals(userGender.trim())) {
						genderWheel.setCurrentItem(1);
					}
				}
			} else {
				genderWheel.setVisibility(View.GONE);
			}
		} else if (v == schoolTipLayout) {
			if (schoolWheel.getVisibility() == View.GONE) {
				schoolWheel.setVisibility(View.VISIBLE);
				schoolWheel.setViewAdapter(new ArrayWheelAdapter<String>(
						this.mContext, schoolArr));
				setVisible(schoolWheel);
			} else {
				initHintWheel();
			}
			// Selects the wheel item equal to userSchool; with no match the wheel keeps its
			// position.
			for (int i = 0, len = schoolArr.length; i < len; i++) {
				if (userSchool.equals(schoolArr[i])) {
					schoolWheel.setCurrentItem(i);
					break;
				}
			}
		} else if (v == headImageView) {
			choiceHeadImage();
		}
		else if(v==setting_nickName_TextView)
			switchToChangeNickName();
		else if(v==settting_uerName_TextView)
			switchToChangeUserName();
	}
	
	/**
	 * Swaps the nickname label for an edit field seeded with the label's text, places the cursor
	 * at the end and opens the keyboard. The edited text is read back only in onGoback, and only
	 * while the field is still visible.
	 */
	private void switchToChangeNickName() {
		setting_nickName_TextView.setVisibility(View.GONE);
		edtNickName.setVisibility(View.VISIBLE);
		edtNickName.requestFocus();
		edtNickName.setText(setting_nickName_TextView.getText().toString());
		edtNickName.setSelection(setting_nickName_TextView.getText().toString().length());
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtNickName, 0);
	}
	/**
	 * Same swap for the user-name label and edit field.
	 */
	private void switchToChangeUserName() {
		settting_uerName_TextView.setVisibility(View.GONE);
		edtUserName.setVisibility(View.VISIBLE);
		edtUserName.requestFocus();
		edtUserName.setText(settting_uerName_TextView.getText().toString());
		edtUserName.setSelection(settting_uerName_TextView.getText().toString().length());
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtUserName, 0);
	}
	//选择头像方式
		private void choiceHeadImage() {
			// Item 0 of the dialog list starts the camera and item 1 the gallery.
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.choiceType)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(R.array.headImageList2, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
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

		

		// 照相获取图片
		private void getHeadFromCamera() {
			// With no SD path, the photo goes to an internal file only when more than 50 MiB
			// (1024*1024*50 = 52,428,800 bytes) is available; otherwise a toast is shown and
			// nothing starts. The file name is fixed, so each capture overwrites the last.
			String pathM = GbzyTools.getInstance().getSDPath();
			if (pathM == null) {

				if (GbzyTools.getInstance().getAvailableInternalMemorySize() <= 1024 * 1024 * 50) {
					showToast(GBZYSettingUserInfoActivity.this,
							R.string.memory_notfull);
					return;
				} else {
					cameraFile = GbzyTools.getInstance().getSharedInternalFile(
							GBZYSettingUserInfoActivity.this, "groupImage.jpg");
				}
			} else {
				cameraFile = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "groupImage" + ".jpg");
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			// Request code 1 is handled in onActivityResult, which then starts the crop.
			startActivityForResult(intent, 1);

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 1 (camera) starts the crop with code 3, code 3 takes the cropped
			// bitmap, and code 2 is a gallery pick. Any branch that produced a new bitmap triggers
			// the upload below.
			if(requestCode==1&&resultCode==RESULT_OK){
				try {
					// Asks the media scanner to index the new photo file.
					Intent intentA = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile));
					sendBroadcast(intentA);
					Intent intent = getCropImageIntent(Uri.fromFile(cameraFile));
					startActivityForResult(intent, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(requestCode==3){
				// The cropper returns a small bitmap in the "data" extra. It is rotated by the
				// degree GbzyTools reports for cameraFile, then saved over cameraFile as PNG so
				// the cropped image is what gets uploaded; PNG is lossless, so the quality value
				// 80 has no effect.
				if(data!=null){
					headBitmap = (Bitmap) data.getParcelableExtra("data");
					try {
						int degree = GbzyTools.getInstance().getBitmapDegree(
								cameraFile.getAbsolutePath());
						headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(
								headBitmap, degree);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (headBitmap != null) {
						headChangeFlag = true;
						try {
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
			}else if(requestCode==2){
				// A gallery pick is resolved from its content URI to a file path through the DATA
				// column. cameraFile then points at the picked file itself, which is uploaded
				// uncropped, while the rotated bitmap is kept for display.
				finishActivity(2);
				if (2 == requestCode && RESULT_OK == resultCode && data != null) {
					getContentResolver();
					Uri photoUri = data.getData();	
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(photoUri, proj, null,
								null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String imgPath = actualimagecursor
								.getString(actual_image_column_index);
						cameraFile = new File(imgPath);
						headBitmap = GbzyTools.getInstance().readSDorResBitmap(mContext, imgPath, 0);
						try {
							int degree = GbzyTools.getInstance().getBitmapDegree(
									imgPath);
							headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(
									headBitmap, degree);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (headBitmap != null) {
						headChangeFlag = true;
					}
				}
			}		
			// Uploads cameraFile as "photo" to UPLOAD_IMG with resId set to userId, resType=0 and
			// format=0. The reply comes to getData as UPLOAD_PHOTO_DATA_CMD, which shows
			// headBitmap on success.
			if(cameraFile!=null&&cameraFile.exists()&&headChangeFlag){
				headChangeFlag = false;
				String url =ConstValue.getInstances().UPLOAD_IMG
						+ "resId=" + userId + "&resType=0&format=0";
				try {
					RequestParams params = new RequestParams();
					params.put("photo", cameraFile);
					
					onDoPostHttp(url, params, UPLOAD_PHOTO_DATA_CMD);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Builds a crop request for a square 1:1 selection scaled to 77x77; "return-data" true
		 * makes the cropper put the bitmap in the "data" extra that request code 3 reads.
		 */
		public static Intent getCropImageIntent(Uri data) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/**");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 77);
			intent.putExtra("outputY", 77);
			intent.putExtra("return-data", true);
			return intent;
		}

		// 选择头像获取图片
		private void getHeadFromAlbum() {
			// Request code 2 is handled by the gallery branch of onActivityResult.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 2);
		}

	/**
	 * Hides all six wheels, then shows the two given ones; used for the province and city pair.
	 */
	private void setVisible(WheelView wheelView1, WheelView wheelView2) {
		heightWheel.setVisibility(View.GONE);
		weightWheel.setVisibility(View.GONE);
		genderWheel.setVisibility(View.GONE);
		schoolWheel.setVisibility(View.GONE);
		provinceWheel.setVisibility(View.GONE);
		cityWheel.setVisibility(View.GONE);
		wheelView1.setVisibility(View.VISIBLE);
		wheelView2.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all six wheels, then shows the given one, so only one row is expanded at a time.
	 */
	private void setVisible(WheelView wheelView) {
		heightWheel.setVisibility(View.GONE);
		weightWheel.setVisibility(View.GONE);
		genderWheel.setVisibility(View.GONE);
		schoolWheel.setVisibility(View.GONE);
		provinceWheel.setVisibility(View.GONE);
		cityWheel.setVisibility(View.GONE);
		wheelView.setVisibility(View.VISIBLE);
	}

	/**
	 * Collapses every row by hiding all six wheels.
	 */
	public void initHintWheel() {
		heightWheel.setVisibility(View.GONE);
		weightWheel.setVisibility(View.GONE);
		genderWheel.setVisibility(View.GONE);
		schoolWheel.setVisibility(View.GONE);
		provinceWheel.setVisibility(View.GONE);
		cityWheel.setVisibility(View.GONE);
	}

	/**
	 * newValue indexes heightList; the parsed value is also stored in preferences under the key
	 * "hightNo". If parsing fails, heightNo keeps its previous value but the tip is still
	 * refreshed.
	 */
	public OnWheelChangedListener heightWheelChange = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			try {
				heightNo = Integer.parseInt(FusionCode.getInstance().heightList[newValue]);
				preferencesUtil
						.put("hightNo", heightNo)
						.commit();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			heightTip.setText(new StringBuilder().append(heightNo).append("厘米")
					.toString());
		}
	};
	/**
	 * Same as height, using weightList and the preference key "weightNo".
	 */
	public OnWheelChangedListener weightChange = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			try {
				weightNo = Integer.parseInt(FusionCode.getInstance().weightList[newValue]);
				preferencesUtil
						.put("weightNo", weightNo)
						.commit();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			weightTip.setText(new StringBuilder().append(weightNo).append("公斤")
					.toString());
		}
	};
	/**
	 * The wheel index maps directly into genderArr, the array its adapter was built from.
	 */
	public OnWheelChangedListener genderChange = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			userGender = genderArr[newValue];
			genderTip.setText(userGender);
		}
	};
	public OnWheelChangedListener schoolChange = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			userSchool = schoolArr[newValue];
			schoolTip.setText(userSchool);
		}
	};

	/**
	 * When a province scroll ends, its cities are queried again, the city wheel is reset to item
	 * 0, and userCity becomes that province plus its first city. E.g. province P with first city C
	 * gives "P C". An empty city list leaves userCity unchanged.
	 */
	public OnWheelScrollListener provinceChange = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {}
		public void onScrollingFinished(WheelView wheel) {
			if (provinceList != null && provinceList.size() > 0) {
				province = provinceList.get(wheel.getCurrentItem()).getName();
				cityList = dbManager.queryCitys(provinceList.get(
						wheel.getCurrentItem()).getId());
				cityWheel.setViewAdapter(new GBZYCityWheelAdapter(
						mContext, cityList));
				cityWheel.setCurrentItem(0);
				if (cityList != null && cityList.size() > 0) {
					city = cityList.get(0).getName();
					userCity = province + " " + city;
					cityTip.setText(userCity);
				}
			}	
		}
	};

	/**
	 * Joins the current province, set by the last province scroll or parsed when the row was
	 * opened, with the chosen city.
	 */
	public OnWheelChangedListener cityChange = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (cityList != null && cityList.size() > 0) {
				city = cityList.get(newValue).getName();
				userCity = province + " " + city;
				cityTip.setText(userCity);
			}
		}
	};

	/**
	 * Nickname and user name are taken from the edit fields only if those are still open. With no
	 * field changed, the result is RESULT_CANCELED, or 3 if a photo upload succeeded, and the
	 * activity finishes. Otherwise the fields are posted as JSON, and the activity stays open
	 * until getData handles the reply.
	 */
	public void onGoback(View v) {
		if(edtNickName.getVisibility() == View.VISIBLE){
			 nickName = edtNickName.getText().toString();
		}
		if(edtUserName.getVisibility() == View.VISIBLE){
			 userName = edtUserName.getText().toString();
		}
		if (oldHeightNo != heightNo || oldWeightNo != weightNo
				|| !oldUserGender.equals(userGender)
				|| !oldUserSchool.equals(userSchool)
				|| !oldUserCity.equals(userCity)
				|| !oldNickName.equals(nickName) || !oldUserName.equals(userName)) {
			hasValueChange = true;
		}
		if (!hasValueChange) {
			setResult(RESULT_CANCELED);
			if(isImageChanged){
				setResult(3);
			}
			finish();
		} else {
			String remoteUrl = ConstValue.getInstances().SETTING_UPLOAD_PERSON_INFO_URL
					+ "uId=" + userId;
			RequestParams params = new RequestParams(); 
			try {
				JSONObject jobPerson = new JSONObject();
				jobPerson.put("nickName", nickName);
				jobPerson.put("userName", userName);
				jobPerson.put("userGender", userGender);
				// Height and weight are sent as strings, not numbers.
				jobPerson.put("height", String.valueOf(heightNo));
				jobPerson.put("weight", String.valueOf(weightNo));
				jobPerson.put("userCity", userCity);
				jobPerson.put("userSchool", userSchool);
				// The JSON text is sent as a stream parameter named "str" rather than as form
				// fields.
				params.put("str", new ByteArrayInputStream(jobPerson.toString()
						.getBytes(), 0, jobPerson.toString().getBytes().length));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onDoPostHttp(remoteUrl,params, UPLOAD_DATA_CMD);
		}
	}

	
	
	@Override
	public void getData(String str, int cmd) {
		super.getData(str, cmd);
		switch (cmd) {
		case UPLOAD_DATA_CMD:
			try {
				JSONObject res = new JSONObject(str);
				if (res.getInt("status") == 0) {

					preferencesUtil.put("userGender",userGender).commit();
					preferencesUtil.put(preferencesUtil.USERNAME,nickName).commit();
					showMessage("修改成功", 1);
					Intent intent = new Intent(this,GBZYSettingActivity.class);
					intent.putExtra("userCity",userCity);
					intent.putExtra("userSchool", userSchool);
					intent.putExtra("userGender", userGender);
					intent.putExtra("weightNo", weightNo);
					intent.putExtra("heightNo", heightNo);
					setResult(RESULT_OK, intent);
				} else
					showMessage("数据提交失败", 1);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case UPLOAD_PHOTO_DATA_CMD:
			try {
				JSONObject res = new JSONObject(str);
				// The photo counts as uploaded only when status is 0 and the returned id is not
				// -1; only then is the new bitmap shown and isImageChanged set.
				if (res.getInt("status") == 0&&-1!=res.getInt("id")) { // 头像上传成功
					showMessage("头像修改成功", 1);
					isImageChanged = true;
					if (headBitmap != null)
						headImageView.setImageBitmap(GbzyTools.getInstance()
								.toRoundBitmap(headBitmap));
				} else {
					showMessage("头像修改失败", 1);
					isImageChanged = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * The system back key takes the same save-or-finish path as the back image.
	 */
	@Override
	public void onBackPressed() {
		onGoback(null);
	}

	/**
	 * Downloads the head image scaled with size 200 off the UI thread and stores it in the
	 * application's imagesCache under its URL. On the UI thread it shows a round copy, and a null
	 * result leaves the placeholder in place.
	 */
	public class pictureAsync extends
			AsyncTask<Object, Integer, Bitmap> {

		private String imagePath;

		@Override
		protected Bitmap doInBackground(Object... params) {
			imagePath = (String) params[0];
			Bitmap bitmap = GbzyTools.getInstance().getResizedImage(
					imagePath, 200);
			GBZYApplication.getInstance().imagesCache
					.put(imagePath, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				headImageView.setImageBitmap(GbzyTools.getInstance().toRoundBitmap(result));
				System.gc();
			}
		}
	}

}
