/*
 * Wraps one AsyncHttpClient to call the app's server endpoints and returns each parsed reply to
 * the caller through an Android Message. Each public call builds a URL from a ConstValue base plus
 * query fields, then goes through onGet or onPost. Those two check connectivity first and fail the
 * handler with status -1 when offline. The LoadDatahandler callbacks decode the body with Gson,
 * JSONObject or ByteDataUtil, store the result in msg.obj, msg.what or msg.arg1, and send the
 * message to its Handler. Calls that show the loading dialog share one instance: the first request
 * to finish dismisses it, even if others are still running.
 */
package com.neusoft.gbzyapp.util.httputil;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.entity.Version;
import com.neusoft.gbzyapp.entity.api.ActivityDetail;
import com.neusoft.gbzyapp.entity.api.ActivityGroupRank;
import com.neusoft.gbzyapp.entity.api.ActivityPersonRank;
import com.neusoft.gbzyapp.entity.api.DownloadPushsetApi;
import com.neusoft.gbzyapp.entity.api.GetUserBaseInforUserId;
import com.neusoft.gbzyapp.entity.api.GroupMemberRank;
import com.neusoft.gbzyapp.entity.api.InsertRouteInfo;
import com.neusoft.gbzyapp.entity.api.IsAttendAct;
import com.neusoft.gbzyapp.entity.api.RankRecord;
import com.neusoft.gbzyapp.entity.api.SearchGefriend;
import com.neusoft.gbzyapp.entity.api.SetUserBaseInforApi;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.entity.User;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

public class HttpApi {

	/**
	 * One client serves every request from this instance, so a timeout change made by one call
	 * stays in effect for later calls.
	 */
	private AsyncHttpClient mClient;
	/**
	 * Null when no dialog is showing or after a dismiss, which makes the next showProgressDialog
	 * build a new dialog.
	 */
	private Dialog getResourceDialog;
	private Context mContext;
	/**
	 * Sent as the appId query field by most endpoints, and appended as-is to the update-check URL.
	 */
	private String appId = "00100402_1.0.4";

	/**
	 * mContext is used for the connectivity check, for building dialogs and as the context passed
	 * with each request to the client.
	 */
	public HttpApi(Context mContext) {
		mClient = new AsyncHttpClient();

		// Two retries and a 10000 ms timeout apply to every request until insertRouteInfo raises
		// the timeout to 30000 ms.
		mClient.setMaxRetriesAndTimeout(2, 10000);// 重试次数 &超时时间
		this.mContext = mContext;
	}

	/**
	 * Sends the POST only when hasNetwork reports a connected network. Otherwise no request is
	 * made, and the handler gets a failure with status -1 and null headers, body and error.
	 */
	private void onPost(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		Log.i("onPost", "url-->" + url);
		if (hasNetwork(mContext)) {
			mClient.post(mContext, url, params, responseHandler);
		} else {
			responseHandler.sendFailureMessage(-1, null, null, null);
		}
	}

	/**
	 * GET counterpart of onPost with the same offline rule; any query must already be part of url.
	 */
	private void onGet(String url, ResponseHandlerInterface responseHandler) {
		Log.i("onGet", "url-->" + url);
		if (hasNetwork(mContext)) {
			mClient.get(mContext, url, responseHandler);
		} else {
			responseHandler.sendFailureMessage(-1, null, null, null);
		}
	}

	/**
	 * Lets the client append params to the query, which is how searchGefriend sends its keyword.
	 */
	private void onGet(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		Log.i("onGet", "url-->" + url);
		if (hasNetwork(mContext)) {
			mClient.get(mContext, url, params, responseHandler);
		} else {
			responseHandler.sendFailureMessage(-1, null, null, null);
		}
	}

	/**
	 * A layout is inflated on every call but used only when a new dialog has to be created. A
	 * second call while a dialog exists just shows the same dialog again.
	 */
	public void showProgressDialog() {
		View view = GBZYApplication.getInstance().inflater.inflate(
				R.layout.load_dialog, null);
		if (getResourceDialog == null) {
			getResourceDialog = new Dialog(mContext, R.style.FullScreenDialog);
			getResourceDialog.setContentView(view);

		}
		getResourceDialog.show();
	}

