/*
 * Contact screen with two channels. Tapping the email row opens a mail composer addressed to the
 * support mailbox, or shows a toast if no mail app can handle it. Tapping the WeChat row copies
 * the account name to the clipboard, then opens a confirm dialog whose OK button tries to launch
 * WeChat through the application-wide wxAPI. onCreate fetches the clipboard service before any
 * click can arrive.
 */
package com.neusoft.gbzyapp.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.activity.BaseActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.CustomDialog;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.smxk.app.R;

public class GBZYSettingContactServiceActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImageView;
	private RelativeLayout emailLayout ;//邮箱
	private RelativeLayout weixinLayout;
	private Dialog dialog;
	private ClipboardManager clipboardManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_contact);
		mContext = this;
		// This is the legacy android.text.ClipboardManager; its setText replaces whatever the
		// clipboard held.
		clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		initView();
		setListener();
	}
	
	private void setListener() {
		backImageView.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
	}

	public void initView(){
		backImageView = (ImageView) findViewById(R.id.backImageView);
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
		weixinLayout = (RelativeLayout) findViewById(R.id.weixinLayout);
	}
	
	//打开微信并提示
	private void openWeixin(){
		View dialogView = GbzyTools.getInstance().showDialog(mContext);
		// The dialog that controls the shown view is read from the view's tag, and both buttons
		// dismiss through it.
		final CustomDialog dialog = (CustomDialog) dialogView.getTag();
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialogTitleTextView);
		titleTextView.setText("打开微信？");
		TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialogContentTextView);
		contentTextView.setText("    微信号 \"demo_account\"已复制到剪切板。您可以到微信中关注我们");
		Button OBtn = (Button) dialogView.findViewById(R.id.trueBtn);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		OBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the launch attempt. A false return from openWXApp
				// is reported as WeChat not being installed, and exceptions are only logged.
				dialog.dismiss();
				try {
					if( ! GBZYApplication.getInstance().wxAPI.openWXApp() ){
						showToast(mContext, "您未安装微信");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.emailLayout:
			Intent email =new Intent(Intent.ACTION_SENDTO);
			email.setData(Uri.parse("mailto:support@mail.example"));
			// ACTION_SENDTO with a mailto URI matches only mail apps. resolveActivity returns null
			// when none is installed, which avoids an ActivityNotFoundException from
			// startActivity.
			if(email.resolveActivity(getPackageManager())!=null){
				startActivity(email);
			}else{
				showToast(mContext, "您手机未安装邮件服务,请您下载安装然后再发送邮件");
			}
			break;
        case R.id.weixinLayout:
        	// The copy happens before the dialog opens, so the account name is already on the
        	// clipboard even if the user then cancels.
        	clipboardManager.setText("demo_account");
        	openWeixin();
        	break;
		default:
			break;
		}
	}
}
