package com.lorvadex.ofilmbao.constants;

/**
 * 排序属性
 */
public class Order {
	/**根据访问次数排序*/
	public static final String ORDER_VIEW = "view";
	
	/**根据最近更新时间排序*/
	public static final String ORDER_UPTIME = "uptime";	
	
	/**根据发表时间排序*/
	public static final String ORDER_TIME = "time";
	
	/**根据点赞次数排序*/
	public static final String ORDER_DIGG = "digg";
}
