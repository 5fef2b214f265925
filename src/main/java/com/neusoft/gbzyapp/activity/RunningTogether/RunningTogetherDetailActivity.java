/*
 * Shows one group run's details and lets the user edit them, change its picture or leave it. On
 * create, the screen reads the group id from the intent, shows the user's head image and starts
 * LoadDataAsync. That task fetches the group and its members, and its onPostExecute calls
 * initData. initData appends two placeholder entries (add, minus) to the member list, and every
 * later loop stops before them. Member edits change geFriendsDistanceInfoList, and fillToAdapter
 * gives a shallow copy, cloneList, to the grid. The complete button posts name, alert time, member
 * ids from cloneList and an optional image file, and results from the camera, album, crop and
 * friend picker come back through onActivityResult by request code.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.adapter.RunningTogether.GeFriendsHeadAdapter;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GeFriendsDetailInfo;
import com.neusoft.gbzyapp.entity.MembersInfo;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.ParseJSONTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约跑详情
 */
public class RunningTogetherDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backImageView;

	private RelativeLayout titleRightLayout;

	private ImageView addGeFriendsImageView;

	private MarqueeText titleMarqueeText;

	private ImageView headImageView;

	private RelativeLayout choiceHeadLayout;// 头像选择

	private EditText nameEditText;// 约跑名称

	private TextView alertTimeTextView;// 提醒时间

	private GridView headGridView;

	/**
	 * Filled on the background thread of LoadDataAsync; read by initData and by the update request
	 * for its name and alert time.
	 */
	private GeFriendsDetailInfo geFriendsDetailInfo;// 约跑详情对象

	/**
	 * Real members first, then, after initData, the add placeholder (addminus 1) and the minus
	 * placeholder (addminus 2) as the last two entries; every loop and removal stops at size() - 2
	 * to keep them in place.
	 */
	private ArrayList<MembersInfo> geFriendsDistanceInfoList;// 约跑成员对象

	private GeFriendsHeadAdapter adapter;

	private Button quitGroupButton;

	private AlertDialog.Builder builder;

	/**
	 * Shallow copy of geFriendsDistanceInfoList handed to the adapter; the update request takes
	 * its member ids from this list.
	 */
	private ArrayList<MembersInfo> cloneList;

	private String groupId;// 约跑id

	private String groupName;// 约跑名称

	private String name;// 约跑名称

	/**
	 * Comma-joined member ids built just before the update request is sent.
	 */
	private String members;// 约跑成员ID，多个用逗号隔开

	/**
	 * Image file uploaded as the group picture: the camera target, overwritten with the cropped
	 * bitmap, or the path of a picture picked from the album.
	 */
	private File cameraFile;// 大头像路径

	private Bitmap headBitmap;

	/**
	 * Head image URL built from userId; after a successful update it is also the key removed from
	 * both image caches.
	 */
	private String address;

	/** 头像是否更换 */
	private boolean headChangeFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runningtogether_detail);
		// groupId has to be read before LoadDataAsync starts, because its request URL includes the
		// group id.
		getBundler();
		// Views have to exist before loadHead draws into headImageView and before listeners are
		// attached.
		initView();
		loadHead();
		try {
			new LoadDataAsync().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();
	}

	/**
	 * 获取传递过来的值
	 */
	private void getBundler() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// With no extras groupId stays null, and string concatenation then puts the text
			// "null" into the request URLs.
			groupId = bundle.getString("groupId");
		}
	}

	/**
	 * 组建初始化
	 */
	private void initView() {
		mContext = this;
		titleRightLayout = (RelativeLayout) this
				.findViewById(R.id.title_right_Layout);
		// The check-mark button is built in code and added to the title bar; the id set here is
		// what onClick matches to start the update.
		addGeFriendsImageView = new ImageView(this);
		addGeFriendsImageView.setId(R.id.completeAddGeFriendsImageView);
		addGeFriendsImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addGeFriendsImageView.setImageResource(R.drawable.gou);
		titleRightLayout.addView(addGeFriendsImageView);
		alertTimeTextView = (TextView) this
				.findViewById(R.id.alertTimeTextView);
		nameEditText = (EditText) this.findViewById(R.id.nameEditText);
		backImageView = (ImageView) this.findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) this.findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.RunningTogetherDetailTitle);
		choiceHeadLayout = (RelativeLayout) findViewById(R.id.choiceHeadLayout);
		headImageView = (ImageView) findViewById(R.id.headImageView);
		headGridView = (GridView) findViewById(R.id.headGridView);
		quitGroupButton = (Button) this.findViewById(R.id.quitGroupButton);
		// The friend picker writes into this shared static map, so it is cleared here so that only
		// friends chosen from this screen are merged when request code 0 returns.
		CacheSession.choiceFriendsMap.clear();
	}

	private void loadHead() {
		try {
			address = ConstValue.getInstances().IMAGE_URL + userId;
			if (address != null) {
				// Strips spaces from the URL, so a value such as "base/ 12" becomes "base/12".
				address = address.trim().replaceAll(" ", "");
			}
			// The same gender-based placeholder is shown while loading, for an empty URL and on
			// failure.
			int defaultHead = "男".equals(userGender) ? R.drawable.ic_head_man
					: R.drawable.ic_head_female;
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultHead)// 设置图片下载期间显示的图片
					.showImageForEmptyUri(defaultHead)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(defaultHead) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(200)) // 设置成圆角图片
					.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
			ImageLoader.getInstance().displayImage(address,
					new ImageViewAware(headImageView), options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给数据控件赋值
	 */
	private void initData() {
		// Called from onPostExecute even when loading failed, so the details may be null here.
		if (geFriendsDetailInfo != null) {
			groupName = geFriendsDetailInfo.getGroupName();
			if (groupName == null) {
				groupName = "";
			}
			nameEditText.setText(groupName);
			String alertT = geFriendsDetailInfo.getAlertTime();
			// The alert time is expected as four digits "HHmm": "0730" shows as 07:30, and any
			// other length leaves the text view unchanged.
			if (alertT != null && alertT.length() == 4) {
				alertTimeTextView.setText(alertT.substring(0, 2) + ":"
						+ alertT.substring(2, 4));
			}
		}
		// If the server returned no members, the list starts empty so that the two placeholders
		// can still be appended.
		if (geFriendsDistanceInfoList == null) {
			geFriendsDistanceInfoList = new ArrayList<MembersInfo>();
		}
		// These two entries carry the same codes that addMinus takes as addMi: 1 opens the friend
		// picker, 2 toggles delete mode.
		MembersInfo info1 = new MembersInfo();
		info1.setAddminus(1);
		geFriendsDistanceInfoList.add(info1);
		MembersInfo info2 = new MembersInfo();
		info2.setAddminus(2);
		geFriendsDistanceInfoList.add(info2);
		fillToAdapter();
	}

	/**
	 * 控件注册监听
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		addGeFriendsImageView.setOnClickListener(this);
		choiceHeadLayout.setOnClickListener(this);
		quitGroupButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Closes any progress dialog still open from a request when the screen leaves the
		// foreground.
		dismissProgressDialog();
		super.onPause();
	}

	/**
	 * 把获取的约跑成员添加到GridView中
	 */
	private void fillToAdapter() {
		// ArrayList.clone is shallow, so both lists share the same MembersInfo objects and
		// removeFlag changes show through cloneList too.
		cloneList = (ArrayList<MembersInfo>) geFriendsDistanceInfoList.clone();
		// Callers that set adapter to null first force a new adapter and setAdapter instead of
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new GeFriendsHeadAdapter(this, cloneList);
			headGridView.setAdapter(adapter);
		} else {
			adapter.setGeFriendsDistanceInfoList(cloneList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加和删除里面头像的点击处理
	 * 
	 * @param addMi
	 *            0、删除,1、添加，2、删除
	 * @param position
	 * @param visible
	 *            0 显示删除按钮，1 隐藏删除按钮
	 */
	public void addMinus(int addMi, int position, int visible) {
		// addMi 1 opens ChoiceFriendsActivity with request code 0; the chosen friends are merged
		// in onActivityResult.
		if (1 == addMi) {
			GbzyTools.getInstance().startActivityForResult(
					RunningTogetherDetailActivity.this,
					ChoiceFriendsActivity.class, null, 0);
		} else if (2 == addMi) {
			// Flips removeFlag on every real member (placeholders excluded), so pressing minus
			// twice returns the grid to its first state.
			for (int i = 0; i < geFriendsDistanceInfoList.size() - 2; i++) {
				MembersInfo inf = geFriendsDistanceInfoList.get(i);
				if (inf != null) {
					if (inf.getRemoveFlag() == 0) {
						inf.setRemoveFlag(1);
					} else {
						inf.setRemoveFlag(0);
					}
				}
			}
			adapter = null;
			fillToAdapter();
		} else {// 0,删除
			// Removes a member only if the delete button is showing, the position lies among real
			// members and the member is flagged; with 3 members (size 5), positions 0 to 2 can be
			// removed and 3 or 4 are ignored.
			if (visible == 0 && geFriendsDistanceInfoList != null
					&& position < geFriendsDistanceInfoList.size() - 2) {
				MembersInfo info = geFriendsDistanceInfoList.get(position);
				if (info != null && info.getRemoveFlag() == 1) {
					geFriendsDistanceInfoList.remove(position);
					adapter = null;
					fillToAdapter();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backImageView) {
			finish();
		} else if (id == R.id.completeAddGeFriendsImageView) {
			// The trimmed name must not be empty; whitespace-only input counts as empty.
			name = nameEditText.getText().toString().trim();
			if (name.length() == 0) {
				showToast(this, "约跑名称不能为空");
			} else {
				try {
					UpdateRunningTogetherAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.choiceHeadLayout) {
			choiceHeadImage();// 选择头像处理
		} else if (id == R.id.quitGroupButton) {
			try {
				new QuitRunningAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新约跑信息
	 */
	private void UpdateRunningTogetherAsync() {
		// Each non-null member id is appended with a leading comma, e.g. ids 12 and 34 give
		// ",12,34" and replaceFirst turns that into "12,34"; no members gives "", which has no
		// comma and is sent as is.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cloneList.size() - 2; i++) {
			MembersInfo info = cloneList.get(i);
			if (info != null) {
				sb.append("," + info.getMemberId());
			}
		}
		members = sb.toString();
		if (members != null && members.contains(",")) {
			members = members.replaceFirst(",", "");
		}
		// Group id and user go in the query string; groupType and groupAuth are always 1, while
		// the editable fields go in the POST body.
		String url = ConstValue.getInstances().UPDATEGROUP_URL + "appId="
				+ "YOUR_APP_ID" + "&userId=" + userId
				+ "&groupId=" + groupId + "&groupType=1&groupAuth=1";
		RequestParams params = new RequestParams();
		params.put("groupName", name);
		params.put("joinType", "1");
		params.put("needNotify", "1");
		// The group's own reminder time, which alertTimeTextView shows, is sent back unchanged;
		// 0900, as at creation, when it has none.
		String alertTime = geFriendsDetailInfo != null ? geFriendsDetailInfo.getAlertTime() : null;
		params.put("alertTime", alertTime != null ? alertTime : "0900");
		params.put("addMembers", members);
		String fileUrl = "";
		// The file is sent only if it exists and a new picture was chosen; otherwise an empty byte
		// stream is sent under the same key, so the field is always present.
		if (cameraFile != null && cameraFile.exists() && headChangeFlag) {
			fileUrl = cameraFile.getAbsolutePath();
		}
		if (!"".equals(fileUrl)) {
			try {
				params.put("groupImageFace", new File(fileUrl));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(new byte[0]);
			params.put("groupImageFace", bais);
		}
		HttpInterface.onPost(mContext, url, params,
				new LoadDatahandler(mContext) {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(RunningTogetherDetailActivity.this.mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (content != null) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								if (jsonObject != null) {
									// Status "0" means success; a missing status key throws
									// JSONException, which is caught, so no toast is shown.
									String result = jsonObject.getString("status");
									if (result != null
											&& "0".equals(result.trim())) {
										dismissProgressDialog();
										showToast(
												RunningTogetherDetailActivity.this,
												"修改约跑信息成功!");
										Intent intent = new Intent();
										intent.putExtra("groupName", name);
										// Clears the old head image from the app cache and from
										// ImageLoader's memory cache, and broadcasts the new group
										// name to any listening receiver.
										GBZYApplication.getInstance().imagesCache
												.put(address, null);
										intent.setAction("com.qzhousoft.groupinfo_url_receiver");
										sendBroadcast(intent);
										MemoryCacheUtils
												.removeFromCache(
														address,
														ImageLoader
																.getInstance()
																.getMemoryCache());
										// The caller receives RESULT_OK with the new group name in
										// the intent.
										setResult(RESULT_OK, intent);
										finish();
									} else {
										showToast(
												RunningTogetherDetailActivity.this,
												"修改约跑信息失败!");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 头像选择处理
	 */
	private void choiceHeadImage() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.choiceType)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(R.array.headImageList,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index into R.array.headImageList: 0 camera, 1
								// album, 2 default image.
								switch (which) {
								case 0:// 拍照
									getHeadFromCamera();
									break;
								case 1:// 从手机相册中选择
									getHeadFromAlbum();
									break;
								case 2:// 默认图像
									headImageView
											.setImageResource(R.drawable.icon_sy_head);
									headBitmap = null;
									// With the flag cleared, the update sends the empty stream
									// instead of a picture file.
									headChangeFlag = false;
									break;
								}
							}
						}).create().show();
	}

	/**
	 * 从相机拍摄获取头像
	 */
	private void getHeadFromCamera() {
		String sdPath = GbzyTools.getInstance().getSDPath();
		if (sdPath == null) {
			// Without external storage, the photo goes to the app's internal storage only if more
			// than 50 MB (52,428,800 bytes) of internal memory is free.
			if (GbzyTools.getInstance().getAvailableInternalMemorySize() <= 50 * 1024 * 1024) {
				showToast(this, R.string.memory_notfull);
				return;
			} else {
				cameraFile = GbzyTools.getInstance().getSharedInternalFile(this, "groupImage.jpg");
			}
		} else {
			// With external storage present, the photo always goes to groupImage.jpg at its root,
			// replacing any earlier one.
			cameraFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "groupImage.jpg");
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to cameraFile; the result arrives with request code 1.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, 1);
	}

	/**
	 * 从SD卡中选择照片
	 */
	private void getHeadFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}

	/* 设置返回的图片 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 friend picker, 1 camera, 3 crop, 2 album.
		if (requestCode == 0 && resultCode == RESULT_OK) {// 返回好友处理
			try {
				if (CacheSession.choiceFriendsMap != null) {
					Set<Integer> key = CacheSession.choiceFriendsMap.keySet();
					Iterator<Integer> it = key.iterator();
					while (it.hasNext()) {
						PersonFriendsContactsInfo personFriendsContactsInfo = CacheSession.choiceFriendsMap
								.get(it.next());
						if (personFriendsContactsInfo != null) {
							boolean flag = false;
							// Skips a friend who is already a real member; a memberId that is not
							// numeric makes parseInt throw, and the outer catch then stops the
							// rest of the merge and the refill.
							for (int i = 0; i < geFriendsDistanceInfoList
									.size() - 2; i++) {
								MembersInfo inf = geFriendsDistanceInfoList
										.get(i);
								if (inf != null
										&& Integer.parseInt(inf.getMemberId()) == personFriendsContactsInfo
												.getFriendId()) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								MembersInfo info = new MembersInfo();
								info.setAddminus(0);
								info.setRemoveFlag(0);
								info.setMemberId("" + personFriendsContactsInfo.getFriendId());
								// New members go in at size() - 2, just before the placeholders:
								// [A, B, add, minus] becomes [A, B, C, add, minus].
								geFriendsDistanceInfoList
										.add(geFriendsDistanceInfoList.size() - 2,
												info);
							}
						}
					}
					adapter = null;
					fillToAdapter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				Intent intentScan = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// After the camera returns, its file is passed to the crop screen, which replies
				// with request code 3.
				sendBroadcast(intentScan);
				Intent intent = getCropImageIntent(Uri.fromFile(cameraFile));
				startActivityForResult(intent, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 3) {
			if (data != null) {
				// The cropped bitmap comes back in the "data" extra because the crop intent sets
				// return-data to true.
				headBitmap = data.getParcelableExtra("data");
				try {
					// Rotates by the EXIF angle read from cameraFile so the picture shows upright.
					int degree = GbzyTools.getInstance().getBitmapDegree(
							cameraFile.getAbsolutePath());
					headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(
							headBitmap, degree);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (headBitmap != null) {
					headImageView.setImageBitmap(GbzyTools.getInstance()
							.toRoundBitmap(headBitmap));
					headChangeFlag = true;
					try {
						// Writes the cropped, rotated bitmap over cameraFile, so the update
						// uploads the cropped image and not the full photo.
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
		} else if (requestCode == 2) {
			finishActivity(2);
			if (2 == requestCode && resultCode == RESULT_OK) {
				if (data != null) {
					getContentResolver();
					Uri uri = data.getData();
					try {
						String path;
						String[] proj = { MediaStore.Images.Media.DATA };
						// Turns the returned content URI into a file path through the media DATA
						// column, then reads the file from that path.
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
						// The album file itself becomes the upload target; it is not cropped or
						// rewritten, and only its display is rotated.
						cameraFile = new File(path);
						headBitmap = GbzyTools.getInstance()
								.readSDorResBitmap(mContext, path, 0);
						try {
							int degree = GbzyTools.getInstance()
									.getBitmapDegree(path);
							headBitmap = GbzyTools.getInstance()
									.rotateBitmapByDegree(headBitmap, degree);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// headChangeFlag is set only once a bitmap was decoded, so a failed read
					// leaves the earlier choice in place.
					if (headBitmap != null) {
						headImageView.setImageBitmap(GbzyTools.getInstance()
								.toRoundBitmap(headBitmap));
						headChangeFlag = true;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 调用系统裁剪图片功能的方法
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks for a square 1:1 crop scaled to 77 by 77 pixels, returned as a bitmap in the result
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/**");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 77);
		intent.putExtra("outputY", 77);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Runs the group-info GET off the UI thread, then fills the views on the UI thread through
	 * initData.
	 */
	class LoadDataAsync extends AsyncTask<Object, Integer, GeFriendsDetailInfo> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(RunningTogetherDetailActivity.this);
			super.onPreExecute();
		}

		@Override
		protected GeFriendsDetailInfo doInBackground(Object... params) {
			try {
				String url = ConstValue.getInstances().GETGROUPINFO_URL
						+ "appId=" + "YOUR_APP_ID" + "&userId="
						+ userId + "&groupId=" + groupId;
				String jsonStr = HttpInterfaceTools.getInstance().get(url);
				if (jsonStr != null) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (jsonObject != null) {
						// This instance only supplies the class for the parser; it is replaced by
						// the parser's result.
						geFriendsDetailInfo = new GeFriendsDetailInfo();
						geFriendsDetailInfo = (GeFriendsDetailInfo) ParseJSONTools
								.getInstance().fromJsonToJava(jsonObject,
										geFriendsDetailInfo.getClass());
						// The member list is replaced only when the server sends a non-empty
						// members array; otherwise it keeps its current value.
						if (!jsonObject.isNull("members")) {
							JSONArray listJsonArray = jsonObject
									.getJSONArray("members");
							if (listJsonArray != null
									&& listJsonArray.length() > 0) {
								geFriendsDistanceInfoList = new ArrayList<MembersInfo>();
								for (int i = 0; i < listJsonArray.length(); i++) {
									JSONObject receiptListJSONOBject = listJsonArray
											.optJSONObject(i);
									if (receiptListJSONOBject != null) {
										MembersInfo tttjInfo = new MembersInfo();
										MembersInfo tttjInfo1 = (MembersInfo) ParseJSONTools
												.getInstance()
												.fromJsonToJava(
														receiptListJSONOBject,
														tttjInfo.getClass());
										geFriendsDistanceInfoList
												.add(tttjInfo1);
									}
								}
							}
						}
						if (geFriendsDetailInfo != null) {
							geFriendsDetailInfo
									.setMembersInfoList(geFriendsDistanceInfoList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If an exception occurs before assignment, this returns whatever geFriendsDetailInfo
			// already held, which is null on first load.
			return geFriendsDetailInfo;
		}

		@Override
		protected void onPostExecute(GeFriendsDetailInfo result) {
			dismissProgressDialog();
			if (result != null) {
				showToast(RunningTogetherDetailActivity.this, "获取数据成功!");
			} else {
				showToast(RunningTogetherDetailActivity.this, "获取数据失败!");
			}
			initData();
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the leave-group GET with type=0; status "0" means the user left.
	 */
	class QuitRunningAsync extends AsyncTask<Object, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(RunningTogetherDetailActivity.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String status = null;
			try {
				String url = ConstValue.getInstances().QUITGROUP_URL
						+ "appId=" + "YOUR_APP_ID" + "&userId="
						+ userId + "&groupId=" + groupId + "&type=0";
				String jsonStr = HttpInterfaceTools.getInstance().get(url);
				if (jsonStr != null) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (jsonObject != null) {
						status = jsonObject.getString("status");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = null;
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (result != null && "0".equals(result.trim())) {
				showToast(RunningTogetherDetailActivity.this, "退出约跑成功!");
				// RESULT_FIRST_USER tells the caller the user left the group, unlike RESULT_OK
				// after an edit.
				setResult(RESULT_FIRST_USER);
				finish();
			} else {
				showToast(RunningTogetherDetailActivity.this, "退出约跑失败!");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the image at the path passed as the first parameter, resized through getResizedImage
	 * with 200, and caches it by that path in the app image cache.
	 */
	public class pictureAsync extends AsyncTask<Object, Integer, Bitmap> {
		private String imagePath;
		@Override
		protected Bitmap doInBackground(Object... params) {
			imagePath = (String) params[0];
			Bitmap image = GbzyTools.getInstance().getResizedImage(imagePath,
					200);
			GBZYApplication.getInstance().imagesCache.put(imagePath, image);
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Shows the bitmap as a round image in the head view, but only if loading produced
			// one.
			if (bitmap != null) {
				headImageView.setImageBitmap(GbzyTools.getInstance()
						.toRoundBitmap(bitmap));
				System.gc();
			}
		}
	}
}
