/*
 * Dialog with its own title and message views, looked up in onCreate. Call setTitle and setMessage
 * only after show(), because onCreate must first fill those fields.
 */
package com.neusoft.smxk.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.smxk.app.R;

/**
 * 标题、提示内容和确定/取消按钮的对话框（布局 smxk_dialog）。
 * btnOk、btnCancel 在 show() 之后可用，由调用方设置点击事件。
 */
public class SmxkDialog extends Dialog {

	public Button btnOk;
	public Button btnCancel;
	private TextView txtTitle;
	private TextView txtMessage;

	/**
	 * The theme goes straight to Dialog, so the style resource decides how the window looks.
	 */
	public SmxkDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smxk_dialog);
		txtTitle = (TextView) findViewById(R.id.dialog_title);
		txtMessage = (TextView) findViewById(R.id.dialog_message);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * A String argument selects this overload over Dialog.setTitle(CharSequence), so the text goes
	 * to the layout's title view rather than the window title.
	 */
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}
}
