/*
 * Estimates whole kilocalories for a run or a walk; run results are truncated, walk results
 * rounded.
 */
package com.neusoft.gbzyapp.util.run;

public class CaloriUtil {

	public static int getCalories(double weight,double space,int time){//卡路里公式
		if(space<=0)return 0;
		// Example: weight 60, space 1000, time 300 gives pace 2, factor 15, result 75.
		double pace=400.0/space*time/60;//每400米所用的分钟数
		double fator=30/pace;//系数
		double consume = time * weight / 3600.0 * fator;//消耗量
		return (int)consume;//舍去小数部分
	}
	
	public static int getWalkCalori(int stepCount, double height, double weight) {
		double miles = stepCount * height * 0.37;// 走路的距离，单位是cm
		double cailori = miles * weight * 1.25 / 1000;// 单位是kcal
		return (int) Math.round(cailori);// 4舍5入后，只取整数
	}
}
