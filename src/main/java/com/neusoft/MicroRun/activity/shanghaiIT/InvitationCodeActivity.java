/*
 * Takes an invitation code, asks the user to confirm it in a dialog, then sends it to the server
 * with an asynchronous GET and reacts to the reply. Tapping the commit text reads and trims the
 * input into bankAccountStr; uploadUserInfoAsync reads that field when the dialog is confirmed, so
 * the field must be set before the request goes out. A text watcher shows the clear icon only
 * while the field has text. A statusCode of 0 opens TswPersonInfoActivity and closes this screen;
 * every other reply only shows a toast.
 */
package com.neusoft.MicroRun.activity.shanghaiIT;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.MicroRun.activity.tswPerson.TswPersonInfoActivity;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.CustomDialog;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import org.json.JSONObject;

/**
 * 邀请码界面
 * 
 */
public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout titleRightLayout;
	private TextView commitTextView;
	private ImageView backImageView;
	private MarqueeText titleTextView;
	private EditText msBankAccountEditText;
	private ImageView clearName;
	/**
	 * Trimmed code from the last commit tap, read by uploadUserInfoAsync after the dialog is
	 * confirmed.
	 */
	private String bankAccountStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationcode);
		mContext = this;
		initView();
		setListener();
	}

	private void initView() {
		titleRightLayout = (RelativeLayout) findViewById(R.id.title_right_Layout);
		// The commit control is built in code and given the commit_TextView id so the shared
		// onClick switch can recognise it.
		commitTextView = new TextView(this);
		commitTextView.setId(R.id.commit_TextView);
		commitTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		commitTextView.setText(R.string.commit);
		commitTextView.setTextSize(20);
		commitTextView.setTextColor(getResources().getColor(R.color.indian_red_color));
		titleRightLayout.addView(commitTextView);
		clearName = (ImageView) findViewById(R.id.name_del);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
		titleTextView.setText("信息验证");
		msBankAccountEditText = (EditText) findViewById(R.id.msBankAccountEditText);
	}

	private void setListener() {
		backImageView.setOnClickListener(this);
		clearName.setOnClickListener(this);
		commitTextView.setOnClickListener(this);
		msBankAccountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field hides the clear icon but keeps its space in the layout, since
				// INVISIBLE is used rather than GONE.
				if (s.toString().length() > 0) {
					clearName.setVisibility(View.VISIBLE);
				} else {
					clearName.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void uploadUserInfoAsync() {
		// The base URL already contains a query string, so userId is appended with an ampersand.
		String getUserInfoUrl = ConstValue.getInstances().GETUSERACTIVITYLOGIN_URL + "&userId=" + userId;
		// The code goes as a request parameter, which the client encodes.
		RequestParams params = new RequestParams();
		params.put("code", bankAccountStr);
		HttpInterface.onGet(InvitationCodeActivity.this, getUserInfoUrl, params, new LoadDatahandler(InvitationCodeActivity.this) {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown here is dismissed in onFinish, which runs after both
				// success and failure.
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
				try {
					if (content != null) {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject != null) {
							// The reply is checked for statusCode and then, separately, for
							// status; a reply carrying both fields runs both switches and can show
							// two toasts.
							if (!jsonObject.isNull("statusCode")) {
								int resultCode = jsonObject.getInt("statusCode");
								switch (resultCode) {
									case 0:

										// Code 0 opens the personal info screen and finishes this
										// one, so Back does not return to the code entry.
										GbzyTools.getInstance().startActivity(InvitationCodeActivity.this, TswPersonInfoActivity.class, null);
										finish();
										break;
									case 1:// 邀请码已经使用
										showToast(mContext, "邀请码已使用");
										break;
									case 2:// 邀请码不存在
										showToast(mContext, "邀请码不存在");
										break;
									default:
										showToast(mContext, "提交会员信息失败！");
										break;
								}
							}
							if (!jsonObject.isNull("status")) {
								// Every status value leads to the same failure toast.
								int resultCode = jsonObject.getInt("status");
								switch (resultCode) {
									case 1:
										showToast(mContext, "提交会员信息失败！");
										break;
									default:
										showToast(mContext, "提交会员信息失败！");
										break;
								}
							}

						}
					}
				} catch (Exception e) {
					// Malformed JSON is only logged, so the user sees no message in that case.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commit_TextView:
				bankAccountStr = msBankAccountEditText.getText().toString().trim();
				// Because of trim, input made only of spaces counts as empty and gets the prompt
				// toast.
				if (bankAccountStr != null && bankAccountStr.length() != 0) {

					View view = GbzyTools.getInstance().showDialog(mContext);
					// showDialog returns the dialog's content view with the CustomDialog in its
					// tag; both buttons need that object to dismiss it.
					final CustomDialog dialog = (CustomDialog) view.getTag();
					TextView dialogTitleTextView = (TextView) view.findViewById(R.id.dialogTitleTextView);
					dialogTitleTextView.setText("请核对邀请码");
					TextView dialogContentTextView = (TextView) view.findViewById(R.id.dialogContentTextView);
					dialogContentTextView.setText(bankAccountStr);
					Button OBtn = (Button) view.findViewById(R.id.trueBtn);
					Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					OBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The confirm dialog closes first, then the code held in
							// bankAccountStr is sent.
							dialog.dismiss();
							try {
								uploadUserInfoAsync();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					showToast(mContext, "请您输入邀请码");
				}
				break;
			case R.id.backImageView:
				finish();
				break;
			case R.id.name_del:
				// setText also fires the text watcher, which hides the icon as well.
				msBankAccountEditText.setText("");
				clearName.setVisibility(View.INVISIBLE);
				break;
		}

	}

}
