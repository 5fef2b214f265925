/*
 * Base for the app's screens. On creation it loads the stored user id, name and gender from the
 * "setting_share" preferences and pushes the activity onto the application's activity manager;
 * onDestroy pops it again. The HTTP helpers wrap HttpInterface calls with a loading dialog and a
 * failure toast. Each successful response string goes to myHandler, which hands it with its
 * command code to getData for subclasses to override.
 */
package com.neusoft.gbzyapp.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.smxk.app.R;

@SuppressWarnings("deprecation")
public class BaseActivity extends ActivityGroup {
	public static final int HTTP_GET_CMD_GETDATA = 0; // 获取数据
	/**
	 * Not set here. Subclasses assign it, usually to this, in onCreate before any HTTP helper or
	 * showProgressDialog call, because both pass it on to HttpInterface, LoadDatahandler and the
	 * dialog.
	 */
	public Context mContext;
	/**
	 * A single loading dialog shared by all requests. It is null whenever no dialog is showing, so
	 * the next show builds a fresh one.
	 */
	private Dialog getResourceDialog;
	/**
	 * Holds the last toast from the Context-taking showToast overloads, kept so onDestroy can
	 * cancel it.
	 */
	private Toast toast;
	public PreferencesUtil preferencesUtil;
	/**
	 * Read once in onCreate; it is 0 when no user id is stored.
	 */
	public long userId;
	public String userName;
	public String userGender;

	/**
	 * Built at field initialisation on the thread creating the activity, so getData runs there.
	 * what carries the cmd given to the HTTP helper and obj carries the response string.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			getData((String) msg.obj, msg.what);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesUtil = new PreferencesUtil(this,
				"setting_share", MODE_PRIVATE);
		userId = preferencesUtil.getLong("user_id", 0);
		userName = preferencesUtil.getString(preferencesUtil.USERNAME, "");
		userGender = preferencesUtil.getString("userGender", "男");
		// Paired with popActivity in onDestroy, so each subclass instance stays in the
		// application's activity stack while it is alive.
		GBZYApplication.getInstance().activityManager.pushActivity(this);
	}

	/**
	 * Hook for subclasses; the base ignores every response.
	 */
	public void getData(String result, int cmd) {
	}

	/*
	 * 
	 * @param message 错误提示内容或接口返回错误信息
	 */
	public void showToast(String message, int duration) {
		// 0 gives a short toast; 1 and any other value give a long one, e.g. duration 5 shows
		// LENGTH_LONG.
		switch (duration) {
		case 0:
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/*
	 * 继承于LoadDatahandler的处理类，这个类，可以在外层封装一层，进行预处理，也可以直接复写父类中的方法
	 */
	public void onDoPostHttp(String geturl, RequestParams params, final int cmd) {
		// The dialog shows in onStart and is dismissed on success, failure and finish; repeat
		// dismisses are harmless because dismissProgressDialog nulls the field. Success posts the
		// body to myHandler, so getData gets it later on the handler's thread rather than inside
		// this callback.
		HttpInterface.onPost(mContext, geturl, params, new LoadDatahandler(
				mContext) {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(mContext);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dismissProgressDialog();
				Message m = new Message();
				m.what = cmd;
				m.obj = result;
				myHandler.sendMessage(m);
			}

			@Override
			public void onFailure(String message) {
				// On failure the message is shown as a long toast (duration 1) and getData is
				// never called.
				dismissProgressDialog();
				showMessage(message, 1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}

	/*
	 * 继承于LoadDatahandler的处理类，这个类，可以在外层封装一层，进行预处理，也可以直接复写父类中的方法
	 */
	public void onDoGetHttp(String geturl, final int cmd) {
		// Same flow as onDoPostHttp, but a GET with no parameters.
		HttpInterface.onGet(mContext, geturl, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(mContext);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dismissProgressDialog();
				Message m = new Message();
				m.what = cmd;
				m.obj = result;
				myHandler.sendMessage(m);
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				showMessage(message, 1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}

	/*
	 * 继承于LoadDatahandler的处理类，这个类，可以在外层封装一层，进行预处理，也可以直接复写父类中的方法
	 */
	public void onDoGetHttp(String geturl, final Handler mHandler, final int cmd) {
		System.out.println("_---------onDoGetHttp---------");
		// Unlike the other GET overload, this one shows no loading dialog and no failure toast,
		// and it sends the result to the caller's handler with what = cmd instead of to getData.
		HttpInterface.onGet(mContext, geturl, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("_---------onDoGetHttp---------" + result);
				Message m = new Message();
				m.what = cmd;
				m.obj = result;
				mHandler.sendMessage(m);
			}

			@Override
			public void onFailure(String message) {
				super.onFailure(message);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	public void showMessage(String message, int duration) {
		switch (duration) {
		case 0:
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            显示的内容
	 */
	public void showToast(Context context, String content) {
		// Keeps a reference so onDestroy can cancel it; an earlier toast from these overloads is
		// replaced, not cancelled.
		toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Toast内容显示
	 * 
	 * @param context
	 *            上下文对象
	 * @param content
	 *            显示的内容
	 */
	public void showToast(Context context, int content) {
		// content is a string resource id here.
		toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected void onPause() {
		// Closing the dialog on pause keeps it from staying up when the screen leaves the
		// foreground; a request that finishes later then finds the field null.
		dismissProgressDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the last toast from showToast(Context, ...) is cancelled; toasts from showMessage
		// and showToast(String, int) are not tracked.
		if (toast != null) {
			toast.cancel();
		}
		super.onDestroy();
		GBZYApplication.getInstance().activityManager.popActivity(this);
	}

	/**
	 * 显示正在加载的框
	 * 
	 * @param context
	 */
	public void showProgressDialog(Context context) {
		// The view is inflated on every call but used only when a new dialog is built. An existing
		// dialog is shown again as is, so context matters only for the first show after a dismiss.
		View noResourceDialogView = GBZYApplication.getInstance().inflater
				.inflate(R.layout.load_dialog, null);
		if (getResourceDialog == null) {
			getResourceDialog = new Dialog(context, R.style.FullScreenDialog);
			getResourceDialog.setContentView(noResourceDialogView);
		}
		getResourceDialog.show();
	}

	/**
	 * 关闭正在加载的框
	 */
	public void dismissProgressDialog() {
		if (getResourceDialog != null) {
			getResourceDialog.dismiss();
			// Nulling lets showProgressDialog build a new dialog next time and makes repeated
			// dismiss calls harmless.
			getResourceDialog = null;
		}
	}

	public void onGoRun(View view) {

	}

	/**
	 * 判断是否有网络
	 * 
	 * @param context
	 *            上下文
	 * @return true-有网络，false-未联网
	 */
	public boolean IsHaveInternet(Context context) {
		// Any exception gives false. The result is true only when an active network exists and
		// reports itself connected.
		boolean result = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
}
