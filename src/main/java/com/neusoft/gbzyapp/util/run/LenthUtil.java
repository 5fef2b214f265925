/*
 * Estimates distance in metres as steps times height (cm) times 0.4 / 100, truncated.
 */
package com.neusoft.gbzyapp.util.run;

public class LenthUtil {

	public static int getLenthFromStep(int stepCount,int hight){//路程公式
		double sformula=stepCount*hight*0.4 / 100;//步行系数=身高(cm)*0.4/100
		return (int)sformula;//舍去小数部分
	}
	
}
