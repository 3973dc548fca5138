package com.peldato.ws1n.jpush;

class Utils {

    //国内
    private static final String urlPath = "https://push.gizwitsapi.com/gizwits_clound_push/push/clients";
    //海外
    private static final String urlPathAbroad = "https://us.push.gizwitsapi.com/gizwits_clound_push/push/clients";

    public static String getUrlPath(int i) {

        String path = null;
        switch (i) {
            case 0:
                path = urlPath;
                break;
            case 1:
                path = urlPathAbroad;
                break;
        }

        return path;

    }

}
