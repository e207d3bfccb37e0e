/*
 * Holds market category ids and maps a Chinese category label to one of them.
 */
package com.lorvadex.ofilmbao.constants;

import android.text.TextUtils;

public class MarketType {
	public static int all = 0;
	/**数码*/	
	public static int digit = 248;
	/**家电*/
	public static int electricAppliances = 249;
	/**其他*/
	public static int others = 250 ;
	
	/**
	 * Any label other than the two matched, including null, falls back to others.
	 */
	public static int getMarketType(String type){
		int cat = others ;
		if(TextUtils.equals("数码", type)){
			cat = digit ;
		}else if(TextUtils.equals("家电", type)){
			cat = electricAppliances ;
		}else{
			cat = others ;
		}
		return cat ;
	}
}
