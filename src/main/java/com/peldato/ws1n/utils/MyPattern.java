/*
 * Extracts the third number of a dotted version; for example "1.4.2" gives 2, while "1.4" or
 * "v1.4.2" returns defaultVersion.
 */
package com.peldato.ws1n.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyPattern {

    public static int parseVersion(String version, int defaultVersion){
        int ret = defaultVersion;
        Pattern pattern = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)$");
        // A null version throws NullPointerException here.
        Matcher matcher = pattern.matcher(version);

        if(matcher.find()){
            String ver = matcher.group(3);
            ret = Integer.parseInt(ver);
        }

        return ret;
    }

}
