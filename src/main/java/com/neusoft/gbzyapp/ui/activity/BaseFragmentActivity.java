/*
 * Base activity for fragment pages. It registers itself with the application's activity stack in
 * onCreate and removes itself in onDestroy, and it opens the shared setting_share preferences. It
 * also offers helpers for the title bar, fragment replacement, toasts and one reusable loading
 * dialog. Subclasses must call the super onCreate and onDestroy so the push and pop stay paired.
 */
package com.neusoft.gbzyapp.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.view.MarqueeText;
import com.neusoft.smxk.app.R;

/**
 * Fragment子页面基类
 */
public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	
	/** 上下文引用 */
	public Context mContext;

	/**
	 * 标题栏标题
	 */
	protected MarqueeText txtTitle;

	/**
	 * 获取远程资源对话框
	 */
	private Dialog getResourceDialog;
	
	public PreferencesUtil preferencesUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		preferencesUtil = new PreferencesUtil(this, "setting_share", MODE_PRIVATE);
		GBZYApplication.getInstance().activityManager.pushActivity(BaseFragmentActivity.this);
	}
	
	/**
	 * 初始化默认头部栏
	 */
	protected void initAction() {
		// findViewById returns null before setContentView, so calling this too early fails at
		// setOnClickListener.
		ImageView btnLeft = (ImageView) this
				.findViewById(R.id.btn_action_title_left);
		// The left title button just finishes this activity.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseFragmentActivity.this.finish();
			}
		});
		txtTitle = (MarqueeText) findViewById(R.id.txt_action_title);
	}
	
	/**
	 * 初始化头部栏
	 * 必须在setContentView()完成之后，方可使用
	 * @param title
	 *            头部 标题
	 */
	protected void initAction(String title) {
		initAction();
		txtTitle.setText(title);
	}

	/**
	 * 移除Fragment
	 * 
	 * @param fgm
	 */
	public void removeFragment(Fragment fgm) {
		// Uses a plain commit, so calling it after the state is saved throws
		// IllegalStateException, which is not caught here.
		getSupportFragmentManager().beginTransaction().remove(fgm).commit();
	}

	/**
	 * 初始化Fragment
	 * 
	 * @param containerId
	 * @param fgm
	 * @param fragmentName
	 */
	protected void instantiateFrament(int containerId, Fragment fgm,
			String fragmentName) {
		// Replaces whatever is in containerId and allows state loss, so it can run after
		// onSaveInstanceState, but the change may be lost on restore.
		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(containerId, fgm, fragmentName);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化Fragment
	 * 
	 * @param fgm
	 * @param fragmentName
	 */
	protected void instantiateFrament(Fragment fgm,String fragmentName) {
		// Uses the fixed fragment_container with a plain commit; any exception, such as a commit
		// after the state is saved, is caught and only printed.
		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_container, fgm,fragmentName);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化Fragment
	 * 
	 * @param fgm
	 */
	protected void instantiateFrament(Fragment fgm) {
		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// Same as above but with no tag, so the fragment cannot be found later by name.
			ft.replace(R.id.fragment_container, fgm);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 页面提示消息
	 * 
	 * @param info
	 *            提示消息
	 * @param type
	 *            0:短时间显示 1：长时间显示
	 */
	public void showMessage(String info, int type) {
		// Type 0 shows a short toast; 1 and any other value show a long one.
		switch (type) {
		case 0:
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * 页面提示消息
	 * 界面提示消息对应的内容必须在string中定义
	 * @param infoResource
	 *            提示消息
	 * @param type
	 *            0:短时间显示 1：长时间显示
	 */
	public void showMessage(int infoResource, int type) {
		// Follows the same duration rule as the string version, taking a string resource id.
		switch (type) {
		case 0:
			Toast.makeText(this, infoResource, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, infoResource, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, infoResource, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * Pops this activity from the application's activity stack, matching the push in onCreate.
	 */
	protected void onDestroy() 
	{
		super.onDestroy();
		GBZYApplication.getInstance().activityManager.popActivity(BaseFragmentActivity.this);
	}

	/**
	 * 显示获取远程资源对话框
	 */
	public void showProgressDialog(Context context) {
        // A view is inflated on every call, but only the first call's view is used. Later calls
        // reuse the existing dialog, which also keeps the first call's context.
        View view = GBZYApplication.getInstance().inflater.inflate(R.layout.load_dialog, null);
        if(getResourceDialog == null){
            getResourceDialog = new Dialog(context,R.style.FullScreenDialog);
            getResourceDialog.setContentView(view);
        }

        getResourceDialog.show();
    }
	
	/**
	 * 关闭获取远程资源对话框
	 */
	public void dismissProgressDialog() {
		// Does nothing when no dialog has been created yet.
		if (getResourceDialog != null) {
			getResourceDialog.dismiss();
		}
	}
}
