package com.lorvadex.ofilmbao.http;

/**
 * 跳转网页链接类
 */
public class WebUrl {

    //域名
    public static final String HOST_DOMAIN = System.getProperty("ofilmbao.host", "http://203.0.113.10");

    //公司简介
    public static final String WEB_LORVADEX_PROFILE = HOST_DOMAIN + "/index.php/company/introduce.html?app=1";

    //关于我们
    public static final String WEB_LORVADEX_ABOUT = HOST_DOMAIN + "/index.php/abofilm.html?app=1";
    //文化
    public static final String WEB_LORVADEX_CULTURE = HOST_DOMAIN + "/index.php/culture.html?app=1";
    //历史
    public static final String WEB_LORVADEX_HISTORY = HOST_DOMAIN + "/index.php/history.html?app=1";
    //管理架构
    public static final String WEB_LORVADEX_MANAGE = HOST_DOMAIN + "/index.php/management.html?app=1";
    //质量管理
    public static final String WEB_LORVADEX_QUALITY = HOST_DOMAIN + "/index.php/quality.html?app=1";
    //荣誉
    public static final String WEB_LORVADEX_HONOUR = HOST_DOMAIN + "/index.php/honour.html?app=1";

    //产品
//    智慧城市
    public static final String WEB_LORVADEX_PRODUCT_1 = HOST_DOMAIN + "/index.php/smartcity.html?app=1";
//    指纹模组
    public static final String WEB_LORVADEX_PRODUCT_2 = HOST_DOMAIN + "/index.php/products/fingerprint.html?app=1";
//    触摸屏
    public static final String WEB_LORVADEX_PRODUCT_3 = HOST_DOMAIN + "/index.php/products/touchscreen.html?app=1";
//    夜景模组
    public static final String WEB_LORVADEX_PRODUCT_4 = HOST_DOMAIN + "/index.php/products/yejing.html?app=1";
//    摄像头模组
    public static final String WEB_LORVADEX_PRODUCT_5 = HOST_DOMAIN + "/index.php/products/camera.html?app=1";
//    MEMS麦克风
    public static final String WEB_LORVADEX_PRODUCT_6 = HOST_DOMAIN + "/index.php/mems.html?app=1";
//    金属网屏
    public static final String WEB_LORVADEX_PRODUCT_7 = HOST_DOMAIN + "/index.php/metalmesh.html?app=1";
//    汽车智能化
    public static final String WEB_LORVADEX_PRODUCT_8 = HOST_DOMAIN + "/index.php/smartcar.html?app=1";
    //公司新闻
    public static final String WEB_LORVADEX_NEWS = HOST_DOMAIN + "/index.php/comnews.html?app=1?app=1";

    //人力资源
    public static final String WEB_LORVADEX_HR = HOST_DOMAIN + "/index.php/humanresource.html?app=1";
    //员工生活--住房
    public static final String WEB_LORVADEX_HOUSEPARENT = HOST_DOMAIN + "/index.php/staynumber.html?app=1";
    //员工生活--交通
    public static final String WEB_LORVADEX_BUS = HOST_DOMAIN + "/index.php/regularbus.html?app=1";
    //员工生活--餐饮
    public static final String WEB_LORVADEX_MESS = HOST_DOMAIN + "/index.php/canteen.html?app=1";
    //帮助中心
    public static final String WEB_LORVADEX_HELP = HOST_DOMAIN + "/index.php/helpcenter.html?app=1";

    //社保
    public static final String WEB_SOCIAL_SECURITY = "http://rsj.nc.gov.cn/login.jsp";
    //公积金管理中心
    public static final String WEB_ACCUMULATION_FUND = "http://www.ncgjj.com.cn/";
}
