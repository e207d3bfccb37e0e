/*
 * Holds the endpoint URLs the HTTP layer calls, as string constants built once when the class is
 * loaded. Most join the host in HOST_DOMAIN, the fixed module path MODULE_APP and a
 * controller/action path, grouped by feature: news, login, member, upload, slides, deals, forum,
 * carpool, market and system. The SMS verification and region lookups are the exceptions and are
 * not built from MODULE_APP.
 */
package com.lorvadex.ofilmbao.http;

/**
 * Every value is computed during class initialisation, so setting the ofilmbao.host property after
 * this class has loaded changes none of them.
 */
public class HttpUrl {

    //服务器主机的域名
    public static final String HOST_DOMAIN = System.getProperty("ofilmbao.host", "http://203.0.113.10");
    //项目的模块名称
    public static final String MODULE_APP = "/index.php/App";
    //新闻模块
    public static final String URL_GET_NEWS = HOST_DOMAIN + MODULE_APP + "/News/get_list";
    public static final String URL_NEWS_INFO = HOST_DOMAIN + MODULE_APP + "/News/info";

    //登录模块
    public static final String URL_LOGIN = HOST_DOMAIN + MODULE_APP + "/User/login";
    public static final String URL_LOGOUT = HOST_DOMAIN + MODULE_APP + "/User/logout";
    public static final String URL_GET_PASSWORD = HOST_DOMAIN + MODULE_APP + "/User/getpwd";
    public static final String URL_GET_MOBILE = HOST_DOMAIN + MODULE_APP + "/User/get_mobile";
    /**
     * Unlike the others, this reads the ofilmbao.host property itself with its own fallback and
     * appends its path directly, without MODULE_APP.
     */
    public static final String URL_SEND_VERIFY_NOTE = System.getProperty("ofilmbao.host", "http://web.cr6868.com") + "/asmx/smsservice.aspx";
    /**
     * Saving the mobile number uses the Member controller, although it sits in the login group.
     */
    public static final String URL_SAVE_MOBILE = HOST_DOMAIN + MODULE_APP + "/Member/save_mobile";

    //会员模块
    public static final String URL_MEMBER_INFO = HOST_DOMAIN + MODULE_APP + "/Member/info";
    public static final String URL_MEMBER_ATTENDANCE = HOST_DOMAIN + MODULE_APP + "/Member/attendance";
    public static final String URL_MEMBER_CARD = HOST_DOMAIN + MODULE_APP + "/Member/card";
    public static final String URL_MEMBER_WAGE = HOST_DOMAIN + MODULE_APP + "/Member/wage";
    public static final String URL_MEMBER_GROUP = HOST_DOMAIN + MODULE_APP + "/Member/group";
    public static final String URL_EDIT_MEMBER_INFO = HOST_DOMAIN + MODULE_APP + "/Member/edit_info";
    public static final String URL_EDIT_MEMBER_PASSWORD = HOST_DOMAIN + MODULE_APP + "/Member/edit_pwd";
    public static final String URL_BIND_BANK_CARD = HOST_DOMAIN + MODULE_APP + "/Member/bankcard";
    /**
     * Differs from URL_BIND_BANK_CARD by one letter in the action name; the two are separate
     * endpoints.
     */
    public static final String URL_BANK_CARD = HOST_DOMAIN + MODULE_APP + "/Member/cbankcard";

    //省市地区
    public static final String URL_PROVINCE = "http://webservice.webxml.com.cn/WebServices/WeatherWS.asmx/getRegionProvince";
    /**
     * A fixed absolute address that does not depend on the host property. It ends with the
     * theRegionCode query parameter, so callers must append the region code.
     */
    public static final String URL_PROVINCE_CITY = "http://webservice.webxml.com.cn/WebServices/WeatherWS.asmx/getSupportCityString?theRegionCode=";

    //上传模块
    public static final String URL_UPLOAD = HOST_DOMAIN + MODULE_APP + "/Upload/index";

    //幻灯模块
    public static final String URL_SLIDE_INDEX = HOST_DOMAIN + MODULE_APP + "/Slide/index";

    //特惠模块
    public static final String URL_TEHUI_INDEX = HOST_DOMAIN + MODULE_APP + "/Tehui/index";
    public static final String URL_TEHUI_DETAIL = HOST_DOMAIN + MODULE_APP + "/Tehui/detail";
    public static final String URL_TEHUI_DIGG = HOST_DOMAIN + MODULE_APP + "/Tehui/digg";

    //论坛模块
    public static final String URL_BBS_GETCATE = HOST_DOMAIN + MODULE_APP + "/Bbs/getcate";
    public static final String URL_BBS_INDEX = HOST_DOMAIN + MODULE_APP + "/Bbs/index";
    public static final String URL_BBS_INFO = HOST_DOMAIN + MODULE_APP + "/Bbs/info";
    public static final String URL_BBS_COMMENT = HOST_DOMAIN + MODULE_APP + "/Bbs/comment";
    public static final String URL_BBS_POST = HOST_DOMAIN + MODULE_APP + "/Bbs/post";
    public static final String URL_BBS_DELETE = HOST_DOMAIN + MODULE_APP + "/Bbs/del";

    //拼车模块
    public static final String URL_PINCHE_INDEX = HOST_DOMAIN + MODULE_APP + "/Pinche/index";
    public static final String URL_PINCHE_INFO = HOST_DOMAIN + MODULE_APP + "/Pinche/info";
    public static final String URL_PINCHE_COMMENT = HOST_DOMAIN + MODULE_APP + "/Pinche/comment";
    public static final String URL_PINCHE_POST = HOST_DOMAIN + MODULE_APP + "/Pinche/post";
    public static final String URL_PINCHE_DEL = HOST_DOMAIN + MODULE_APP + "/Pinche/del";

    //跳蚤市场
    public static final String URL_MARKET_CAT = HOST_DOMAIN + MODULE_APP + "/Market/cat";
    public static final String URL_MARKET_INDEX = HOST_DOMAIN + MODULE_APP + "/Market/index";
    public static final String URL_MARKET_DETAIL = HOST_DOMAIN + MODULE_APP + "/Market/detail";
    public static final String URL_MARKET_PUBLISH = HOST_DOMAIN + MODULE_APP + "/Market/publish";
    public static final String URL_MARKET_MY = HOST_DOMAIN + MODULE_APP + "/Market/my";
    public static final String URL_MARKET_DELETE = HOST_DOMAIN + MODULE_APP + "/Market/del";

    //系统模块
    public static final String URL_TOOL_CHECK_VERSION = HOST_DOMAIN + MODULE_APP + "/Tool/chkversion";
    /**
     * Feedback uses the Post controller rather than Tool, although it sits in the system group.
     */
    public static final String URL_POST_FEEDBACK = HOST_DOMAIN + MODULE_APP + "/Post/feedback";
}
