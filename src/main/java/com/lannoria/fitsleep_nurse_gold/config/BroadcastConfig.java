/*
 * Names the six broadcast action strings and builds one IntentFilter matching all of them. A
 * single receiver registered with getfilter() therefore gets every one and must tell them apart by
 * action.
 */
package com.lannoria.fitsleep_nurse_gold.config;

import android.content.IntentFilter;

/**
 * 广播Action 管理类
 */

public class BroadcastConfig {

	/**亲人状态改变*/
	public static final String REFRESH_RELATIVES = "refresh_relative";

	/**刷新设备状态*/
	public static final String UNBIND_DEVICE = "refresh_device";

	public static final String LOGOUT = "logout";

	public static final String LOGOUTDIALOG = "relogin";

	public static final String SHOW_DIALOG = "show_dialog";

	public static final String DISMISS_DIALOG = "dismiss_dialog";

	/**
	 * Each call returns a fresh filter. A new action constant is matched only if it is also added
	 * here.
	 */
	public static IntentFilter getfilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_RELATIVES);
		filter.addAction(UNBIND_DEVICE);
		filter.addAction(LOGOUT);
		filter.addAction(LOGOUTDIALOG);
		filter.addAction(SHOW_DIALOG);
		filter.addAction(DISMISS_DIALOG);
		return filter;
	}

}
