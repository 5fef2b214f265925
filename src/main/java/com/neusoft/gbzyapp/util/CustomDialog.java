/*
 * A Dialog that sets the customdialog layout in onCreate, which runs on the first show(), so its
 * views exist only after the dialog has been shown.
 */
package com.neusoft.gbzyapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.neusoft.smxk.app.R;

/**
 * 带标题、内容和确定/取消按钮的对话框（布局 customdialog），由 GbzyTools.showDialog 创建并显示。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog);
	}
}
