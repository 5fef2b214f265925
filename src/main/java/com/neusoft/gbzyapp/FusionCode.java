package com.neusoft.gbzyapp;

/**
 * 公共常量：应用标识和各选择轮的数据
 */
public class FusionCode {

	private static FusionCode instance;

	/** 请求中的 appId */
	public final String APPID = "00100402_1.0.6";

	/** 身高（厘米）55~230，与身高标尺的范围相同 */
	public static String[] heightList = range(55, 230, 1, false, "");

	/** 体重（公斤）25~205，与体重标尺的范围相同 */
	public static String[] weightList = range(25, 205, 1, false, "");

	/** 目标里程（公里） */
	public String[] lengthArray = range(1, 42, 1, false, "");

	/** 推送时间 "HH:mm"，每整点一项 */
	public String[] pushTImeList = range(0, 23, 1, true, ":00");

	/** 开始时间的小时，下标 i 对应 i+1 点 */
	public String[] runTypeHourList = range(1, 23, 1, true, "");

	/** 开始时间的分钟，5 的倍数 */
	public String[] runTypeMinuteList = range(0, 55, 5, true, "");

	/** 持续时间的小时 */
	public String[] runTypeContinueHourList = range(0, 23, 1, false, "小时");

	/** 持续时间的分钟，下标即分钟数 */
	public String[] runTypeContinueMinuteList = range(0, 59, 1, false, "分钟");

	public static synchronized FusionCode getInstance() {
		if (instance == null) {
			instance = new FusionCode();
		}
		return instance;
	}

	/**
	 * from 到 to（含）每 step 一项；twoDigits 时补足两位，例如 5 → "05"（与 DateUtil.getHour/getMinute 相同）。
	 */
	private static String[] range(int from, int to, int step, boolean twoDigits, String suffix) {
		String[] arr = new String[(to - from) / step + 1];
		for (int i = 0; i < arr.length; i++) {
			int value = from + i * step;
			arr[i] = (twoDigits && value < 10 ? "0" + value : String.valueOf(value)) + suffix;
		}
		return arr;
	}
}