	/**
	 * Dropping the reference after dismissing means the next show builds a fresh dialog. A second
	 * call is harmless because of the null check.
	 */
	public void dismissProgressDialog() {
		if (getResourceDialog != null) {
			getResourceDialog.dismiss();
			getResourceDialog = null;
		}
	}

	/**
	 * 网络检测方法
	 * 
	 * @param mContext
	 * @return true:戴网络 false:不带网络
	 */
	public boolean hasNetwork(Context mContext) {

		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, so both the null check and
		// isConnected are needed. A network that is still connecting counts as no network.
		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {

			return true;

		}

		return false;

	}

	/*************************************************************************************************************
	 *********************************************** request *****************************************************
	 *************************************************************************************************************/

	/**
	 * 一般请求方法，适用于不需要传入head的get请求
	 * 
	 * @param url
	 * @param cls
	 *            ：请求返回结果对象的class
	 * @param msg
	 *            ：message对象
	 * @param isShowLoading
	 *            ：是否显示loading对话框
	 */
	private <T> void onGetData(String url, final Class<T> cls,
			final Message msg, final boolean isShowLoading) {

		// The whole body is parsed into cls and put straight into msg.obj, not wrapped in a
		// MessageObject as the endpoint-specific handlers do. Receivers of getUserBaseInforUserId
		// and downloadPushset must cast msg.obj to the API class itself. Only the success path
		// touches msg, and it must not be null here.
		onGet(url, new LoadDatahandler(mContext) {

			@Override
			public void onStart() {
				if (isShowLoading) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				msg.obj = new Gson().fromJson(content, cls);
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				// super.onFinish runs before the dialog is dismissed, so the base handler's finish
				// work still happens.
				super.onFinish();
				if (isShowLoading) {
					dismissProgressDialog();
				}
			}
		});

	}

	/**
	 * 一般请求方法，适用于不需要传入head的post请求
	 * 
	 * @param url
	 * @param params
	 *            参数
	 * @param cls
	 *            ：请求返回结果对象的class
	 * @param msg
	 *            ：message对象
	 * @param isShowLoading
	 *            ：是否显示loading对话框
	 */
	private <T> void onPostData(String url, RequestParams params,
			final Class<T> cls, final Message msg, final boolean isShowLoading) {

		// Same flow as onGetData for a POST, except that a null msg is allowed: the reply is then
		// simply not delivered.
		onPost(url, params, new LoadDatahandler(mContext) {

			@Override
			public void onStart() {
				if (isShowLoading) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				if (msg != null) {
					msg.obj = new Gson().fromJson(content, cls);
					msg.sendToTarget();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isShowLoading) {
					dismissProgressDialog();
				}
			}

		});

	}

	// 上传当日记录
	public void uploadDayRecord(long userId, long timeInterval,
			ByteArrayInputStream stream, Message msg) {

		// The day is identified by timeInterval in the query, while the record bytes travel as the
		// multipart part named dayrecord.
		String http = ConstValue.getInstances().HTTP_INSERTDAYRECORD_URL
				+ "userId=" + userId + "&dayTimeInterval=" + timeInterval;
		LogUtil.e("uploadDayRecord", http + "---uploadDayRecord--");
		RequestParams params = new RequestParams();
		params.put("dayrecord", stream);
		onPost(http, params, new uploadDayRecordHandler(msg));

	}

	// 上传当日记录回调接口
	class uploadDayRecordHandler extends LoadDatahandler {
		Message msg;

		public uploadDayRecordHandler(Message msg) {
			super(mContext);
			this.msg = msg;
		}

		@Override
		public void onSuccess(String content) {
			ResponseEntity re = new Gson().fromJson(content,
					ResponseEntity.class);
			@SuppressWarnings("unchecked")
			MessageObject<ResponseEntity> mo = (MessageObject<ResponseEntity>) msg.obj;
			mo.setResponse(re);
			msg.obj = mo;
			// Sends to the Message's own target, which is the same thing sendToTarget does.
			msg.getTarget().sendMessage(msg);

		}

		@Override
		public void onFailure(String content) {
			LogUtil.e("onFailure", content + "---onFailure--");
			msg.obj = null;
			msg.sendToTarget();
		}

	}

