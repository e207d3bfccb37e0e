package com.lorvadex.ofilmbao.constants;

/**
 * 上传类型
 */
public class UType {
	/**BBS*/
	public static final String utype_bbs	=	"bbs";
	
	/**新闻*/
	public static final String utype_news	=	"news";
	
	/**跳蚤市场*/
	public static final String utype_goods	=	"goods";
	
	/**头像*/
	public static final String utype_logo	=	"logo";
	
	/**相册*/
	public static final String utype_gallery	=	"gallery";
	
	/**文件*/
	public static final String utype_file	=	"file";
	
	/**application*/
	public static final String utype_app	=	"app";
}
