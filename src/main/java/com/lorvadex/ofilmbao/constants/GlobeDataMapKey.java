/*
 * Key strings for the resolution object and the BD location result in global data.
 */
package com.lorvadex.ofilmbao.constants;

public class GlobeDataMapKey {
	
	/**
	 * 分辨率，解析度对象
	 */
	public static final String RESOLUTION = "resolution";
	
	/**
	 * BD定位返回的数据对象
	 */
	public static final String BD_GEO_DATA = "BDGEOData";

}
