/*
 * Process-wide constants: string tags and keys, integer request and result codes, and one mutable
 * static File. The small codes 2 through 8 are all distinct, as are the hex ones, so a screen can
 * tell results apart by code alone. photoFile is static and not final, so any assignment replaces
 * it for the whole process, and it is null again after the process restarts.
 */
package com.lannoria.fitsleep_nurse_gold.config;

import java.io.File;

public class Constants {
	public static final String GUIDE_KEY="guide_key";//引导页
	public static final String BANNER_IMG = "banner_img";//广告页
	public static final String REAL_NAVIGATION = "real_navigation";//动态底部导航
	public static final String DAIRY_NAVIGATION = "dairy_navigation";//日报告底部导航
	public static final String TREND_NAVIGATION = "trend_navigation";//趋势图底部导航
	public static final String FRIENDS_NAVIGATION = "friends_navigation";//亲友圈底部导航
	public static final String ABNORMAL_NAVIGATION = "abnormal_navigation";//异常底部导航
	public static final String SEVEN_DAILY = "seven_daily";//最近周报tag
	public static final String WEEK_DAILY = "week_daily";//本周报告tag
	public static final String MONTH_DAILY = "month_daily";//本月日报
	/**
	 * Requests and results come in pairs, 5 with 6 and 7 with 8, so a result handler checks both
	 * the request code and the result code.
	 */
	public static  final  int REQUEST_EDIT_MYINFO = 5;
	public static  final int RESULT_EDIT_MYINFO = 6;
	public static  final int REQUEST_EDIT_RELATIVEINFO = 7;
	public static  final int RESULT_EDIT_RELATIVEINFO = 8;
	/** 扫描二维码code*/
	public static final int REQUEST_SCAN_QRCODE = 0x996;
	/** 对接Intent参数key*/
	public static final String RESULT_QRCODE = "com.lannoria.fitsleep_nurse.qrcode";
	/**拍照 上传头像*/
	public static final int UPLOAD_CAMERA_IMAGE = 2;
	/**本地图片上传头像*/
	public static final int UPLOAD_LOCAL_IMAGE = 4;
	/**图片裁剪请求码*/
	public static  final int PHOTO_REQUEST_CUT = 3;

	/**国家区号请求码与返回码*/
	public static final int REQUEST_COUNTRY_CODE = 0x997;
	public static final int RESULT_COUNTRY_CODE = 0x998;
	/**照相前检查权限*/
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0X110;
	//本地图库
	public static final int SELECT_IMG = 0x120;
	//拍照后照片
	public static File photoFile;
}
