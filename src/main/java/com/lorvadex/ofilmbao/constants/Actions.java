package com.lorvadex.ofilmbao.constants;

/**
 * 常量定义
 */
public class Actions {

	/** 请求码：选择图片*/
	public static final int REQUEST_CODE_SELECT_PICTURE = 2;
	/** 请求码：裁剪图片*/
	public static final int REQUEST_CODE_CROP_IMAGE = 3;

}
