package com.lorvadex.ofilmbao.constants;

/**
 * 上传文件类型
 */
public class FType {
	/**图片*/
	public static final String ftype_image	=	"image"; 
	/**视频*/
	public static final String ftype_video	=	"video";
	/**音频*/
	public static final String ftype_audio	=	"audio";	
	/**附件*/
	public static final String ftype_file	=	"file";
}
