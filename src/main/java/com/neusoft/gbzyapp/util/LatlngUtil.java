/*
 * Converts latitude and longitude between decimal degrees and degree-minute-second text, and
 * derives a bearing and a compass quadrant between two points. A lazily created shared instance is
 * returned by getInstances, and getDirectionJiaodu calls getAngle through that static field.
 */
package com.neusoft.gbzyapp.util;

import java.math.BigDecimal;

/**
 * 经纬度单位转换类 十进制\度分秒
 * 
 */
public class LatlngUtil {
    public static LatlngUtil latlngUtil;

    public static LatlngUtil getInstances() {
        if (latlngUtil == null) {
            latlngUtil = new LatlngUtil();
        }
        return latlngUtil;
    }

    /**
     * 度、分、秒转换为十进制，即（度+分/60+秒/60/60;）
     * 
     * @param Du
     * @param Fen
     * @param Miao
     * @return
     */
    public double convertToDecimal(double Du, double Fen, double Miao) {
        // The sign is taken from the degrees alone; minutes and seconds are used as absolute
        // values. 30, 15, 36 gives 30 + (15 + 36/60)/60 = 30.26, and −30, 15, 36 gives −30.26.
        double result;
        if (Du < 0) {
            result = -(Math.abs(Du) + ((Math.abs(Fen) + Math.abs(Miao) / 60) / 60));
        } else {
            result = Math.abs(Du) + ((Math.abs(Fen) + Math.abs(Miao) / 60) / 60);
        }
        return result;
    }

    /**
     * 度、分、秒转换为十进制，即（度+分/60+秒/60/60;）
     * 
     * @param strint
     * @return
     */
    public double convertToDecimalByString(String strint) {
        // Expects text of the form D°M′S″. A value without all three symbols makes indexOf return
        // −1, which makes substring throw.
        double du = Double.parseDouble(strint.substring(0, strint.indexOf("°")));
        double fen = Double.parseDouble(strint.substring(strint.indexOf("°") + 1, strint.indexOf("′")));
        double miao = Double.parseDouble(strint.substring(strint.indexOf("′") + 1, strint.indexOf("″")));
        double result = 0.0;
        // copySign also detects "-0", so "-0°30′0″" gives −0.5 and not 0.5.
        if (Math.copySign(1.0, du) < 0) {
            result = -(Math.abs(du) + ((fen + miao / 60) / 60));
        } else {
            result = du + ((fen + miao / 60) / 60);
        }
        return result;
    }

    /**
     * 经纬度十进制转度分秒
     * 
     * @param in_decimal
     *            带进来值为十进制
     * @return 输出为度分秒
     */
    public String convertToSexagesimal(double in_decimal) {
        // Works on the absolute value and adds the minus sign back at the end. Seconds are
        // truncated, not rounded. 30.5 gives 30°30′0″.
        String out_sexagesimal = "";
        int du = (int) Math.floor(Math.abs(in_decimal));
        int fen = (int) Math.floor(getdPoint(Math.abs(in_decimal)) * 60);
        int miao = (int) (getdPoint(getdPoint(Math.abs(in_decimal)) * 60) * 60);
        if (in_decimal < 0) {
            out_sexagesimal = "-" + du + "°" + fen + "′" + miao + "″";
        } else {
            out_sexagesimal = du + "°" + fen + "′" + miao + "″";
        }
        return out_sexagesimal;
    }

    /**
     * 获取数值的小数部分
     * 
     * @param f
     * @return
     */
    public double getdPoint(double f) {
        // Subtracts the integer part in BigDecimal from the decimal text and returns the
        // difference through a float. 12.75 gives 0.75; a negative input gives a negative fraction
        // because the int cast truncates toward zero.
        int fInt = (int) f;
        String temp = Double.toString(f);
        BigDecimal decimal = new BigDecimal(temp);
        BigDecimal integer = new BigDecimal(Integer.toString(fInt));
        return decimal.subtract(integer).floatValue();
    }

    /**
     * 获取两经纬度之间的角度
     * 
     * @param lat_a
     * @param lng_a
     * @param lat_b
     * @param lng_b
     * @return
     */
    public double getAngle(double lat_a, double lng_a, double lat_b, double lng_b) {
        double y = Math.PI * lat_a / 180;
        double x = Math.PI * lng_a / 180;

        double y1 = Math.PI * lat_b / 180;
        double x1 = Math.PI * lng_b / 180;

        // c is the cosine of the central angle between the points, from the spherical law of
        // cosines. It is then turned into the sine of that angle, and asin of the ratio gives an
        // angle between −90 and 90 degrees.
        double c = Math.sin(y) * Math.sin(y1) + Math.cos(y) * Math.cos(y1) * Math.cos(x1 - x);
        c = Math.sqrt(1 - c * c);
        c = Math.asin(Math.cos(y1) * Math.sin(x1 - x) / c);
        double result = c * 180 / Math.PI;

        return result;
    }

    /**
     * 获取两经纬度之间的方向
     * 
     * @param lat_a
     *            北正南负
     * @param lng_a
     *            东正西负
     * @param lat_b
     * @param lng_b
     * @return
     */
    public String getDirection(double lat_a, double lng_a, double lat_b, double lng_b) {
        String direction = "";
        // Equal latitudes fall into the south branch and equal longitudes into the west branch.
        if (lat_a < lat_b) {
            if (lng_a < lng_b) {
                direction = "东北";
            } else {
                direction = "西北";
            }
        } else {
            if (lng_a < lng_b) {
                direction = "东南";
            } else {
                direction = "西南";
            }
        }
        return direction;
    }
    
    /**
     * 获取两经纬度之间的角度方向
     * 
     * @param lat_a
     *            北正南负
     * @param lng_a
     *            东正西负
     * @param lat_b
     * @param lng_b
     * @return
     */
    public int getDirectionJiaodu(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Maps getAngle's −90..90 result onto a 0..360 bearing by quadrant: the northeast keeps
        // |a|, the northwest gives 360 − |a|, the southeast 180 − |a| and the southwest 180 + |a|.
        // It relies on getInstances having already created latlngUtil.
        int direction = 0;
        if (lat_a < lat_b) {
            if (lng_a < lng_b) {
                direction = Math.abs((int)latlngUtil.getAngle(lat_a, lng_a, lat_b, lng_b));
            } else {
                direction = 360-Math.abs((int)latlngUtil.getAngle(lat_a, lng_a, lat_b, lng_b));
            }
        } else {
            if (lng_a < lng_b) {
                direction = 180-Math.abs((int)latlngUtil.getAngle(lat_a, lng_a, lat_b, lng_b));
            } else {
                direction = Math.abs((int)latlngUtil.getAngle(lat_a, lng_a, lat_b, lng_b))+180;
            }
        }
        return direction;
    }
    
    /**
     * 根据角度获取方向
     * 
     * @param cacheFrom
     *            角度
     * @return
     */
    public String getDirection(int cacheFrom) {
        // Each range includes its upper bound, so 90 is northeast and 180 is southeast. 0,
        // negative values and values above 360 return an empty string.
        String direction = "";
        if(cacheFrom>0&&cacheFrom<=90){
            direction = "东北";
        }else if(cacheFrom>90&&cacheFrom<=180){
            direction = "东南";
        }else if(cacheFrom>180&&cacheFrom<=270){
            direction = "西南";
        }else if(cacheFrom>270&&cacheFrom<=360){
            direction = "西北";
        }
        return direction;
    }
}
