/*
 * Holds the integer product-category codes that the device code switches on, and turns a code into
 * a list icon or a display name. Both lookups fall back to an unknown entry for any unlisted code,
 * 0x0A included, since no constant uses it. WS1N1 shares the icon and name of WS1N.
 */
package com.peldato.ws1n.utils;

import com.peldato.ws1n.R;

public class CTDDeviceType {
    /**
     * Codes run from 0x01 to 0x09 and then 0x0B; getFlag and getType in CTDDeviceMode, as well as
     * the lookups here, switch on these exact values.
     */
    public static final int WS1N = 0X01;
    public static final int WP1 = 0X02;
    public static final int WM2GR = 0X03;
    public static final int WS1N1 = 0X04;
    public static final int WM2FX = 0X05;
    public static final int WM2BX = 0X06;
    public static final int WM2B = 0X07;
    public static final int WM3GR = 0X08;
    public static final int WM3FX = 0X09;
    public static final int WM2Q = 0x0b;

    /**
     * Picks the on or off variant of each icon from isOnline; for example WP1 offline gives
     * dev_wp1_off and code 0x0C online gives dev_unknown_on.
     */
    public static int getTypeDrawable(int type, boolean isOnline){
        switch (type){
            case WS1N:
            case WS1N1:{
                return isOnline ? R.drawable.dev_ws1n_on : R.drawable.dev_ws1n_off;
            }

            case WM2Q:{
                return isOnline ? R.drawable.dev_wm2q_on : R.drawable.dev_wm2q_off;
            }
            case WM3FX:{
                return isOnline ? R.drawable.dev_wm3fx_on : R.drawable.dev_wm3fx_off;
            }
            case WM2GR:{
                return isOnline ? R.drawable.dev_wm3gr_on : R.drawable.dev_wm3gr_off;
            }
            case WP1:{
                return isOnline ? R.drawable.dev_wp1_on : R.drawable.dev_wp1_off;
            }

            case WM3GR:{
                return isOnline ? R.drawable.dev_wm3gr_on : R.drawable.dev_wm3gr_off;
            }
            case WM2B:{
                return isOnline ? R.drawable.dev_wm2b_on : R.drawable.dev_wm2b_off;
            }

            case WM2BX:{
                return isOnline ? R.drawable.dev_wm2bx_on : R.drawable.dev_wm2bx_off;
            }

            case WM2FX:{
                return isOnline ? R.drawable.dev_wm2fx_on : R.drawable.dev_wm2fx_off;
            }

            default:{
                return isOnline ? R.drawable.dev_unknown_on : R.drawable.dev_unknown_off;
            }
        }

    }

    /**
     * Returns a fixed label that is not localised; WS1N1 shows as "WS1N", and an unmatched code
     * shows as "Unknown", so the result is never null.
     */
    public static String getTypeName(int type){
        switch (type){
            case WS1N:
            case WS1N1:{
                return "WS1N";
            }

            case WM2Q:{
                return "WM2Q";
            }
            case WM3FX:{
                return "WM3FX";
            }
            case WM2GR:{
                return "WM2GR";
            }
            case WP1:{
                return "WP1";
            }

            case WM3GR:{
                return "WM3GR";
            }
            case WM2B:{
                return "WM2B";
            }

            case WM2BX:{
                return "WM2BX";
            }

            case WM2FX:{
                return "WM2FX";
            }

            default:{
                return "Unknown";
            }
        }

    }


}
