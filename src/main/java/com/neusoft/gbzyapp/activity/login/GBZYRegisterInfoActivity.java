/*
 * Second registration step: collects a nickname and a password typed twice, checks them locally,
 * then sends them by HTTP GET to the register endpoint along with the token from the launching
 * Intent. Each of the three fields has a clear icon, driven both by a focus listener and by a text
 * watcher. On status "0" the new user id and nickname are saved to preferences, the login screen
 * is opened, and registerManager pops all of its activities. Any other status, or a body that is
 * not valid JSON, only shows a failure toast.
 */
package com.neusoft.gbzyapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.app.util.DESedeUtil;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.smxk.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GBZYRegisterInfoActivity extends GBZYLoginBaseActivity implements
		OnClickListener {
	private TextView titleTxt;
	private EditText nickEdit;
	private EditText pwdEdit;
	private EditText pwdSureEdit;
	private ImageView clearNick;
	private ImageView clearPwd;
	private ImageView clearSurePwd;
	private NEUSOFTButton finishBtn;
	/**
	 * Token taken from the "TOKEN" Intent extra. It is put into the request unchanged, and it is
	 * null if the extra is absent.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_info);
		// mContext must be set before a request starts, because onStart shows the progress dialog
		// against it. initView must run before fillViewData, which uses every view it finds.
		mContext = this;
		initView();
		fillViewData();
	}

	/**
	 * Looks up every widget. All view fields stay null until this runs.
	 */
	public void initView() {
		titleTxt = (TextView) findViewById(R.id.title);
		nickEdit = (EditText) findViewById(R.id.nickname);
		pwdEdit = (EditText) findViewById(R.id.password_1);
		pwdSureEdit = (EditText) findViewById(R.id.password_2);
		clearNick = (ImageView) findViewById(R.id.nick_del);
		clearPwd = (ImageView) findViewById(R.id.password_del);
		clearSurePwd = (ImageView) findViewById(R.id.pwdsure_del);
		finishBtn = (NEUSOFTButton) findViewById(R.id.btn_login);
	}

	public void fillViewData() {
		// Read here rather than at request time, so the token of the Intent that created this
		// activity is the one sent.
		token = this.getIntent().getStringExtra("TOKEN");
		titleTxt.setText("注册");
		clearPwd.setOnClickListener(this);
		clearSurePwd.setOnClickListener(this);
		clearNick.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

		nickEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the icon shows only if the trimmed text is non-empty. A field holding
				// only spaces hides it here, while the watcher below does not trim and shows it
				// while typing.
				if (hasFocus
						&& nickEdit.getText().toString().trim().length() > 0) {
					clearNick.setVisibility(View.VISIBLE);
				} else {
					clearNick.setVisibility(View.INVISIBLE);
				}
			}
		});
		nickEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Fires on every edit, focused or not. An empty field hides the icon.
				if (arg0.toString().length() > 0) {
					clearNick.setVisibility(View.VISIBLE);
				} else {
					clearNick.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		pwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus
						&& pwdEdit.getText().toString().trim().length() > 0) {
					clearPwd.setVisibility(View.VISIBLE);
				} else {
					clearPwd.setVisibility(View.INVISIBLE);
				}
			}
		});
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0.toString().length() > 0) {
					clearPwd.setVisibility(View.VISIBLE);
				} else {
					clearPwd.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		pwdSureEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus
						&& pwdSureEdit.getText().toString().trim().length() > 0) {
					clearSurePwd.setVisibility(View.VISIBLE);
				} else {
					clearSurePwd.setVisibility(View.INVISIBLE);
				}
			}
		});
		pwdSureEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0.toString().length() > 0) {
					clearSurePwd.setVisibility(View.VISIBLE);
				} else {
					clearSurePwd.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id. All four views share this activity as their listener, and ids
		// not listed are ignored.
		if (v.getId() == R.id.btn_login) {
			onRegisterFinish(v);
		} else if (v.getId() == R.id.password_del) {
			onClearPwd(v);
		} else if (v.getId() == R.id.pwdsure_del) {
			onClearSurePwd(v);
		} else if (v.getId() == R.id.nick_del) {
			onClearNick(v);
		}
	}

	public void onClearNick(View v) {
		// Clearing the text also fires the field's text watcher, which hides the icon as well. The
		// direct call hides it even without that watcher.
		nickEdit.setText("");
		v.setVisibility(View.INVISIBLE);
	}

	public void onClearPwd(View v) {
		pwdEdit.setText("");
		v.setVisibility(View.INVISIBLE);
	}

	public void onClearSurePwd(View v) {
		pwdSureEdit.setText("");
		v.setVisibility(View.INVISIBLE);
	}

	public void onRegisterFinish(View v) {
		v.setFocusableInTouchMode(true);
		v.setFocusable(true);
		// Checks run in order and stop at the first failure: empty nickname, empty password, empty
		// confirmation, mismatch, then format. Emptiness is tested on trimmed text, but the match
		// compares raw strings, so "abc123" and "abc123 " count as different.
		if (nickEdit.getText() == null
				|| nickEdit.getText().toString().trim().length() == 0) {
			showToast("昵称不能为空", 0);
		} else if (pwdEdit.getText() == null
				|| pwdEdit.getText().toString().trim().length() == 0) {
			showToast("密码不能为空", 0);
		} else if (pwdSureEdit.getText() == null
				|| pwdSureEdit.getText().toString().trim().length() == 0) {
			showToast("密码不能为空", 0);
		} else if (!pwdEdit.getText().toString()
				.equals(pwdSureEdit.getText().toString())) {
			showToast("密码不一致", 0);
		} else {
			// Requires 6 to 12 ASCII letters, digits or underscores. For example, "run_42a"
			// passes, while "abc12" (5 chars) and "abc 123" (space) fail. Since spaces are
			// rejected, the trim applied to the confirmation before encryption never changes an
			// accepted password.
			String regex = "^[0-9A-Za-z_]{6,12}$";
			if (!pwdEdit.getText().toString().matches(regex)) {
				showToast("密码为6-12字母，数字，下划线", 0);
			} else {
				// Left empty if encoding throws. UTF-8 is a charset every Java runtime must
				// support, so the catch is not expected to run.
				String myNick = "";
				try {
					myNick = URLEncoder.encode(nickEdit.getText().toString()
							.trim(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// the password is sent DESede-encrypted
				String url = ConstValue.getInstances().REGISTER_URL
						+ "appId=" + "YOUR_APP_ID"
						+ "&token=" + token + "&password="
						+ DESedeUtil.encryptMode("YOUR_DES_KEY", pwdSureEdit.getText()
								.toString().trim()) + "&nickName="
						+ myNick;
				// The progress dialog opened in onStart is closed in onFinish.
				HttpInterface.onGet(this, url, new LoadDatahandler(this) {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(mContext);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							// Only the string "0" counts as success. userId arrives as a string
							// and is stored as a Long under "user_id".
							if ("0".equals(obj.getString("status"))) {
								preferencesUtil.put("user_id",
										Long.valueOf(obj.getString("userId")));
								preferencesUtil.put(preferencesUtil.USERNAME,
										nickEdit.getText().toString().trim());
								// Both values are written in one commit before the screen changes.
								preferencesUtil.commit();
								Intent intent = new Intent();
								intent.setClass(GBZYRegisterInfoActivity.this,
										GBZYLoginActivity.class);
								startActivity(intent);
								GBZYRegisterInfoActivity.this
										.overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation_left_out);
								// Runs after the login screen has been started, so the
								// registration flow ends with login on top.
								registerManager.popAllActivity();
							} else {
								showToast("注册失败", 0);
							}
						} catch (JSONException e) {
							// A malformed body is treated the same as a non-zero status.
							e.printStackTrace();
							showToast("注册失败", 0);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});
			}
		}
	}
}
