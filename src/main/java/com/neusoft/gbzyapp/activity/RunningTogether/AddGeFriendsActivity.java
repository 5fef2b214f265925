/*
 * Creates a group: the user enters a name, picks friends in another screen that fills the shared
 * CacheSession.choiceFriendsMap, and can set a head image from the camera (then cropped) or from
 * the gallery. Tapping the check icon joins the selected friend IDs into a comma list, attaches
 * the image as "logo" and posts everything as a multipart request; a status of "0" closes the
 * screen with RESULT_OK. The image paths communicate through cameraFile and headChangeFlag, and
 * the default-head option clears the flag so no custom file is sent. Request codes are 0 for
 * friends, 1 for camera, 2 for gallery and 3 for crop.
 */
package com.neusoft.gbzyapp.activity.RunningTogether;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * 超级友约跑中创建群组
 */
public class AddGeFriendsActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	// 整个标题右侧部分的布局
	private RelativeLayout titleRightLayout;
	// 标题右侧完成添加超级友约跑的Image
	private ImageView addGeFriendsImageView;
	// 返回按钮
	private ImageView backImageView;
	// 标题
	private MarqueeText titleMarqueeText;
	// 选择好友部分的布局
	private RelativeLayout choiceLayout;
	// 选择头像部分的布局
	private RelativeLayout choiceHeadLayout;
	// 群头像
	private ImageView headImageView;
	// 输入群名字
	private EditText nameTextView;
	// 已选中好友数量
	private TextView numberTextView;
	// 拍照或图库选择头像
	private AlertDialog.Builder builder;
	// 照相的Bitmap
	private Bitmap headBitmap;
	// 拍照图片存储File
	private File cameraFile;
	// 群名字
	private String name;
	// 群成员
	private String members;
	// 头像是否发生过变动
	private boolean headChangeFlag = false;

	/** 分组名称必须有值 */
	private static final String GROUPNAME_EMPTY = "群组名称不能为空";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgefriends);
		/**
		 * 初始化布局中控件
		 */
		initView();
		/**
		 * 对控件进行事件设置
		 */
		setListener();
	}

	/**
	 * 初始化布局中控件
	 */
	private void initView() {
		// mContext is inherited from BaseActivity and must be set before the HTTP call and its
		// handler use it.
		mContext = this;
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
		// The check icon is built in code and given a resource id so onClick can recognize it by
		// id like the layout views.
		addGeFriendsImageView = new ImageView(this);
		addGeFriendsImageView.setId(R.id.completeAddGeFriendsImageView);
		addGeFriendsImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addGeFriendsImageView.setImageResource(R.drawable.gou);
		titleRightLayout.addView(addGeFriendsImageView);

		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleMarqueeText = (MarqueeText) findViewById(R.id.titleTextView);
		titleMarqueeText.setText(R.string.addGeFriendsTitle);
		choiceLayout = (RelativeLayout) findViewById(R.id.choiceLayout);
		choiceHeadLayout = (RelativeLayout) findViewById(R.id.choiceHeadLayout);
		headImageView = (ImageView) findViewById(R.id.headImageView);
		nameTextView = (EditText) findViewById(R.id.nameTextView);
		numberTextView = (TextView) findViewById(R.id.numberTextView);

		// Clears the shared selection so friends picked on an earlier visit are not added to this
		// group; the friend chooser and the member list built in onClick both use this map.
		CacheSession.choiceFriendsMap.clear();
	}

	/**
	 * 对控件进行事件设置
	 */
	private void setListener() {

		backImageView.setOnClickListener(this);
		addGeFriendsImageView.setOnClickListener(this);
		choiceLayout.setOnClickListener(this);
		choiceHeadLayout.setOnClickListener(this);
		nameTextView.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.backImageView) {// 返回
			finish();
		} else if (id == R.id.completeAddGeFriendsImageView) {// 完成
			// A name of only spaces trims to empty and gets the empty-name toast instead of a
			// request.
			name = nameTextView.getText().toString().trim();
			if (name.length() != 0) {
				StringBuffer stringBuffer = new StringBuffer();
				// Keys {12, 7} build ",12,7", and replaceFirst then removes the leading comma to
				// give "12,7", in the key set's iteration order. An empty map leaves members as
				// "".
				Set<Integer> key = CacheSession.choiceFriendsMap.keySet();
				for (Iterator it = key.iterator(); it.hasNext();) {
					stringBuffer.append("," + it.next());
				}
				members = stringBuffer.toString();
				if (members != null && members.contains(",")) {
					members = members.replaceFirst(",", "");
				}
				String fileUrl = "";
				// The custom image is sent only if the file exists and no later choice reset the
				// head to the default; otherwise the path stays empty.
				if (cameraFile != null && cameraFile.exists() && headChangeFlag) {
					fileUrl = cameraFile.getAbsolutePath();
				}

				StringBuilder urlString = new StringBuilder(
						ConstValue.getInstances().CREATEGROUPV2_URL
								+ "appId=");
				urlString.append("YOUR_APP_ID");
				// Latitude and longitude are always sent as 0.
				urlString.append("&userId=").append(userId).append("&lat=")
						.append("0").append("&lng=").append("0");

				RequestParams requestParams = new RequestParams();
				requestParams.put("groupName", name);
				requestParams.put("joinType", "1");
				requestParams.put("needNotify", "1");
				requestParams.put("alertTime", "0900");
				requestParams.put("inviteIds", members);
				// When no custom image qualifies, the file cannot be opened, put throws
				// FileNotFoundException, and the catch sends the bundled asset image as the logo
				// instead.
				File file = new File(fileUrl);
				try {
					requestParams.put("logo", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					InputStream is = null;
					try {
						is = getAssets().open("icon_sy_head.png");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					requestParams.put("logo", is);
				}
				// The progress dialog is shown in onStart and dismissed in onFinish; onPause also
				// dismisses it if the screen is left mid-request.
				HttpInterface.onPost(mContext, urlString.toString(),
						requestParams, new LoadDatahandler(mContext) {

							@Override
							public void onStart() {
								super.onStart();
								showProgressDialog(AddGeFriendsActivity.this);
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
									try {
										JSONObject json = new JSONObject(
												content);
										if (json != null) {
											String result = json
													.getString("status");
											// Only a trimmed status of "0" counts as success. In
											// that case RESULT_OK is returned and the screen
											// closes. A parse error is logged and shows the failure toast.
											if (result != null
													&& "0".equals(result
															.trim())) {
												showToast(AddGeFriendsActivity.this,
														"创建戈友约跑成功!");
												setResult(RESULT_OK);
												finish();
											} else {
												showToast(AddGeFriendsActivity.this,
														"创建戈友约跑失败!");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										showToast(AddGeFriendsActivity.this,
												"创建戈友约跑失败!");
									}

								}

							}
						});
			} else {
				showToast(this, GROUPNAME_EMPTY);
			}
		} else if (id == R.id.choiceLayout) {// 选择好友
			// Request code 0; on RESULT_OK, onActivityResult shows the size of the selection map
			// as the member count.
			GbzyTools.getInstance().startActivityForResult(this,
					ChoiceFriendsActivity.class, null, 0);
		} else if (id == R.id.choiceHeadLayout) {// 选择头像
			choiceHeadImage();
		}
	}

	/**
	 * 选择相机或者相册上传照片
	 */
	private void choiceHeadImage() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.choiceType)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(R.array.headImageList,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The index follows the order of the headImageList entries. Option
								// 2 restores the default picture, drops the bitmap and clears the
								// change flag, so no custom logo is uploaded.
								switch (which) {
								case 0:// 相机获取
									getHeadFromCamera();
									break;
								case 1:// 图库获取
									getHeadFromAlbum();
									break;
								case 2:// 默认头像
									headImageView
											.setImageResource(R.drawable.icon_sy_head);
									headBitmap = null;
									headChangeFlag = false;
									break;
								default:
									break;
								}
							}
						}).create().show();
	}

	/**
	 * 相机获取
	 */
	private void getHeadFromCamera() {
		// With no external storage path, the photo goes to the app's internal storage only if more
		// than 50 * 1024 * 1024 = 52,428,800 bytes are free. Otherwise a toast is shown and no
		// capture starts. Each capture overwrites groupImage.jpg.
		String storageState = GbzyTools.getInstance().getSDPath();
		if (storageState == null) {
			if (GbzyTools.getInstance().getAvailableInternalMemorySize() <= (50 * 1024 * 1024)) {
				showToast(this, R.string.memory_notfull);
				return;
			} else {
				cameraFile = GbzyTools.getInstance().getSharedInternalFile(this, "groupImage.jpg");
			}
		} else {
			cameraFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "groupImage.jpg");
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full photo to cameraFile, which the
		// request-code-1 result then reads by path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, 1);
	}

	/**
	 * 图库获取
	 */
	private void getHeadFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {// 选择好友
			numberTextView.setText(CacheSession.choiceFriendsMap.size()+"人");
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {// 拍照
			try {
				// The media-scan broadcast lets the gallery see the new photo; the same file is
				// then sent to the crop screen with request code 3.
				Intent intentScan = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intentScan.setData(Uri.fromFile(cameraFile));
				sendBroadcast(intentScan);
				Uri uri = Uri.fromFile(cameraFile);
				Intent intent = getCropImageIntent(uri);
				startActivityForResult(intent, 3);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 3) {// 裁剪完成后回调
			// The crop's result code is not checked; only a null data intent skips the update.
			if (data != null) {
				// The cropped bitmap arrives in the "data" extra because getCropImageIntent sets
				// return-data to true.
				headBitmap = data.getParcelableExtra("data");
				
				try {
					int degree = GbzyTools.getInstance().getBitmapDegree(
							cameraFile.getAbsolutePath());
					// 把图片旋转为正的方向
					headBitmap = GbzyTools.getInstance()
							.rotateBitmapByDegree(headBitmap, degree);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (headBitmap != null) {
					headImageView.setImageBitmap(GbzyTools.getInstance()
							.toRoundBitmap(headBitmap));
					headChangeFlag = true;
					// 把裁剪后的图片保存到cameraFile
					try {
						// Overwrites cameraFile with the cropped bitmap at JPEG quality 80, so the
						// upload sends the cropped image and not the full photo.
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(cameraFile));
						headBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == 2) {// 相册中获取
			finishActivity(2);
			if (2 == requestCode) {
				// -1 is the value of Activity.RESULT_OK.
				if (resultCode == -1) {
					if (data != null) {
						getContentResolver();
						Uri originalUri = data.getData();
						try {
							String[] proj = { MediaStore.Images.Media.DATA };
							// Asks the provider for a file path through the DATA column. If the
							// column is missing or empty, copyToCacheFile copies the content into
							// the cache, so cameraFile always points at a readable file.
							Cursor cursor = managedQuery(originalUri, proj, null, null, null);
							String img_path = null;
							if (cursor != null && cursor.moveToFirst()) {
								int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
								if (column_index >= 0) {
									img_path = cursor.getString(column_index);
								}
							}
							if (img_path == null) {
								img_path = copyToCacheFile(originalUri);
							}
							
							// A gallery pick is not cropped; the chosen file itself becomes the
							// upload source.
							cameraFile = new File(img_path);
							
							headBitmap = GbzyTools.getInstance().readSDorResBitmap(
									mContext, img_path, 0);
							try {
								int degree = GbzyTools.getInstance().getBitmapDegree(
										cameraFile.getAbsolutePath());
								// 把图片旋转为正的方向
								headBitmap = GbzyTools.getInstance()
										.rotateBitmapByDegree(headBitmap, degree);
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (headBitmap != null) {
							headImageView.setImageBitmap(GbzyTools.getInstance()
									.toRoundBitmap(headBitmap)); // 用ImageView显示出来
							headChangeFlag = true;
						}
					}
				}
			}
		}
		// Runs after every branch, so the base activity sees each result too.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪
	 * 
	 * @param photoUri
	 * @return
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Requests a square crop (aspect 1:1) scaled to 77 x 77 pixels and returned inline as a
		// bitmap rather than written to a file.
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
	 * Copies the content into groupImage.jpg in the cache directory in 8192-byte chunks,
	 * overwriting any earlier copy. The finally block closes both streams even when a read or
	 * write fails, and the IOException then goes to the caller's catch.
	 */
	private String copyToCacheFile(Uri uri) throws IOException {
		File file = new File(getCacheDir(), "groupImage.jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}

	@Override
	protected void onPause() {
		// Dismisses the dialog before pausing so it does not outlive the visible screen.
		dismissProgressDialog();
		super.onPause();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The hint is cleared on the first focus and never restored.
		if (hasFocus) {
			nameTextView.setHint("");
		}
	}

}
