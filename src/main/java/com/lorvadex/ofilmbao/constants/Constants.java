/*
 * Shared fixed limits: the maximum photo count and the SMS verification wait.
 */
package com.lorvadex.ofilmbao.constants;

public class Constants {
	
	/** 最多图片个数 */
	public static final int MAX_PHOTOS_COUNT = 6;
	
	/** 需获取验证码的时间 */
	public static final int VERIFY_SMS_TIME = 120;
}
