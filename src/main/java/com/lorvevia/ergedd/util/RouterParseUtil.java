/*
 * Opens a route URL through the router library. When the URL contains "?jsonStr=", that marker is
 * dropped so the router receives the host joined directly to the parameter text.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.AppContext;

public class RouterParseUtil {
    public static void parseCostomRouter(String url){
        // A null or empty URL opens nothing.
        if(TextUtils.isEmpty(url)){
            return;
        }
        String url_clear = getClearUrl(url);
        Routers.open(AppContext.getApplication(), url_clear);
    }

    /**
     * 找到?符号后面所有的字符串 删除其中?jsonStr=后与?前面的部分重新拼接
     * @param url
     */
    private static String getClearUrl(String url) {
        if(url.contains("?")){
            String url_param =url.substring(url.indexOf("?"));
            if(url_param.contains("?jsonStr=")){
                url_param = url_param.replace("?jsonStr=","");
            }
            String url_host = null;
            String[] parts;
            String delimiter = "\\?"; // 指定分割字符
            parts  = url.split(delimiter, -1); // 分割字符
            if(parts!=null && parts.length>1){
                url_host = parts[0];
            }
            url = url_host+url_param;
        }
        return url;
    }


}
