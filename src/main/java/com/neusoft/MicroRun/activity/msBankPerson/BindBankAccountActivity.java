/*
 * Lets the user enter a bank card number, confirm it in a dialog, upload it in a background task
 * and, on success, hand it back to the calling activity. onCreate builds the views, then wires the
 * listeners. The confirm tick icon is added to the title bar in code. A click on it stores the
 * trimmed number in bankAccountStr, which the upload task reads later, so the task only runs after
 * that click path. On server status 0 the number is saved to preferences and returned in the
 * result intent; any other outcome shows a failure toast.
 */
package com.neusoft.MicroRun.activity.msBankPerson;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.MicroRun.activity.BaseActivity;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.util.CustomDialog;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName:BindBankAccountActivity
 * @Description:绑定民生银行账户
 *
 */
public class BindBankAccountActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * clearName is the delete icon, visible only while the field has text. confirmImageView is
	 * created in code, not taken from the layout.
	 */
	private ImageView backImageView,clearName,confirmImageView;
	private MarqueeText title;
	private EditText msBankAccountEditText;
	/**
	 * Set when the confirm icon is clicked. Both the upload request and the result intent read it,
	 * so it must be filled before the task starts.
	 */
	private String bankAccountStr;
	/* 标题栏右侧布局，用于放置确认按钮 */
	private RelativeLayout titleRightLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindbankaccount);
		// mContext is inherited and is used below for toasts, the confirm dialog and the progress
		// dialog.
		mContext = this;
		initView();
		setListener();
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		titleRightLayout = (RelativeLayout)findViewById(R.id.title_right_Layout);
		// The icon gets a resource id so that onClick can route its clicks through the same switch
		// as the other views.
		confirmImageView = new ImageView(this);
		confirmImageView.setId(R.id.completeAddGeFriendsImageView);
		ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmImageView.setLayoutParams(textLayoutParams);
		confirmImageView.setImageResource(R.drawable.gou);
		titleRightLayout.addView(confirmImageView);
		clearName = (ImageView)findViewById(R.id.name_del);
		backImageView = (ImageView)findViewById(R.id.backImageView);
		title = (MarqueeText)findViewById(R.id.titleTextView);
		title.setText("绑定银行卡号");
		msBankAccountEditText = (EditText)findViewById(R.id.msBankAccountEditText);

	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		backImageView.setOnClickListener(this);
		clearName.setOnClickListener(this);
		confirmImageView.setOnClickListener(this);
		msBankAccountEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing one digit shows the clear icon; deleting the last character hides it
				// again.
				if (s.toString().length()>0) {
					clearName.setVisibility(View.VISIBLE);
				}else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completeAddGeFriendsImageView:
			// Because of trim, input made only of spaces counts as empty and triggers the prompt
			// below.
			bankAccountStr = msBankAccountEditText.getText().toString().trim();
			if (bankAccountStr == null || bankAccountStr.length() == 0) {
				showToast(mContext, "请您输入民生银行卡号");
				return;
			}
			// The dialog object travels in the returned layout's tag, so either button can dismiss
			// it.
			View layout = GbzyTools.getInstance().showDialog(mContext);
			final CustomDialog dialog = (CustomDialog) layout.getTag();
			TextView title = (TextView) layout.findViewById(R.id.dialogTitleTextView);
			title.setText("请核对卡号");
			TextView dialogContentTextView = (TextView) layout.findViewById(R.id.dialogContentTextView);
			dialogContentTextView.setText(bankAccountStr);
			Button OBtn = (Button) layout.findViewById(R.id.trueBtn);
			Button cancelBtn = (Button)layout.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			OBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try {
						// The task starts only from this button, so the number uploaded is the one
						// the user just saw in the dialog.
						new uploadUserInfoAsync().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.backImageView:
			finish();
			break;
		case R.id.name_del:
			msBankAccountEditText.setText("");
			clearName.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * <p>Title: uploadUserInfoAsync</p>
	 * <p>Description: 上传绑卡信息</p>
	 *
	 */
	class uploadUserInfoAsync extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Starts at -1, so a null response or any exception gives a non-zero result, which
		 * onPostExecute treats as failure.
		 */
		int status = -1;
		@Override
		protected void onPreExecute() {
			// Shown before the network request and dismissed in onPostExecute whatever the
			// outcome.
			showProgressDialog(mContext);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Object... params) {
			
			try {
				 HttpInterfaceTools tools = HttpInterfaceTools.getInstance();
				 Map<String, String> p = new HashMap<>();
				 p.put("creditCard", bankAccountStr);
				 //上传绑卡信息
				 String response = tools.postWithBinaryParams(p, ConstValue.getInstances().UPLOADUSERINFO_URL+"userId="+userId+"&appId="+"00100402_1.0.6","str");
				 if(response!=null){
					 JSONObject object = new JSONObject(response);
					 if(object!=null){
						 // Only the status field is read. If the key is missing, getInt throws and
						 // the catch leaves status at -1.
						 status = object.getInt("status");
					 }
				 }
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
			}
			return status;
			
		}
		@Override
		protected void onPostExecute(Integer result) {
			dismissProgressDialog();
			// 0 is the only status treated as success.
			if(result == 0 ){
				preferencesUtil.put("msBankAccountNumber", bankAccountStr);
				preferencesUtil.commit();
				Intent intent = new Intent();
				intent.putExtra("msBankAccount", bankAccountStr);
				// -1 equals Activity.RESULT_OK, so the caller can read the number from the
				// "msBankAccount" extra.
				setResult(-1, intent);
				finish();
			}else{
				showToast(mContext, "绑定卡号信息失败！");
			}
			super.onPostExecute(result);
		}
		
		
		
	}

}
