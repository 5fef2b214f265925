/*
 * Lazily created single instance with a helper that opens the run-type dialog.
 */
package com.neusoft.smxk.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.view.dialog.RunTypeDialog;

public class SMXKTools {

	private static SMXKTools tools;

	public Context mContext;

	public static SMXKTools getInstance() {
		if (tools == null) {
			tools = new SMXKTools();
		}

		return tools;
	}

	/**
	 * 显示选择跑步类型对话框
	 */
	public View showRunTypeDialog(Context context) {
		Dialog runtypeDialog = new RunTypeDialog(context,
				R.style.FullScreenDialog);
		runtypeDialog.show();
		View view = runtypeDialog.getWindow().getDecorView();
		// The dialog is stored as the decor view's tag so the caller can get it back from the
		// returned view, for example to dismiss it.
		view.setTag(runtypeDialog);
		return view;
	}

}