	// 下载当日记录
	public void downDayRecord(final long userId, final long timeInterval,
			final Message msg, final boolean ishow) {
		String http = ConstValue.getInstances().HTTP_DOWNDAYRECORD_URL + "userId="
				+ userId + "&dayTimeInterval=" + timeInterval;
		// The reply is handled as raw bytes, which is why onSuccess here takes a byte array rather
		// than a String.
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(byte[] content) {
				MessageObject<DayRecordEntity> mo = new MessageObject<DayRecordEntity>();
				// 手动造一个Response
				ResponseEntity res = new ResponseEntity();
				// Replies shorter than 26 bytes mean no record: they return status 1 and an empty
				// DayRecordEntity, so a 10-byte body takes the else branch. Longer replies are
				// decoded by ByteDataUtil.getDayRecordInfo, and the response status is left at its
				// default.
				if (content.length >= 26) {
					DayRecordEntity dayRecordEntity = ByteDataUtil
							.getDayRecordInfo((content));

					// A decoded date of 0 is replaced by the requested timeInterval, so the
					// receiver still knows which day the record belongs to.
					if (dayRecordEntity.getDate() == 0) {
						dayRecordEntity.setDate(timeInterval);
					}

					mo.setResponse(res);
					mo.setData(dayRecordEntity);
					msg.obj = mo;
					msg.sendToTarget();
				} else {
					res.setStatus(1);
					mo.setResponse(res);
					mo.setData(new DayRecordEntity());
					msg.obj = mo;
					msg.sendToTarget();
				}
			}

			@Override
			public void onFailure(String content) {
				// A network or server failure sends obj null. This differs from the short-reply
				// case, which sends a MessageObject with status 1.
				msg.obj = null;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});

	}

	/**
	 * 
	 * @param userId
	 *            用户主键
	 * @param steps
	 *            运动步数
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param mileage
	 *            运动公里数
	 * @param caloriGoal
	 *            目标卡路里
	 */
	public void uploadStepBeforePush(long userId, int steps, double lat,
			double lon, double mileage, int calori, int caloriGoal,
			final Message msg) {

		// Sends current steps, position, distance and calories as GET query fields; the reply is
		// only logged.
		String http = ConstValue.getInstances().HTTP_UPLOADUSERSTEPS_URL
				+ "appId=" + appId + "&userId=" + userId + "&currSteps="
				+ steps + "&lon=" + lon + "&lat=" + lat + "&mileage=" + mileage
				+ "&calori=" + calori + "&caloriGoal=" + caloriGoal;
		onGet(http, new LoadDatahandler(mContext) {

			@Override
			public void onSuccess(String content) {

				Log.e("----", "---->" + content);
			}

			@Override
			public void onFailure(String content) {

			}

		});
	}

	/**
	 * 
	 * @param deviceId
	 *            设备号标识
	 * @param token
	 *            1=android，2=wp8
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param nums
	 *            总步数
	 * @param caloriGoal
	 *            目标卡路里
	 * @param weight
	 *            体重
	 * @param height
	 *            身高
	 * @param isPush
	 *            是否推送
	 * @param pushTime
	 *            推送时间
	 */
	public void uploadStepBeforePushByLoginBefore(String deviceId, int token,
			double lon, double lat, int nums, int caloriGoal, int weight,
			int height, int isPush, String pushTime, double mileage,
			int calori, final Message msg) {
		
		// Identifies the device by deviceId instead of a user and also carries weight, height and
		// push settings. pushTime is appended unchanged, unlike upLoadPushSettings, which strips
		// colons.
		String url = ConstValue.getInstances().HTTP_UPLOADUSERSTEPS_NOTLOGIN_URL+ "appId="
				+ appId + "&deviceId=" + deviceId + "&token=" + token + "&lon="
				+ lon + "&lat=" + lat + "&currSteps=" + nums + "&caloriGoal="
				+ caloriGoal + "&weight=" + weight + "&height=" + height
				+ "&isPush=" +isPush + "&pushtime=" +pushTime + "&mileage="
				+ mileage + "&calori="+calori  ;
				System.out.println(url);
				
		onGet(url, new LoadDatahandler(mContext) {


			@Override
			public void onSuccess(String content) {




			}

			@Override
			public void onFailure(String content) {

			}

		});

	}

	/**
	 * 检索好友信息
	 * 
	 * @param userId
	 *            当前登陆用户
	 * @param pageIndex
	 *            当前第几页
	 * @param pageSize
	 *            每页显示最大数
	 * @param from
	 * @param keyword
	 * @param msg
	 * @param ishow
	 */
	public void searchGefriend(long userId, int pageIndex, int pageSize,
			int from, String keyword, final Message msg, final boolean ishow) {
		// keyword goes as a request parameter, which the client encodes.
		String http = ConstValue.getInstances().SEARCHGEFRIEND_URL + "appId="
				+ appId + "&userId=" + userId + "&pageIndex=" + pageIndex
				+ "&pageSize=" + pageSize + "&from=" + from;
		RequestParams params = new RequestParams();
		params.put("keyWord", keyword);
		onGet(http, params, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				 SearchGefriend searchGefriend = new Gson().fromJson(content,
				 SearchGefriend.class);
				// A MessageObject the caller already placed in msg.obj is reused, so fields set on
				// it survive and only data is replaced; otherwise a new one is made. The unchecked
				// cast assumes any non-null obj is a MessageObject of this type. The other
				// endpoint handlers below follow the same rule.
				MessageObject<SearchGefriend> mo;
				if (msg.obj == null) {
					mo = new MessageObject<SearchGefriend>();
				} else {

					mo = (MessageObject<SearchGefriend>) msg.obj;

				}
				mo.setData(searchGefriend);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 参加活动详情
	 * 
	 * @param userId
	 *            当前登陆用户
	 * @param activityId
	 *            活动主键
	 * @param groupId
	 *            活动组键
	 * @param msg
	 * @param ishow
	 */
	public void joinActivityDetail(final long userId, final long activityId,
			final long groupId, final Message msg, final boolean ishow) {
		// Sends activityId, groupId and userId. The reply is parsed as ActivityDetail and
		// delivered the same way as in searchGefriend.
		String http = ConstValue.getInstances().JOINACTIVITYDETAIL_URL
				+ "appId=" + appId + "&activityId=" + activityId + "&groupId="
				+ groupId + "&userId=" + userId;
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				ActivityDetail ad = new Gson().fromJson(content,
						ActivityDetail.class);
				MessageObject<ActivityDetail> mo;
				if (msg.obj == null) {
					mo = new MessageObject<ActivityDetail>();
				} else {

					mo = (MessageObject<ActivityDetail>) msg.obj;

				}
				mo.setData(ad);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 加入活动（赛事）
	 * 
	 * @param activityId
	 *            ：活动ID
	 * @param groupId
	 *            ：组ID
	 * @param proposerId
	 *            ：申请人的ID
	 * @param msg
	 * @param ishow
	 */
	public void joinActivity(long activityId, long groupId, long proposerId,
			final Message msg, final boolean ishow) {
		String http = ConstValue.getInstances().JOINACTIVITY_URL + "appId="
				+ appId + "&activityId=" + activityId + "&groupId=" + groupId
				+ "&proposerId=" + proposerId;
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				// The server's ResponseEntity is stored with setData, not setResponse as in
				// uploadDayRecord, so the receiver reads it from the data slot.
				ResponseEntity respone = new Gson().fromJson(content,
						ResponseEntity.class);
				MessageObject<ResponseEntity> mo;
				if (msg.obj == null) {
					mo = new MessageObject<ResponseEntity>();
				} else {

					mo = (MessageObject<ResponseEntity>) msg.obj;

				}
				mo.setData(respone);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 取得团队排名
	 * 
	 * @param eventId
	 * @param type
	 * @param flag
	 * @param msg
	 * @param ishow
	 */
	public void getGroupRank(long eventId, int type, int flag,
			final Message msg, final boolean ishow) {
		// Only flag, type and eventId are sent; this request carries no appId.
		String http = ConstValue.getInstances().GETGROUPRANK_URL + "flag="
				+ flag + "&type=" + type + "&eventId=" + eventId;
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				System.out.println("---->" + content);
				ActivityGroupRank respone = new Gson().fromJson(content,
						ActivityGroupRank.class);
				MessageObject<ActivityGroupRank> mo;
				if (msg.obj == null) {
					mo = new MessageObject<ActivityGroupRank>();
				} else {

					mo = (MessageObject<ActivityGroupRank>) msg.obj;

				}
				mo.setData(respone);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});
	}

	public void getPersonRank(long eventId, int type, int flag, int sp,
			int pages, final Message msg, final boolean ishow) {
		// sp and pages are passed through unchanged as the paging fields.
		String http = ConstValue.getInstances().GETPERSONRANK_URL + "flag="
				+ flag + "&type=" + type + "&eventId=" + eventId + "&sp=" + sp
				+ "&pages=" + pages;
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				ActivityPersonRank respone = new Gson().fromJson(content,
						ActivityPersonRank.class);
				MessageObject<ActivityPersonRank> mo;
				if (msg.obj == null) {
					mo = new MessageObject<ActivityPersonRank>();
				} else {

					mo = (MessageObject<ActivityPersonRank>) msg.obj;

				}
				mo.setData(respone);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 团队在活动中路程排名成员情况
	 * 
	 * @param activityId
	 *            ：活动Id
	 * @param groupId
	 *            ：组ID
	 * @param msg
	 * @param loadLayout
	 * @param commendRetryBtn
	 */

	public void groupMemberSumMilesRank(final long activityId,
			final int groupId, final Message msg,
			final RelativeLayout loadLayout, final Button commendRetryBtn) {
		// from=0 with pageSize=10000 asks for up to 10000 members in a single page, so no paging
		// state is kept between calls.
		String http = ConstValue.getInstances().GROUPMEMBERSUMMILESRANK_URL
				+ "appId=" + appId + "&activityId=" + activityId + "&groupId="
				+ groupId + "&from=0&pageSize=10000";
		onGet(http, new LoadDatahandler(mContext) {
			// These callbacks drive a caller-supplied loading layout instead of the shared dialog.
			// onStart shows the layout and hides the retry button, and onFinish hides the layout;
			// showing the retry button again is left to the receiver.
			@Override
			public void onStart() {
				loadLayout.setVisibility(RelativeLayout.VISIBLE);
				commendRetryBtn.setVisibility(Button.GONE);
			}

			@Override
			public void onSuccess(String content) {
				GroupMemberRank respone = new Gson().fromJson(content,
						GroupMemberRank.class);
				MessageObject<GroupMemberRank> mo;
				if (msg.obj == null) {
					mo = new MessageObject<GroupMemberRank>();
				} else {

					mo = (MessageObject<GroupMemberRank>) msg.obj;

				}
				mo.setData(respone);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				loadLayout.setVisibility(RelativeLayout.GONE);
			}
		});
	}

	/**
	 * 团队参加活动时间排名
	 * 
	 * @param activityId
	 *            ：活动Id
	 * @param groupId
	 *            ：组ID
	 * @param msg
	 * @param loadLayout
	 * @param commendRetryBtn
	 */

	public void groupMemberSumTimesRank(final long activityId,
			final int groupId, final Message msg,
			final RelativeLayout loadLayout, final Button commendRetryBtn) {
		// Same request shape and handling as groupMemberSumMilesRank, against the time-ranking
		// URL; both parse into GroupMemberRank.
		String http = ConstValue.getInstances().GROUPMEMBERSUMTIMESRANK_URL
				+ "appId=" + appId + "&activityId=" + activityId + "&groupId="
				+ groupId + "&from=0&pageSize=10000";

		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				loadLayout.setVisibility(RelativeLayout.VISIBLE);
				commendRetryBtn.setVisibility(Button.GONE);
			}

			@Override
			public void onSuccess(String content) {
				GroupMemberRank respone = new Gson().fromJson(content,
						GroupMemberRank.class);
				MessageObject<GroupMemberRank> mo;
				if (msg.obj == null) {
					mo = new MessageObject<GroupMemberRank>();
				} else {

					mo = (MessageObject<GroupMemberRank>) msg.obj;

				}
				mo.setData(respone);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				loadLayout.setVisibility(RelativeLayout.GONE);
			}
		});

	}

	/**
	 * 关注，解除关注
	 * 
	 * @param userId
	 * @param runnerId
	 * @param state
	 * @param msg
	 * @param ishow
	 */
	public void attentionTo(long userId, long runnerId, int state,
			final Message msg, final boolean ishow) {
		// state is sent as the type field, and the reply ResponseEntity goes into the data slot of
		// the MessageObject.
		String http = ConstValue.getInstances().ATTENTIONTO_URL + "appId="
				+ appId + "&userId=" + userId + "&runnerId=" + runnerId
				+ "&type=" + state;
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				ResponseEntity respone = new Gson().fromJson(content,
						ResponseEntity.class);
				MessageObject<ResponseEntity> mo;
				if (msg.obj == null) {
					mo = new MessageObject<ResponseEntity>();
				} else {

					mo = (MessageObject<ResponseEntity>) msg.obj;

				}
				mo.setData(respone);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 查询用户是否公益参与
	 * 
	 * @param userId
	 *            :当前登录用户ID
	 * @param msg
	 *            :回调消息
	 * @param isShowProgress
	 *            :是否显示加载对话框
	 */
	public void isAttendAct(long userId, final Message msg,
			final boolean isShowProgress) {
		// Only userId is sent; the reply is parsed as IsAttendAct and delivered through the reused
		// or new MessageObject.
		String http = ConstValue.getInstances().ISATTENDACT_URL + "userId="
				+ userId;
		onGet(http, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (isShowProgress) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String content) {
				IsAttendAct isAttendAct = new Gson().fromJson(content,
						IsAttendAct.class);
				MessageObject<IsAttendAct> mo;
				if (msg.obj == null) {
					mo = new MessageObject<IsAttendAct>();
				} else {

					mo = (MessageObject<IsAttendAct>) msg.obj;
				}
				mo.setData(isAttendAct);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (isShowProgress) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 向服务器上传路线
	 * 
	 * @param routeId
	 * @param routeInfo
	 *            路线信息的XML字符串
	 * @param content
	 *            路线上每一个点
	 * @param steps
	 *            当前步数的统计
	 * @param msg
	 * @param ishow
	 *            :是否显示对话框
	 */
	public void insertRouteInfo(final String routeId, String routeInfo,
			byte[] content, byte[] steps, final Message msg, final boolean ishow) {
		String http = ConstValue.getInstances().INSERTROUTEINFO_URL + "appId="
				+ appId;
		RequestParams params = new RequestParams();
		// getBytes without a charset uses the platform default encoding. Each of the three values
		// becomes a separate multipart part.
		params.put("routeInfo", new ByteArrayInputStream(routeInfo.getBytes()));
		params.put("content", new ByteArrayInputStream(content));
		params.put("steps", new ByteArrayInputStream(steps));
		// Raises the shared client's timeout to 30000 ms before posting. The value stays for every
		// later request made through this instance, not just this upload.
		mClient.setTimeout(30000);

		onPost(http, params, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				if (ishow) {
					showProgressDialog();
				}
			}

			@Override
			public void onSuccess(String data) {
				System.out.println("-data----" + data);
				InsertRouteInfo routeinfo = new Gson().fromJson(data,
						InsertRouteInfo.class);
				MessageObject<InsertRouteInfo> mo;
				if (msg.obj == null) {
					mo = new MessageObject<InsertRouteInfo>();
				} else {

					mo = (MessageObject<InsertRouteInfo>) msg.obj;

				}
				// The caller's routeId replaces whatever id the server returned. If routeId is not
				// numeric, the exception is printed and the parsed value is kept.
				try {
					routeinfo.setRouteId(Long.parseLong(routeId));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				mo.setData(routeinfo);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFailure(String errorMessage) {
				System.out.println("errorMessage---" + errorMessage);
				msg.obj = null;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				if (ishow) {
					dismissProgressDialog();
				}
			}
		});

	}

	public void insertRuninfo(final String routeId, byte[] runInfo,
			final Message msg) {
		// Posts only the run bytes, as the part named str, with no query fields.
		String http = ConstValue.getInstances().HTTP_INSERTRUNINFOR_URL;
		RequestParams params = new RequestParams();
		params.put("str", new ByteArrayInputStream(runInfo));
		onPost(http, params, new LoadDatahandler(mContext) {

			@Override
			public void onSuccess(String data) {
				System.out.println("-------" + data + "-----" + msg);
				// With a null msg the upload is fire-and-forget, and the reply is not even parsed.
				if (msg != null) {
					InsertRouteInfo reEntity = new Gson().fromJson(data,
							InsertRouteInfo.class);
					try {
						reEntity.setRouteId(Long.parseLong(routeId));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					final MessageObject<InsertRouteInfo> mo;
					if (msg.obj == null) {
						mo = new MessageObject<InsertRouteInfo>();
					} else {

						mo = (MessageObject<InsertRouteInfo>) msg.obj;

					}
					mo.setData(reEntity);
					msg.obj = mo;
					msg.sendToTarget();
				}
			}

			@Override
			public void onFailure(String content) {
				if (msg != null) {
					msg.obj = null;
					msg.sendToTarget();
				}
			}

		});
	}

	public void getUserInfos(long userId, final Message msg) {
		String http = ConstValue.getInstances().SETTING_PERSON_INFO_URL + "uId="
				+ userId;
		System.out.println("---->" + http);
		// The dialog is always shown here. The User goes into msg.obj unwrapped, and nothing is
		// sent if parsing throws or yields null, as Gson does for an empty body.
		onGet(http, new LoadDatahandler(mContext) {

			@Override
			public void onStart() {

				showProgressDialog();
			
			}

			@Override
			public void onSuccess(String data) {

				System.out.println("---->" + data);

				try {
					User user = new Gson().fromJson(data,User.class);
					if (user != null) {
						msg.obj = user;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			

			}

			@Override
			public void onFinish() {

				dismissProgressDialog();
			}

		});

	}

	/**
	 * 上传用户信息接口
	 * 
	 * @param param
	 *            参数
	 * @param msg
	 *            Message对象
	 */
	public void upLoadUserInfo(RequestParams param, final Message msg) {
		// uId comes from the application's current user rather than from a parameter.
		String http = ConstValue.getInstances().SETTING_UPLOAD_PERSON_INFO_URL
				+ "uId=" + GBZYApplication.getInstance().getUserId_2();

		onPost(http, param, new LoadDatahandler(mContext) {

			@Override
			public void onStart() {

				showProgressDialog();

			}

			@Override
			public void onSuccess(String data) {

				System.out.println("---->" + data);

				try {
					// The server status becomes msg.what. A body without a numeric status throws
					// inside the try, and no message is sent; a request failure sets what to 1
					// instead.
					JSONObject object = new JSONObject(data);
					int state = object.getInt("status");
					msg.what = state;
					msg.sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content) {

				msg.what = 1;
				msg.sendToTarget();

			}

			@Override
			public void onFinish() {

				dismissProgressDialog();
			}

		});
	}

	public void upLoadPushSettings(final String pushTime, int isPush,
			final Message message) {

		// Colons are stripped from pushTime for the request, so 07:30 goes out as 0730, while the
		// unmodified string is what gets saved locally.
		String url = ConstValue.getInstances().HTTP_SETPUSH_URL + "userId="
				+ GBZYApplication.getInstance().getUserId_2() + "&isPush="
				+ isPush + "&pushTime=" + pushTime.replace(":", "");

		onGet(url, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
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
					JSONObject object = new JSONObject(content);
					// A message is sent only when the reply has a status field. Status 0 saves
					// pushTime under pushMsgTime and sets arg1 to 0; any other status sets arg1 to
					// 1.
					if (!object.isNull("status")) {
						int status = object.getInt("status");
						if (status == 0) {
							GBZYApplication
									.getInstance()
									.getPreferences()
									.put("pushMsgTime", pushTime).commit();
							message.arg1 = 0;
						} else {
							message.arg1 = 1;
						}
						message.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content) {
				super.onFailure(content);
				// Dismissing here as well as in onFinish is harmless, because
				// dismissProgressDialog ignores a null dialog.
				dismissProgressDialog();
				message.arg1 = 1;
				message.sendToTarget();
			}

		});

	}

	public void upLoadUserHead(RequestParams param, final Message msg) {
		// resId is the current user's id; resType and format are fixed at 0.
		String url = ConstValue.getInstances().UPLOAD_IMG + "resId="
				+ GBZYApplication.getInstance().getUserId_2()
				+ "&resType=0&format=0";

		onPost(url, param, new LoadDatahandler(mContext) {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(String content) {
				System.out.println("---->" + content);

				try {
					JSONObject object = new JSONObject(content);
					// The server status goes to arg1, and a failure uses 1, the same convention as
					// upLoadPushSettings.
					int state = object.getInt("status");
					msg.arg1 = state;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content) {
				msg.arg1 = 1;
				msg.sendToTarget();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});

	}

	public void checkCurrVersion(final Message msg) {
		// appId is appended directly to the update URL with no field name.
		String url = ConstValue.getInstances().UPDATE_SERVER + appId;
		onGet(url, new LoadDatahandler(mContext) {
			@Override
			public void onSuccess(String content) {
				Version version = new Gson().fromJson(content, Version.class);
				// A new MessageObject is always created here, ignoring any obj the caller set; on
				// failure no message is sent.
				MessageObject<Version> mo = new MessageObject<Version>();
				mo.setData(version);
				msg.obj = mo;
				msg.sendToTarget();
			}

			@Override
			public void onFailure(String errorMessage) {
			}

		});
	}

	/**
	 * 上传用户基本信息
	 * 
	 * @param userId
	 * @param entity
	 * @param msg
	 */

	public void setUserBaseInfor(long userId, String entity, Message msg,
			boolean isShowLoading) {
		// The entity string is posted as bytes in the part named str. The reply arrives unwrapped
		// in msg.obj as a SetUserBaseInforApi through onPostData.
		String http = ConstValue.getInstances().SETTING_UPLOAD_PERSON_INFO_URL
				+ "appId=" + appId + "&uId=" + userId;
		RequestParams params = new RequestParams();
		params.put("str", new ByteArrayInputStream(entity.getBytes()));
		onPostData(http, params, SetUserBaseInforApi.class, msg, isShowLoading);
	}

	public void getUserBaseInforUserId(long userId, Message msg,
			boolean isShowLoading) {
		String http = ConstValue.getInstances().SETTING_PERSON_INFO_URL
				+ "uId=" + userId;
		// The result arrives as a bare GetUserBaseInforUserId in msg.obj, not inside a
		// MessageObject.
		onGetData(http, GetUserBaseInforUserId.class, msg, isShowLoading);
	}

	public void downloadPushset(long userId, Message msg, boolean isShowLoading) {
		String http = ConstValue.getInstances().DOWNLOADPUSHSET_URL + "userId="
				+ userId;
		
		// The result arrives as a bare DownloadPushsetApi in msg.obj.
		onGetData(http, DownloadPushsetApi.class, msg, isShowLoading);
	}

	/**
	 * 查询当天步数排名
	 * 
	 * @param tmpDayRecord
	 * @param sp
	 *            当前页
	 * @param pages
	 *            页面大小
	 * @param msg
	 * @param isShowLoading
	 */
	public void getUserStepsRankbyDay(String tmpDayRecord, int sp, int pages,
			Message msg, boolean isShowLoading) {
		// userId is added with a leading ampersand directly after the base URL, and tmpDayRecord
		// travels as a form field of the POST rather than in the query.
		String url = ConstValue.getInstances().HTTP_GETUSEESTEPSRANKBYDAY_URL
				+ "&userId="
				+ GBZYApplication.getInstance().getUserId_2()
				+ "&sp="
				+ sp
				+ "&pages=" + pages;
		RequestParams param = new RequestParams();
		param.put("tmpDayRecord", tmpDayRecord);
		
		onPostData(url, param, RankRecord.class, msg, isShowLoading);
	}

	/**
	 * 检索好友步数排名信息
	 * 
	 * @param keyword
	 *            检索关键字
	 * @param msg
	 * @param isShowLoading
	 */
	public void searchUserStepRank(String keyword, Message msg,
			final boolean isShowLoading) {
		// keyword is posted as a form field so the client encodes it. The reply is parsed as
		// RankRecord, like the day ranking.
		String http = ConstValue.getInstances().HTTP_SEARCHUSERSTEPRANK_URL
				+ "&userId=" + GBZYApplication.getInstance().getUserId_2();
		RequestParams param = new RequestParams();
		param.put("keyword", keyword);
		
		onPostData(http, param, RankRecord.class, msg, isShowLoading);
	}

}
