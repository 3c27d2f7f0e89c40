/*
 * Builds the absolute addresses the app uses for its API and its web pages. Every host goes
 * through host(), so setting the "fitsleep.server" system property sends every address to one
 * server, keeping each path and query as written. Static fields are initialized in the order they
 * appear. SERVER must therefore stay above the first field that calls host(); moved below, it
 * would still be null there and the vendor hosts would always win.
 */
package com.lannoria.fitsleep_nurse_gold.http.url;

public class HttpBaseUrl {
    /**
     * The setting "fitsleep.server" (a JVM system property such as http://127.0.0.1:8080), when
     * given, takes the place of the vendor hosts below.
     */
    public static final String SERVER = System.getProperty("fitsleep.server");

    /**
     * The override replaces the whole scheme and host, so "https" vendor hosts become whatever
     * scheme SERVER names.
     */
    private static String host(String vendorHost) {
        return SERVER == null ? vendorHost : SERVER;
    }

    public final static String BASE_URL = host("https://appapi.vendor.example") + "/app";
    public final static String H5_URL = host("http://appapi.vendor.example");
    public final static String BASE_H5_URL = host("https://news.vendor.example");
    //绑定手环连接
    public final static String BINDDEVICE_URL = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=387";
    //使用状态说明连接
    public final static String USE_STATUS = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=389";
    //切换手环连接
    public final static String CHANGEBIND_URL = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=391";
    public final static String DAILY_URL = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=390";
    public final static String DAILY_URL_TCH = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=437";
    public final static String DAILY_URL_EN = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=442";
    /**
     * Ends at "rid=", so callers must append the id themselves.
     */
    public final static String BANNER_URL = host("http://news.vendor.example") + "/GLA1/article/gars?rid=";
    //看日报H5连接
    public final static String LOOKDAILY_URL = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=392";
    //常见问题
    public final static String FQA_URL = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=394";
    //首次使用说明
    public final static String FRIST_USE_URL = BASE_H5_URL+"/portal/bsharearticle/appArticle.html?aid=393";
    //文章分享页面
    public final static String ARTICLE_URL = BASE_H5_URL + "/portal/bsharearticle/bsharearticle_kinsl.html?aid=";
    //免责声明
    public final static String MZSM_URL = H5_URL+"/legal/disclaimer.html";
    public final static String SECLU_URL = H5_URL+ "/legal/seclusion.html";
    /**
     * Built on BASE_URL, so it carries the "/app" prefix, unlike the page addresses above.
     */
    public final static String HELP_MENUS = BASE_URL + "/common/menus";
}
