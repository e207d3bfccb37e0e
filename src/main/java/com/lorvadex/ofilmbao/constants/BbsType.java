/*
 * Holds the numeric category ids for the bulletin-board sections as mutable statics, starting from
 * built-in defaults that initId can overwrite from a category list.
 */
package com.lorvadex.ofilmbao.constants;

import android.text.TextUtils;

import com.lorvadex.ofilmbao.model.BbsCat;

import java.util.List;

public class BbsType {
	public static int all = 0;
	/**约会吧*/	
	public static int engagement = 239;
	/**召集令*/
	public static int convene = 240;
	/**拼车*/
	public static int carpool = 241 ;
	/**合租*/
	public static int rent = 242 ;
	/**失物招领*/
	public static int lost = 243 ;
	
	/**
	 * Matches each category by exact Chinese name; unmatched names are skipped, a null list
	 * changes nothing, and any id not found keeps its previous value.
	 */
	public static void initId(List<BbsCat> dataList) {
		if (dataList != null) {
			try {
				for (BbsCat cat : dataList) {
					if (TextUtils.equals("约会吧", cat.getCat_name())) {
						engagement  = cat.getCat_id();
					} else if (TextUtils.equals("召集令", cat.getCat_name())) {
						convene  = cat.getCat_id();
					} else if (TextUtils.equals("拼车", cat.getCat_name())) {
						carpool  = cat.getCat_id();
					}  else if (TextUtils.equals("合租", cat.getCat_name())) {
						rent  = cat.getCat_id();
					}  else if (TextUtils.equals("失物招领", cat.getCat_name())) {
						lost  = cat.getCat_id();
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
