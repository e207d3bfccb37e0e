/*
 * String codes that name each slide group, from the index top to ads.
 */
package com.lorvadex.ofilmbao.constants;

public class SlideCode {
	public static final String INDEX = "index_top";
	public static final String WIFI = "wifi";
	public static final String SUPERMARKET = "supermarket";
	public static final String MOVIE = "movie";
	public static final String ADS = "ads";
}
