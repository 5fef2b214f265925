package com.neusoft.gbzyapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.smxk.app.R;

/**
 * 开关消息推送的确认对话框（布局 jpushdialog：dialogContentTextView、confirmBtn、cancelBtn）
 */
public class JPUSHDialog extends Dialog {

	public JPUSHDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpushdialog);
	}
}
