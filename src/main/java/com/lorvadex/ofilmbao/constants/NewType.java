/*
 * Numeric category ids for the news feeds, held as mutable static fields.
 */
package com.lorvadex.ofilmbao.constants;

public class NewType {
	/**集团要闻*/
	public static int group_news = 152;
	/**花园新闻*/
	public static int garden_news = 238;
	/**招集令*/
	public static int zhaojiling = 287;
}
