package com.lorvadex.ofilmbao.constants;

/**
 * 特惠的商圈
 */
public class TehuiType  {

	/**购物*/
	public static final  int CAT_ID_SHOPPING	=	244;
	
	/**美食*/
	public static final  int CAT_ID_CATE	=	245;
	
	/**休闲娱乐*/
	public static final  int CAT_ID_RECREATION	=	246;
	
	/**团购服务*/
	public static final  int CAT_ID_GROPSHOP	=	247;
}
