/*
 * Maps a server region constant to its push-client endpoint; any value other than the two known
 * regions leaves the path null.
 */
package com.peldato.ws1n.jpush;

import com.peldato.ws1n.baseactivity.Activity2Giz;

class Utils {

    //国内
    private static final String urlPath = "https://push.gizwitsapi.com/gizwits_clound_push/push/clients";
    //海外
    private static final String urlPathAbroad = "https://us.push.gizwitsapi.com/gizwits_clound_push/push/clients";

    public static String getUrlPath(int i) {

        String path = null;
        switch (i) {
            case Activity2Giz.Chinese:
                path = urlPath;
                break;
            case Activity2Giz.American:
                path = urlPathAbroad;
                break;
        }

        return path;

    }

}
