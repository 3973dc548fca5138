/*
 * Supplies the Gizwits SDK configuration: app and product credentials plus API, site and push
 * domains. Each is chosen by an index, where 0 picks the first set and 1 picks the set whose
 * domain fields end in Abroad. Ports are fixed at 80, and the GAgent type list holds a single
 * entry.
 */
package com.peldato.ws1n.utils;

import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;

import java.util.ArrayList;
import java.util.List;

public class LicenseUtils {

    /**
     * The domains come in pairs, and the getters map index 0 to the plain field and index 1 to its
     * Abroad counterpart.
     */
    private static final String openAPIDomain = "api.gizwits.com";
    private static final String openAPIDomainAbroad = "usapi.gizwits.com";
    private static final String pushDomain = "push.gizwitsapi.com";
    private static final String pushDomainAbroad = "uspush.gizwits.com";
    private static final String siteDomain = "site.gizwits.com";
    private static final String siteDomainAbroad = "ussite.gizwits.com";
    private static final GizWifiGAgentType WifiGAgentType = GizWifiGAgentType.GizGAgentHF;

    //AppID
    public static String getGizAppID(int language) {
        // Any index other than 0 or 1 throws IndexOutOfBoundsException; every credential and
        // domain getter here keeps this rule, so callers must pass exactly one of those two
        // values.
        switch (language) {
            case 0:
                return "YOUR_GIZ_APP_ID_0";
            case 1:
                return "YOUR_GIZ_APP_ID_1";
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    //ProductKey
    public static String getProductKey(int language) {
        switch (language) {
            case 0:
                return "YOUR_PRODUCT_KEY_0";
            case 1:
                return "YOUR_PRODUCT_KEY_1";
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    //ProductSecret
    public static String getProductSecret(int language) {
        switch (language) {
            case 0:
                return "YOUR_PRODUCT_SECRET_0";
            case 1:
                return "YOUR_PRODUCT_SECRET_1";
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    //AppSecret
    public static String getAppSecret(int language) {

        switch (language) {
            case 0:
                return "YOUR_APP_SECRET_0";
            case 1:
                return "YOUR_APP_SECRET_1";
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    //域名
    public static String getOpenAPIDomain(int language) {

        switch (language) {
            case 0:
                return openAPIDomain;
            case 1:
                return openAPIDomainAbroad;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public static String getSiteDomain(int language) {

        switch (language) {
            case 0:
                return siteDomain;
            case 1:
                return siteDomainAbroad;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public static String getPushDomain(int language) {
        switch (language) {
            case 0:
                return pushDomain;
            case 1:
                return pushDomainAbroad;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Port 80 is returned for every service, whatever index was used to pick its domain.
     */
    public static int getOpenAPIPort() {
        return 80;
    }

    public static int getSitePort() {
        return 80;
    }

    public static int getPushPort() {
        return 80;
    }

    /**
     * The uid argument is ignored and the alias is the name as given, so a null name yields a null
     * alias.
     */
    public static String getAlias(String uid, String name) {
        return name;//使用name作为别名
    }

    /**
     * Builds a new mutable list on each call, holding only GizGAgentHF, so a caller can change it
     * without affecting later calls.
     */
    public static List<GizWifiGAgentType> wifiGAgentType() {
        List<GizWifiGAgentType> list = new ArrayList<>();
        list.add(WifiGAgentType);
        return list;
    }

}
