/*
 * Looks up the server domain, the stored device identifier and, when the account id is not -1,
 * that id as text, for the given page.
 */
package com.belromex.tools;

import com.belromex.app.UrlConstants;

public class DataCollectUtils {

	public static String action_type = "1";
	
	public static void dataCollect(String page){
		String serverUrl = UrlConstants.getDomain();  
        String mobileno = DataUtil.getMobileIMEI();
        String account = null;
        if (UserData.getAccountInfo().id != -1) {
            account = UserData.getAccountInfo().id + "";// 数字型
        }
	}
}
