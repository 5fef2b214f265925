package com.neusoft.gbzyapp.util.mobclickagentutil;

/**
 * 友盟统计的事件ID
 */
public class MobclickAgentUtils {

	/** 添加日卡路里记录 */
	public static final String Add_daily_calorieRecord = "Add_daily_calorieRecord";
	/** 查看日跑步记录 */
	public static final String Daily_Running_Research = "Daily_Running_Research";
	/** 查看周跑步记录 */
	public static final String Weekly_Running_Research = "Weekly_Running_Research";
	/** 查看月跑步记录 */
	public static final String Monthly_Runnning_Research = "Monthly_Runnning_Research";
	/** 日记录分享到微信朋友圈 */
	public static final String Daily_share_weixinCircle = "Daily_share_weixinCircle";
	/** 日记录分享给微信好友 */
	public static final String Daily_share_weixinFriends = "Daily_share_weixinFriends";
	/** 跑步分享到微信朋友圈 */
	public static final String Running_share_weixinCircle = "Running_share_weixinCircle";
	/** 跑步分享给微信好友 */
	public static final String Running_share_weixinFriends = "Running_share_weixinFriends";
	/** 个人设置 */
	public static final String PersonalSettings = "PersonalSettings";
	/** 地图页点击天气图标 */
	public static final String Route_OpenIcon_WeatherIcon = "Route_OpenIcon_WeatherIcon";
	/** 跑步设置 */
	public static final String Running_Setting = "Running_Setting";
	/** 开始跑步 */
	public static final String Running_Start = "Running_Start";
	/** 保存跑步 */
	public static final String Running_Start_Save = "Running_Start_Save";
	/** 跑步解锁 */
	public static final String Running_Unlock = "Running_Unlock";
	/** 跑步暂停 */
	public static final String Running_pause = "Running_pause";
	/** 跑步拍照 */
	public static final String Running_takePhotos = "Running_takePhotos";
	/** 设置中更换头像 */
	public static final String Setting_Change_userHeadImage = "Setting_Change_userHeadImage";
	/** 设置中编辑个人信息 */
	public static final String Setting_Edit_PersonalInfomation = "Setting_Edit_PersonalInfomation";
	/** 设置消息推送 */
	public static final String Setting_Message_Push = "Setting_Message_Push";
	/** 设置运动目标 */
	public static final String Setting_Running_Goal = "Setting_Running_Goal";
	/** 退出登录 */
	public static final String UserLogout = "UserLogout";
}
