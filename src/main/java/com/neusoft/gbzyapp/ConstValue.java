package com.neusoft.gbzyapp;

import java.io.File;

import android.os.Environment;

/**
 * 服务器地址及本地缓存路径
 * 
 * Every server address is built from SERVER, whose default is this machine; the system property
 * "gbzy.server" (set by the stand-in server when it starts) overrides it. Each URL ends so that the
 * caller's query appends: "?" where the caller adds "x=", or a query already begun where it adds
 * "&x=".
 */
public class ConstValue {

	/** 服务器基础地址（无结尾斜杠） */
	public static String SERVER = System.getProperty("gbzy.server", "http://127.0.0.1:8080");

	/** 跑步缓存目录（路线、照片） */
	public static String RUN_CACHE_PATH;
	/** 图片缓存目录 */
	public static String RUN_IMAGECACHE_PATH;

	static {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gbzy";
		RUN_CACHE_PATH = root + File.separator + "runcache";
		RUN_IMAGECACHE_PATH = root + File.separator + "imagecache";
	}

	private static ConstValue instance;

	public static synchronized ConstValue getInstances() {
		if (instance == null) {
			instance = new ConstValue();
		}
		return instance;
	}

	private static String url(String name) {
		return SERVER + "/DEyes/" + name + ".do?";
	}

	/** 版本检查，后接 appId */
	public String UPDATE_SERVER = url("updateServer") + "appId=";
	/** 头像等图片，后接资源ID（resType=0 用户，5 跑团） */
	public String IMAGE_URL = url("image") + "resType=0&format=0&resId=";
	/** 赛事图片，后接 "1/赛事ID/图片名" */
	public String SLIMAGE_URL = SERVER + "/DEyes/slImage/";
	public String UPLOAD_IMG = url("uploadImg");

	// 账户
	public String LOGIN_URL = url("login");
	public String REGISTER_CODE_URL = url("registerCode");
	public String CHECK_CODE_URL = url("checkCode");
	public String REGISTER_URL = url("register");
	public String HTTP_FORGETPWD_URL_NEW = url("forgetPwdNew");
	public String HTTP_RESETPWD_URL = url("resetPwd");

	// 个人资料与设置
	public String SETTING_PERSON_INFO_URL = url("settingPersonInfo");
	public String SETTING_UPLOAD_PERSON_INFO_URL = url("settingUploadPersonInfo");
	public String SETTING_UPLOAD_PERSON_PRIVACY_URL = url("settingUploadPersonPrivacy");
	public String HOME_PERSON_INFO_URL = url("homePersonInfo");
	public String GETPERSONCMPTINFO_URL = url("getPersonCmptInfo");
	public String DOWNLOADPUSHSET_URL = url("downloadPushset");
	public String HTTP_downloadPushset_URL = url("downloadPushset") + "userId=";
	public String HTTP_SETPUSH_URL = url("setPush");
	public String SETTINGANGLERANK_URL = url("settingAngleRank");

	// 日记录、路线、步数
	public String HTTP_INSERTDAYRECORD_URL = url("insertDayRecord");
	public String HTTP_DOWNDAYRECORD_URL = url("downDayRecord");
	public String HTTP_UPLOADUSERSTEPS_URL = url("uploadUserSteps");
	public String HTTP_UPLOADUSERSTEPS_NOTLOGIN_URL = url("uploadUserStepsNotLogin");
	public String INSERTROUTEINFO_URL = url("insertRouteInfo");
	public String HTTP_INSERTRUNINFOR_URL = url("insertRunInfor");
	public String HTTP_INSERTSTEPS_URL = url("insertSteps");
	public String HTTP_GETSTEPS_URL = url("getSteps");
	public String HTTP_REPLENISH_RUNINFO = url("replenishRunInfo");
	public String FRIEND_EVNT_URL = url("friendEvent");
	public String HTTP_GETUSEESTEPSRANKBYDAY_URL = url("getUserStepsRankByDay") + "appId=00100402_1.0.6";
	public String HTTP_SEARCHUSERSTEPRANK_URL = url("searchUserStepRank") + "appId=00100402_1.0.6";

	// 跑友
	public String GETPERSONFRIENDSCONTACTS_URL = url("getPersonFriendsContacts");
	public String SEARCHGEFRIEND_URL = url("searchGeFriend");
	public String ATTENTIONTO_URL = url("attentionTo");
	public String ADDFRIENDS_URL = url("addFriends");
	public String GETFRIENDADDREQUESTLIST_URL = url("getFriendAddRequestList");
	public String APPROVEFRIENDS_URL = url("approveFriends");
	public String GETUSERIDBYPHONE_URL = url("getUserIdByPhone");
	public String GETSAMEGROUPFRIENDS_URL = url("getSameGroupFriends");
	public String GETSAMECMPTFRIENDS_URL = url("getSameCmptFriends");
	public String GETSAMESCHOOLFRIENDS_URL = url("getSameSchoolFriends");

	// 约跑（跑团）与团队活动
	public String GETMYGROUP_URL = url("getMyGroup");
	public String CREATEGROUPV2_URL = url("createGroupV2");
	public String GETGROUPINFO_URL = url("getGroupInfo");
	public String UPDATEGROUP_URL = url("updateGroup");
	public String QUITGROUP_URL = url("quitGroup");
	public String GROUPMEMBERSUMMILESRANK_URL = url("groupMemberSumMilesRank");
	public String GROUPMEMBERSUMTIMESRANK_URL = url("groupMemberSumTimesRank");
	public String JOINACTIVITY_URL = url("joinActivity");
	public String JOINACTIVITYDETAIL_URL = url("joinActivityDetail");
	public String GETGROUPRANK_URL = url("getGroupRank");
	public String GETPERSONRANK_URL = url("getPersonRank");
	public String ISATTENDACT_URL = url("isAttendAct");

	// 赛事
	public String GETCITYLIST_URL = url("getCityList") + "appId=";
	public String GETCOMPETITION_URL = url("getCompetition");
	public String GETCOMPETITIONDETAIL_URL = url("getCompetitionDetail");
	public String GETCOMPETITIONCOLLECT_URL = url("getCompetitionCollect");

	// 微跑：会员、统计、邀请码活动
	public String GETUSERINFO_URL = url("getUserInfo");
	public String UPLOADUSERINFO_URL = url("uploadUserInfo");
	public String GETUSERSTATISTICS_URL = url("getUserStatistics");
	public String GETSUMMOUNTTOP100_URL = url("getSumMountTop100");
	public String GETUSERACTIVITYINFO_URL = url("getUserActivityInfo");
	public String GETUSERACTIVITYLOGIN_URL = url("getUserActivityLogin") + "appId=00100402_1.0.6";
	public String GETACTIVITYRANKINFO_URL = url("getActivityRankInfo") + "appId=00100402_1.0.6";
}
