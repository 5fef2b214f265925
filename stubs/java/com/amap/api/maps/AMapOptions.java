/*
 * Stand-in for AMap's AMapOptions (map SDK not served by any registry): the logo position the app
 * names (the app also passes the same value as the literal 2).
 */
package com.amap.api.maps;

public class AMapOptions {

	public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
